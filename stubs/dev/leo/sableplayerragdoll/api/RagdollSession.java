// Stand-in for the ragdoll library's session.
package dev.leo.sableplayerragdoll.api;

import net.minecraft.server.level.ServerPlayer;

public class RagdollSession {
	private final ServerPlayer player;
	public final RagdollLaunchOptions options;
	private boolean dismountLocked;

	RagdollSession(ServerPlayer player, RagdollLaunchOptions options) {
		this.player = player;
		this.options = options;
		this.dismountLocked = options.lockDismount;
	}

	public ServerPlayer player() {
		return player;
	}

	public boolean isDismountLocked() {
		return dismountLocked;
	}

	public void setDismountLocked(boolean locked) {
		dismountLocked = locked;
	}

	public void release() {
		RagdollAPI.end(this);
	}
}
