/*
 * Puts players into a ragdoll while TFC intoxication stays high and lets them up once it falls. A
 * persistent DOWN flag in player data keeps the collapse across ticks, logouts and non-death
 * respawns, while two in-memory maps track ragdoll sessions and the earliest tick for the next
 * launch attempt. Each tick either clears everything or keeps the player down: it reports a new
 * collapse to AddictionController, refreshes the POISONING effect, and adopts a ragdoll started
 * elsewhere or launches its own. Logout, dimension travel and server stop only release sessions,
 * while death and the sober command also clear the flag.
 */
package dev.obrifen.tfcdrunk;

import dev.leo.sableplayerragdoll.api.DespawnCondition;
import dev.leo.sableplayerragdoll.api.RagdollAPI;
import dev.leo.sableplayerragdoll.api.RagdollEndEvent;
import dev.leo.sableplayerragdoll.api.RagdollLaunchOptions;
import dev.leo.sableplayerragdoll.api.RagdollLimbOptions;
import dev.leo.sableplayerragdoll.api.RagdollPoseSnapshot;
import dev.leo.sableplayerragdoll.api.RagdollSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.dries007.tfc.common.player.IPlayerInfo;
import net.dries007.tfc.config.TFCConfig;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class DrunkController {
	private static final String DOWN = "tfc_drunk:incapacitated";
	private final Map<UUID, Tracked> sessions = new HashMap<>();
	private final Map<UUID, Integer> retryAt = new HashMap<>();

	/**
	 * owned marks sessions launched here, and only those are released; previousLock is the
	 * dismount lock to restore on an adopted session.
	 */
	private record Tracked(RagdollSession session, boolean owned, boolean previousLock) {}

	private static CompoundTag data(Player p) {
		return p.getPersistentData();
	}

	private static boolean eligible(ServerPlayer p) {
		return DrunkConfig.ENABLED.get() && p.isAlive() && !p.isRemoved()
				&& !p.isCreative() && !p.isSpectator();
	}

	@SubscribeEvent public void tick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer p)) return;
		// The persisted flag keeps the player down until intoxication drops to the recovery threshold.
		final boolean wasDown = data(p).getBoolean(DOWN);
		final double alcohol = IPlayerInfo.get(p).getIntoxication();
		final boolean down = eligible(p) && IntoxicationPolicy.incapacitated(
				wasDown, alcohol, DrunkConfig.COLLAPSE.get(), DrunkConfig.RECOVERY.get());
		if (!down) {
			// Cleans up whenever anything is left over: the flag, a tracked session or the effect.
			if (wasDown || sessions.containsKey(p.getUUID()) || p.hasEffect(TFCDrunk.POISONING)) clear(p);
			return;
		}
		// Count each collapse at most once, even while the ragdoll is active.
		if (!wasDown) AddictionController.collapsed(p);
		data(p).putBoolean(DOWN, true);
		// When the effect is already present it is refreshed once per second, with its length set
		// from current alcohol and the effective recovery level.
		if (!p.hasEffect(TFCDrunk.POISONING) || p.tickCount % 20 == 0) {
			final int duration = IntoxicationPolicy.remainingTicks(
					alcohol, DrunkConfig.recovery(), TFCConfig.SERVER.maxIntoxicationTicks.get());
			p.addEffect(new MobEffectInstance(TFCDrunk.POISONING, duration, 0, false, false, true));
		}

		final RagdollSession active = RagdollAPI.activeSession(p);
		Tracked tracked = sessions.get(p.getUUID());
		// A ragdoll started by another source is adopted without ownership, and its dismount is
		// locked again on every tick while the player stays down.
		if (active != null) {
			if (tracked == null) {
				tracked = new Tracked(active, false, active.isDismountLocked());
				sessions.put(p.getUUID(), tracked);
			}
			active.setDismountLocked(true);
			return;
		}

		// With no live session, any tracked session has ended and is dropped.
		sessions.remove(p.getUUID());
		// Launch attempts are spaced 40 ticks apart, including after a failed launch, e.g. an
		// attempt at tick 100 blocks further attempts until tick 140.
		if (p.tickCount < retryAt.getOrDefault(p.getUUID(), 0)) return;
		retryAt.put(p.getUUID(), p.tickCount + 40);
		// Lets the ragdoll end on its own once the player is no longer eligible, the flag is gone
		// or alcohol has fallen to the recovery level.
		final DespawnCondition despawn = session ->
				!eligible(session.player()) || !data(session.player()).getBoolean(DOWN)
						|| IPlayerInfo.get(session.player()).getIntoxication() <= DrunkConfig.recovery();
		final var options = RagdollLaunchOptions.builder().autoSeat(true).lockDismount(true)
				.despawnConditions(List.of(despawn)).build();
		final RagdollSession launched = RagdollAPI.launch(p, Vec3.ZERO, options,
				new RagdollPoseSnapshot(RagdollLimbOptions.defaults(), p.getYRot()));
		if (launched != null) sessions.put(p.getUUID(), new Tracked(launched, true, false));
	}

	private void release(ServerPlayer p) {
		// Removing the retry entry lets the next collapse launch at once.
		retryAt.remove(p.getUUID());
		final var t = sessions.remove(p.getUUID());
		if (t == null) return;
		t.session().setDismountLocked(t.previousLock());
		// Adopted sessions get their old lock back but keep running.
		if (t.owned()) t.session().release();
	}

	private void clear(ServerPlayer p) {
		data(p).remove(DOWN);
		p.removeEffect(TFCDrunk.POISONING);
		release(p);
	}

	@SubscribeEvent public void ended(RagdollEndEvent e) {
		// Only tracking is dropped; if the player is still down, a later tick launches a new
		// ragdoll once the retry delay allows.
		if (e.player() != null) sessions.remove(e.player().getUUID());
	}

	/**
	 * Releases the session but keeps the DOWN flag, so the player is put down again on a later
	 * tick; dimension travel below works the same way.
	 */
	@SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent e) {
		if (e.getEntity() instanceof ServerPlayer p) release(p);
	}

	@SubscribeEvent public void travel(EntityTravelToDimensionEvent e) {
		if (e.getEntity() instanceof ServerPlayer p) release(p);
	}

	@SubscribeEvent public void death(LivingDeathEvent e) {
		if (e.getEntity() instanceof ServerPlayer p) clear(p);
	}

	@SubscribeEvent public void clone(PlayerEvent.Clone e) {
		// Only non-death copies keep the flag; on death it has already been cleared.
		if (!e.isWasDeath() && data(e.getOriginal()).getBoolean(DOWN)) {
			data(e.getEntity()).putBoolean(DOWN, true);
		}
	}

	@SubscribeEvent public void stop(ServerStoppingEvent e) {
		for (ServerPlayer p : e.getServer().getPlayerList().getPlayers()) release(p);
		sessions.clear();
		retryAt.clear();
	}

	@SubscribeEvent public void commands(RegisterCommandsEvent e) {
		e.getDispatcher().register(Commands.literal("tfcdrunk")
				.requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(Commands.literal("sober")
						.then(Commands.argument("players", EntityArgument.players()).executes(c -> {
							final var players = EntityArgument.getPlayers(c, "players");
							for (ServerPlayer p : players) {
								// Subtracts the largest int from intoxication, pushes the update
								// to the player, then clears the collapse.
								IPlayerInfo.get(p).addIntoxication(-Integer.MAX_VALUE);
								IPlayerInfo.get(p).forceUpdate();
								clear(p);
							}
							c.getSource().sendSuccess(() -> Component.translatable("commands.tfc_drunk.sober", players.size()), true);
							return players.size();
						}))));
	}
}
