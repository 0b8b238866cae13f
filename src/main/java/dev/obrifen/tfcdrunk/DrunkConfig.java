/*
 * Declares the collapse config: an on/off switch and the intoxication fractions for collapsing and
 * for recovering. recovery() passes both through IntoxicationPolicy to get the effective recovery
 * level, which DrunkController uses for effect length and ragdoll despawn.
 */
package dev.obrifen.tfcdrunk;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Intoxication thresholds for collapsing and recovering. */
public final class DrunkConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue ENABLED;
	public static final ModConfigSpec.DoubleValue COLLAPSE;
	public static final ModConfigSpec.DoubleValue RECOVERY;

	static {
		final ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		ENABLED = b.comment("Enable alcohol-induced ragdolls. Disabling releases ragdolls owned by TFC Drunk.")
				.define("enabled", true);
		COLLAPSE = b.comment("TFC intoxication fraction required to collapse (0..1).")
				.defineInRange("collapseThreshold", 0.90D, 0.01D, 1D);
		RECOVERY = b.comment("Recover at or below this fraction. Values >= collapse are clamped to collapse - 0.01.")
				.defineInRange("recoveryThreshold", 0.85D, 0D, 0.99D);
		SPEC = b.build();
	}

	private DrunkConfig() {}

	public static double recovery() {
		return IntoxicationPolicy.recoveryThreshold(COLLAPSE.get(), RECOVERY.get());
	}
}
