/*
 * Checks the addiction bookkeeping of AddictionState and the thresholds of IntoxicationPolicy
 * directly, without a server, with times as calendar days in doubles.
 */
package dev.obrifen.tfcdrunk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest {
	/**
	 * Positional values shared by every test; the expected numbers below depend on them.
	 */
	private static final AddictionState.Rules RULES = new AddictionState.Rules(12, 15, 4, 4, 0.5, 3, 7, 2, 0.25, 3, 0.04, 0.125);

	@Test void riskIsCappedDailyAndDecaysBeforeDependence() {
		final var s = new AddictionState(0);
		s.binge(0, RULES);
		s.drink(0, 0.2, RULES);
		s.drink(0, 0.2, RULES);
		s.binge(0, RULES);
		s.binge(0, RULES);
		// 3, then 1 left of the cap of 4, then one collapse of 4; none before drinking.
		assertEquals(8, s.risk, 1e-9);
		// Two days without dependence take the risk from 8 to 7, half a point a day; once
		// dependent with an episode ahead, it stays.
		s.advance(2, RULES);
		assertEquals(7, s.risk, 1e-9);
		s.dependent = true;
		s.nextAt = 100;
		s.advance(4, RULES);
		assertEquals(7, s.risk, 1e-9);
	}

	@Test void dependenceAndItsEpisodes() {
		final var s = new AddictionState(0);
		for (int day = 0; day < 3; day++) s.drink(day, 0.01, RULES);
		assertFalse(s.dependent);
		s.risk = 20;
		// Days 0 to 2 have left the 7-day window by day 10.
		s.drink(10, 0.01, RULES);
		// Days 10 and 11 are not enough; day 12 is the third drinking day in the window.
		s.drink(11, 0.01, RULES);
		assertFalse(s.dependent);
		s.drink(12, 0.01, RULES);
		assertTrue(s.dependent);
		// No episode before day 14, two days after the last drink; at 14 a quarter day of
		// withdrawal remains.
		s.advance(13.9, RULES);
		assertEquals(0, s.remaining);
		s.advance(14, RULES);
		assertEquals(0.25, s.remaining);
		final double risk = s.risk;
		// Sitting out the episode lowers the risk by 4 and counts a recovery; drinking resets the
		// count.
		s.advance(14.25, RULES);
		assertEquals(risk - 4, s.risk, 1e-9);
		assertEquals(1, s.recoveries);
		s.drink(14.3, 0.01, RULES);
		assertEquals(0, s.recoveries);
		// Three episodes sat out end dependence and wipe risk and drinking days.
		for (int i = 0; i < 3; i++) {
			s.advance(s.nextAt, RULES);
			s.advance(s.nextAt + 0.25, RULES);
		}
		assertFalse(s.dependent);
		assertEquals(0, s.risk);
		assertTrue(s.drinkingDays.isEmpty());
	}

	@Test void reliefAddsUpWithinTheDoseWindow() {
		final var s = new AddictionState(1);
		s.dependent = true;
		s.remaining = 1;
		// Two drinks 0.2 days apart leave 0.8; a third clears it and sets the next episode 2 days
		// on, at 3.25.
		s.drink(1, 0.02, RULES);
		s.drink(1.2, 0.02, RULES);
		assertEquals(0.8, s.remaining, 1e-9);
		s.drink(1.25, 0.02, RULES);
		assertEquals(0, s.remaining);
		assertEquals(3.25, s.nextAt);
	}

	@Test void calendarGoingBackShiftsTimestamps() {
		final var s = new AddictionState(10);
		s.drink(10, 0.01, RULES);
		s.risk = 5;
		s.nextAt = 12;
		// Going back from day 10 to 8 moves the next episode back 2 days, keeps the risk, and
		// clears the drinking days.
		s.advance(8, RULES);
		assertEquals(10, s.nextAt);
		assertEquals(5, s.risk);
		assertTrue(s.drinkingDays.isEmpty());
	}

	@Test void intoxicationPolicy() {
		// A recovery level not below collapse comes out just under it; between the two levels the
		// previous state holds, and NaN never counts.
		assertEquals(0.49, IntoxicationPolicy.recoveryThreshold(0.5, 0.6), 1e-9);
		assertFalse(IntoxicationPolicy.incapacitated(false, 0.87, 0.9, 0.85));
		assertTrue(IntoxicationPolicy.incapacitated(true, 0.87, 0.9, 0.85));
		assertFalse(IntoxicationPolicy.incapacitated(true, Double.NaN, 0.9, 0.85));
		assertEquals(1, IntoxicationPolicy.remainingTicks(0.5, 0.85, 24000));
	}
}
