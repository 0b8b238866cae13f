// Stand-in for FML's registered config file.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(ModConfigSpec spec, String fileName) {
	public enum Type { SERVER }
}
