// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
	/** survival, creative or spectator. */
	public String gameMode = "survival";

	public Player(UUID uuid, String name) {
		super(uuid, name);
	}

	public boolean isCreative() {
		return gameMode.equals("creative");
	}

	public boolean isSpectator() {
		return gameMode.equals("spectator");
	}
}
