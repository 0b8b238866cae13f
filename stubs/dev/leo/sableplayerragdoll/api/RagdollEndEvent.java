// Stand-in for the ragdoll library's end event.
package dev.leo.sableplayerragdoll.api;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class RagdollEndEvent extends Event {
	private final ServerPlayer player;

	public RagdollEndEvent(ServerPlayer player) {
		this.player = player;
	}

	public ServerPlayer player() {
		return player;
	}
}
