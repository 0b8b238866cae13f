/*
 * Connects game events to the AddictionState machine and keeps each player's state as a compound
 * tag under KEY in persistent player data. Every entry point loads a fresh state, changes it using
 * the current TFC calendar time in days, and saves it back, so nothing is held between calls.
 * Drinks and collapses add risk. A once-per-second tick advances the clock and keeps the
 * withdrawal effect matched to the remaining withdrawal time. Login and cloning reset the time
 * base, and two operator commands cure or report the state.
 */
package dev.obrifen.tfcdrunk;

import java.util.Locale;

import net.dries007.tfc.config.TFCConfig;
import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Owns drinking habits and day-based dependency/withdrawal lifecycle. */
public final class AddictionController {
	private static final String KEY = "tfc_drunk:addiction";

	private static CompoundTag data(Player player) {
		return player.getPersistentData();
	}

	/**
	 * Fractional calendar days, e.g. 36000 calendar ticks give 1.5.
	 */
	private static double now() {
		return Calendars.SERVER.getCalendarTicks() / 24000.0D;
	}

	private static boolean enabled(ServerPlayer player) {
		return AddictionConfig.ENABLED.get() && player.isAlive()
				&& !player.isCreative() && !player.isSpectator();
	}

	private static AddictionState load(Player player) {
		final var state = new AddictionState(now());
		if (!data(player).contains(KEY)) return state;
		final CompoundTag t = data(player).getCompound(KEY);
		state.risk = t.getDouble("risk");
		state.dependent = t.getBoolean("dependent");
		state.recoveries = t.getInt("recoveries");
		state.nextAt = t.getDouble("nextAt");
		state.remaining = t.getDouble("remaining");
		state.lastCheck = t.getDouble("lastCheck");
		state.lastDoseAt = t.getDouble("lastDoseAt");
		state.reliefAccumulated = t.getDouble("relief");
		state.riskDay = t.getLong("riskDay");
		state.bingeDay = t.getLong("bingeDay");
		state.dailyRisk = t.getDouble("dailyRisk");
		for (long day : t.getLongArray("days")) state.drinkingDays.add(day);
		return state;
	}

	private static void save(Player player, AddictionState state) {
		final var t = new CompoundTag();
		t.putDouble("risk", state.risk);
		t.putBoolean("dependent", state.dependent);
		t.putInt("recoveries", state.recoveries);
		t.putDouble("nextAt", state.nextAt);
		t.putDouble("remaining", state.remaining);
		t.putDouble("lastCheck", state.lastCheck);
		t.putDouble("lastDoseAt", state.lastDoseAt);
		t.putDouble("relief", state.reliefAccumulated);
		t.putLong("riskDay", state.riskDay);
		t.putLong("bingeDay", state.bingeDay);
		t.putDouble("dailyRisk", state.dailyRisk);
		t.putLongArray("days", state.drinkingDays.stream().mapToLong(Long::longValue).toArray());
		data(player).put(KEY, t);
	}

	public static void drank(Player rawPlayer, long ticks) {
		if (ModList.get().isLoaded("gregnautics_medicine")) return;
		if (!(rawPlayer instanceof ServerPlayer player) || ticks <= 0L || !enabled(player)) return;
		final AddictionState state = load(player);
		// Converts consumed intoxication ticks into a fraction of TFC maximum intoxication, e.g.
		// 6000 of 24000 gives 0.25; max(1, ...) avoids dividing by zero.
		final double dose = (double) ticks / Math.max(1, TFCConfig.SERVER.maxIntoxicationTicks.get());
		state.drink(now(), dose, AddictionConfig.rules());
		save(player, state);
		// A relief dose sets remaining to zero, so the effect is removed now rather than on the
		// next tick.
		if (state.remaining <= 0) player.removeEffect(TFCDrunk.WITHDRAWAL);
	}

	public static void collapsed(ServerPlayer player) {
		// Players with no saved state get nothing from a collapse, because AddictionState.binge
		// needs a drinking day recorded today.
		if (!enabled(player) || !data(player).contains(KEY)) return;
		final AddictionState state = load(player);
		state.binge(now(), AddictionConfig.rules());
		save(player, state);
	}

	@SubscribeEvent
	public void tick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
		// Without saved state, e.g. after the cure command, any leftover withdrawal effect is
		// removed.
		if (!data(player).contains(KEY)) {
			player.removeEffect(TFCDrunk.WITHDRAWAL);
			return;
		}
		final AddictionState state = load(player);
		// While disabled only the clock moves, so time spent disabled never counts as elapsed once
		// the player is eligible again.
		if (enabled(player)) state.advance(now(), AddictionConfig.rules());
		else state.lastCheck = now();
		save(player, state);
		if (enabled(player) && state.dependent && state.remaining > 0D) {
			// Calendar ticks per server tick, measured over 1000 ticks. Remaining days times 24000
			// divided by this rate gives server ticks, e.g. 0.25 days at rate 1 is 6000 ticks,
			// with a 40-tick floor and an unlimited duration when the calendar does not advance.
			final double rate = Calendars.SERVER.getFixedCalendarTicksFromTick(1000L) / 1000.0D;
			final int duration = rate <= 0D ? Integer.MAX_VALUE
					: (int) Math.min(Integer.MAX_VALUE, Math.max(40D, Math.ceil(state.remaining * 24000.0D / rate)));
			final MobEffectInstance current = player.getEffect(TFCDrunk.WITHDRAWAL);
			// The effect is reapplied only when it is missing or off by more than 40 ticks, so it
			// is not reset every second; removing it first lets a shorter duration replace a
			// longer one.
			if (current == null || Math.abs((long) current.getDuration() - duration) > 40L) {
				player.removeEffect(TFCDrunk.WITHDRAWAL);
				player.addEffect(new MobEffectInstance(TFCDrunk.WITHDRAWAL, duration, 0, false, false, true));
			}
		}
		else player.removeEffect(TFCDrunk.WITHDRAWAL);
	}

	@SubscribeEvent
	public void login(PlayerEvent.PlayerLoggedInEvent event) {
		if (!data(event.getEntity()).contains(KEY)) return;
		final AddictionState state = load(event.getEntity());
		// Non-dependent players get decay for the time spent offline. For dependent players the
		// clock is only reset, so offline time does not shorten a running withdrawal, but a nextAt
		// that has already passed still starts one on the next tick.
		if (!state.dependent && AddictionConfig.ENABLED.get()) state.advance(now(), AddictionConfig.rules());
		state.lastCheck = now();
		save(event.getEntity(), state);
	}

	@SubscribeEvent
	public void clone(PlayerEvent.Clone event) {
		// Copies the state to the new entity on every clone, death included, and resets the clock
		// to now.
		if (!data(event.getOriginal()).contains(KEY)) return;
		final AddictionState state = load(event.getOriginal());
		state.lastCheck = now();
		save(event.getEntity(), state);
	}

	@SubscribeEvent
	public void commands(RegisterCommandsEvent event) {
		// Brigadier merges this literal with the tfcdrunk tree that DrunkController registers, so
		// cure, status and sober sit under one command.
		event.getDispatcher().register(Commands.literal("tfcdrunk").requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(Commands.literal("cure").then(Commands.argument("players", EntityArgument.players()).executes(c -> {
					final var players = EntityArgument.getPlayers(c, "players");
					for (ServerPlayer p : players) {
						data(p).remove(KEY);
						p.removeEffect(TFCDrunk.WITHDRAWAL);
					}
					c.getSource().sendSuccess(() -> Component.translatable("commands.tfc_drunk.cure", players.size()), true);
					return players.size();
				})))
				.then(Commands.literal("status").then(Commands.argument("players", EntityArgument.players()).executes(c -> {
					final var players = EntityArgument.getPlayers(c, "players");
					for (ServerPlayer p : players) {
						final AddictionState s = load(p);
						c.getSource().sendSuccess(() -> Component.translatable("commands.tfc_drunk.status", p.getName(),
								String.format(Locale.ROOT, "%.2f", s.risk), s.dependent, s.recoveries,
								String.format(Locale.ROOT, "%.3f", s.remaining)), false);
					}
					return players.size();
				}))));
	}
}
