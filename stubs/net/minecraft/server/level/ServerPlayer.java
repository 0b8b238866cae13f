// Stand-in for Minecraft's server-side player.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public ServerPlayer(UUID uuid, String name) {
		super(uuid, name);
	}
}
