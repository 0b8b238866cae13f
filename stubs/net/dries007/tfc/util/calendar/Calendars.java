// Stand-in for TFC's server calendar.
package net.dries007.tfc.util.calendar;

public final class Calendars {
	public static final Calendars SERVER = new Calendars();
	public long calendarTicks;
	/** Calendar ticks per server tick; 0 freezes the calendar. */
	public long rate = 1;

	public long getCalendarTicks() {
		return calendarTicks;
	}

	public long getFixedCalendarTicksFromTick(long ticks) {
		return ticks * rate;
	}

	public void tick() {
		calendarTicks += rate;
	}
}
