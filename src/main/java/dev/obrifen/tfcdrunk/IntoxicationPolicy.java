/*
 * Pure rules for when an intoxication level causes incapacitation, with a lower exit threshold
 * than entry, and how many ticks remain until recovery.
 */
package dev.obrifen.tfcdrunk;

public final class IntoxicationPolicy {
    private IntoxicationPolicy() {}

    public static double recoveryThreshold(double collapse, double recovery) {
        return Math.max(0.0D, Math.min(recovery, collapse - 0.01D));
    }

    public static boolean incapacitated(boolean currentlyIncapacitated, double level, double collapse, double recovery) {
        if (!Double.isFinite(level)) return false;
        // Incapacitation starts at collapse and ends at the clamped threshold. For example,
        // collapse 0.8 and recovery 0.9 give an exit threshold of 0.79.
        return currentlyIncapacitated ? level > (float) recoveryThreshold(collapse, recovery) : level >= (float) collapse;
    }

    public static int remainingTicks(double level, double recovery, int maximum) {
        return Math.max(1, (int) Math.min(Integer.MAX_VALUE, Math.ceil(Math.max(0.0D, level - recovery) * maximum)));
    }
}
