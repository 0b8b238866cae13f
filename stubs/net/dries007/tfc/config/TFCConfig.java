// Stand-in for TFC's server config.
package net.dries007.tfc.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TFCConfig {
	public static final ServerConfig SERVER = new ServerConfig(new ModConfigSpec.Builder());

	public static final class ServerConfig {
		public final ModConfigSpec spec;
		public final ModConfigSpec.IntValue maxIntoxicationTicks;

		private ServerConfig(ModConfigSpec.Builder b) {
			maxIntoxicationTicks = b.comment("Ticks of intoxication at which a player is fully drunk.")
					.defineInRange("maxIntoxicationTicks", 24000, 1, Integer.MAX_VALUE);
			spec = b.build();
		}
	}
}
