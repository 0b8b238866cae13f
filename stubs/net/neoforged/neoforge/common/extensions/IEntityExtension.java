// Stand-in for NeoForge's entity extension.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.nbt.CompoundTag;

public interface IEntityExtension {
	CompoundTag getPersistentData();
}
