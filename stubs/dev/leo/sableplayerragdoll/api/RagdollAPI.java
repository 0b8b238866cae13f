// Stand-in for the ragdoll library's entry point.
package dev.leo.sableplayerragdoll.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public final class RagdollAPI {
	private static final Map<ServerPlayer, RagdollSession> ACTIVE = new HashMap<>();

	public static RagdollSession launch(ServerPlayer player, Vec3 velocity, RagdollLaunchOptions options, RagdollPoseSnapshot pose) {
		final var session = new RagdollSession(player, options);
		ACTIVE.put(player, session);
		return session;
	}

	public static RagdollSession activeSession(ServerPlayer player) {
		return ACTIVE.get(player);
	}

	/** Run each server tick. */
	public static void tick() {
		for (RagdollSession s : new ArrayList<>(ACTIVE.values())) {
			if (s.options.despawnConditions.stream().anyMatch(c -> c.shouldDespawn(s))) s.release();
		}
	}

	static void end(RagdollSession session) {
		if (ACTIVE.remove(session.player(), session)) NeoForge.EVENT_BUS.post(new RagdollEndEvent(session.player()));
	}
}
