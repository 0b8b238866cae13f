/*
 * Declares the server config for alcohol dependence and turns its current values into an
 * AddictionState.Rules snapshot. Values are read again on each rules() call, so edits reach
 * callers without caching. ENABLED is the only public value, and AddictionController reads it
 * directly.
 */
package dev.obrifen.tfcdrunk;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Persistent alcohol-dependence rules. All day-based values use the TFC calendar. */
public final class AddictionConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue ENABLED;

	private static final ModConfigSpec.DoubleValue THRESHOLD;
	private static final ModConfigSpec.DoubleValue DOSE_RISK;
	private static final ModConfigSpec.DoubleValue CAP;
	private static final ModConfigSpec.DoubleValue BINGE;
	private static final ModConfigSpec.DoubleValue DECAY;
	private static final ModConfigSpec.DoubleValue WINDOW;
	private static final ModConfigSpec.DoubleValue INTERVAL;
	private static final ModConfigSpec.DoubleValue DURATION;
	private static final ModConfigSpec.DoubleValue RELIEF;
	private static final ModConfigSpec.DoubleValue DOSE_WINDOW;
	private static final ModConfigSpec.IntValue DAYS;
	private static final ModConfigSpec.IntValue RECOVERIES;

	static {
		final var b = new ModConfigSpec.Builder();
		ENABLED = b.define("enabled", true);
		// Risk needed for dependency; AddictionState also caps risk at twice this value, e.g. 24
		// with the default 12.
		THRESHOLD = b.defineInRange("dependencyRiskThreshold", 12D, 1D, 1000D);
		DOSE_RISK = b.comment("Risk per full TFC intoxication bar of alcohol consumed, including doses at the cap.")
				.defineInRange("riskPerIntoxicationBar", 15D, 0D, 1000D);
		// Limits dose-derived risk per calendar day, so with the defaults (4 per day, threshold
		// 12) drinks alone need at least three days to reach dependency.
		CAP = b.defineInRange("maximumDrinkRiskPerDay", 4D, 0D, 1000D);
		BINGE = b.comment("Extra risk for collapse, at most once per calendar day with recorded drinking.")
				.defineInRange("collapseRisk", 4D, 0D, 1000D);
		DECAY = b.defineInRange("riskDecayPerDayBeforeDependency", 0.5D, 0D, 1000D);
		DAYS = b.defineInRange("minimumDrinkingDays", 3, 2, 30);
		WINDOW = b.defineInRange("recentDrinkingWindowDays", 7D, 2D, 30D);
		INTERVAL = b.comment("All day values use the TFC calendar, not 24000 server ticks.")
				.defineInRange("withdrawalIntervalDays", 2D, 0.01D, 365D);
		DURATION = b.defineInRange("withdrawalDurationDays", 0.25D, 0.001D, 30D);
		// Each finished withdrawal lowers risk by the threshold divided by this count, e.g. 12 / 3
		// = 4.
		RECOVERIES = b.defineInRange("withdrawalsToRecover", 3, 1, 100);
		RELIEF = b.comment("Consumed alcohol needed for relief, as a fraction of TFC maximum intoxication.")
				.defineInRange("reliefDose", 0.04D, 0.001D, 1D);
		DOSE_WINDOW = b.defineInRange("reliefDoseWindowDays", 0.125D, 0.001D, 1D);
		SPEC = b.build();
	}

	private AddictionConfig() {}

	public static AddictionState.Rules rules() {
		// Arguments are positional and must follow the order of the Rules components. The recent
		// window is raised to at least the minimum day count, e.g. 10 required days with a 7-day
		// window gives 10, so the list can hold enough distinct days.
		return new AddictionState.Rules(
				THRESHOLD.get(), DOSE_RISK.get(), CAP.get(), BINGE.get(), DECAY.get(),
				DAYS.get(), Math.max(WINDOW.get(), DAYS.get()), INTERVAL.get(), DURATION.get(),
				RECOVERIES.get(), RELIEF.get(), DOSE_WINDOW.get());
	}
}
