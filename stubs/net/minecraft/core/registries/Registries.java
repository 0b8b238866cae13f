// Stand-in for Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;

public final class Registries {
	/**
	 * An empty key with no name, unlike Minecraft's.
	 */
	public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = new ResourceKey<>();
}
