// Stand-in for FML's mod container.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	public final List<ModConfig> configs = new ArrayList<>();

	/**
	 * Ignores type, which FML's config records.
	 */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
		configs.add(new ModConfig(spec, fileName));
	}
}
