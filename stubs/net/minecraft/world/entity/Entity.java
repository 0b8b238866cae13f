// Stand-in for Minecraft's entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class Entity {
	private final UUID uuid;
	private final String name;
	private final CompoundTag persistentData = new CompoundTag();
	public int tickCount;
	public boolean removed;

	public Entity(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Component getName() {
		return Component.literal(name);
	}

	public boolean isRemoved() {
		return removed;
	}

	/**
	 * Always 0 in this stub, unlike Minecraft, which returns the entity's yaw.
	 */
	public float getYRot() {
		return 0F;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}
}
