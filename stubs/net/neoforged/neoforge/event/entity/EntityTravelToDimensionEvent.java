// Stand-in for NeoForge's dimension change event.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class EntityTravelToDimensionEvent extends Event {
	private final Entity entity;

	/**
	 * No target dimension, unlike NeoForge's event.
	 */
	public EntityTravelToDimensionEvent(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}
}
