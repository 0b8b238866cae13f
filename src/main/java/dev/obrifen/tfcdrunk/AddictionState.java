/*
 * Holds one player's dependence state and moves it forward in fractional calendar days, with no
 * game calls. Drinks and collapses build risk, and risk decays by the day until both risk and the
 * count of recent drinking days reach their limits. From then on the player goes through
 * withdrawals of a set length at a set interval, and enough finished withdrawals end the
 * dependency. drink and binge both call advance first, so time-based fields are current before
 * they change anything.
 */
package dev.obrifen.tfcdrunk;

import java.util.ArrayList;
import java.util.List;

/** Pure dependence and withdrawal state machine. */
public final class AddictionState {
	public record Rules(double threshold, double doseRisk, double dailyCap, double bingeRisk,
			double decay, int minimumDays, double recentWindow, double interval,
			double duration, int recoveries, double reliefDose, double doseWindow) {}

	public double risk;
	public boolean dependent;
	public int recoveries;
	public double nextAt;
	public double remaining;
	public double lastCheck;
	/**
	 * Lies far in the past, so the first dose always opens a new relief window.
	 */
	public double lastDoseAt = -1_000_000_000_000D;
	public double reliefAccumulated;
	public long riskDay = Long.MIN_VALUE, bingeDay = Long.MIN_VALUE;
	public double dailyRisk;
	public final List<Long> drinkingDays = new ArrayList<>();

	public AddictionState(double now) {
		this.lastCheck = now;
	}

	public void advance(double now, Rules r) {
		double delta = now - lastCheck;
		// The calendar moved back: timestamps shift by the same amount to keep their relative
		// timing, and day-based records are dropped because they would lie in the future.
		if (delta < 0) {
			nextAt += delta;
			lastDoseAt += delta;
			drinkingDays.clear();
			riskDay = bingeDay = Long.MIN_VALUE;
			dailyRisk = 0D;
			delta = 0D;
		}
		lastCheck = now;
		// Keeps days from floor(now - window) onward, e.g. now 10.4 with window 7 keeps days 3
		// through 10.
		drinkingDays.removeIf(day -> day < Math.floor(now - r.recentWindow()));
		if (!dependent) {
			risk = Math.max(0D, risk - delta * r.decay());
			return;
		}
		if (remaining > 0D) {
			remaining = Math.max(0D, remaining - delta);
			if (remaining == 0D) {
				recoveries++;
				// Each finished withdrawal takes threshold / recoveries off risk, e.g. 12 / 3 = 4,
				// and after enough of them dependency ends with everything reset.
				risk = Math.max(0D, risk - r.threshold() / r.recoveries());
				if (recoveries >= r.recoveries()) {
					dependent = false;
					risk = 0D;
					recoveries = 0;
					drinkingDays.clear();
				}
				else nextAt = now + r.interval();
			}
		}
		else if (now >= nextAt) remaining = r.duration();
	}

	/** Records a dose; enough alcohol within the dose window clears a withdrawal block. */
	public void drink(double now, double dose, Rules r) {
		if (!Double.isFinite(dose) || dose <= 0D) return;
		advance(now, r);
		final long day = (long) Math.floor(now);
		if (!drinkingDays.contains(day)) drinkingDays.add(day);
		if (riskDay != day) {
			riskDay = day;
			dailyRisk = 0D;
		}
		// Risk from a dose is limited to what is left of today's cap, e.g. with cap 4 and 3
		// already used, a 0.5 dose at 15 per bar adds 1, not 7.5.
		final double addition = Math.min(Math.max(0D, r.dailyCap() - dailyRisk), dose * r.doseRisk());
		dailyRisk += addition;
		risk = Math.min(r.threshold() * 2D, risk + addition);
		final boolean wasDependent = dependent;
		acquire(now, r);
		// Drinking while dependent throws away recovery progress.
		if (wasDependent) recoveries = 0;
		// Doses closer together than the dose window add up, e.g. two 0.03 doses within 0.125 days
		// reach the default 0.04.
		if (now - lastDoseAt > r.doseWindow()) reliefAccumulated = 0D;
		lastDoseAt = now;
		reliefAccumulated += dose;
		// This applies to any dependent player, so a relief dose outside a withdrawal pushes the
		// next one back by a full interval.
		if (dependent && reliefAccumulated >= r.reliefDose()) {
			remaining = 0D;
			nextAt = now + r.interval();
			reliefAccumulated = 0D;
		}
	}

	public void binge(double now, Rules r) {
		advance(now, r);
		final long day = (long) Math.floor(now);
		if (bingeDay == day || !drinkingDays.contains(day)) return;
		bingeDay = day;
		risk = Math.min(r.threshold() * 2D, risk + r.bingeRisk());
		acquire(now, r);
	}

	private void acquire(double now, Rules r) {
		// Both limits must hold, e.g. with threshold 12 and minimumDays 3, two days are not enough
		// even when collapses add enough risk.
		if (!dependent && risk >= r.threshold() && drinkingDays.size() >= r.minimumDays()) {
			dependent = true;
			recoveries = 0;
			remaining = 0D;
			nextAt = now + r.interval();
		}
	}
}
