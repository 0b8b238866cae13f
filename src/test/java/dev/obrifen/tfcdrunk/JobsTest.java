/*
 * Runs the mod end to end through the console-driven MinecraftServer. Each test starts a server on
 * a fresh temporary directory, feeds it console lines with run, and checks the player's persistent
 * data, effects and ragdoll session. start must come before run or alex, since both use the server
 * field. A second start replaces the server and its event bus, but the same directory keeps any
 * config files already written. state and record turn a player's collapse and addiction data into
 * one string or number, so each job fits one assert.
 */
package dev.obrifen.tfcdrunk;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.leo.sableplayerragdoll.api.*;
import net.dries007.tfc.common.player.IPlayerInfo;
import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each through the stand-in server that loads the mod. */
class JobsTest {
	/**
	 * JUnit gives each test its own directory, so configs written in one test never reach another;
	 * within configs both servers share it.
	 */
	@TempDir Path dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private MinecraftServer server;

	private void start(String... mods) throws Exception {
		// mods lists extra ids that the server counts as loaded, as loading does with
		// gregnautics_medicine.
		server = new MinecraftServer(dir, new PrintStream(out, true), TFCDrunk.class.getName(), mods);
	}

	private String run(String... lines) {
		// Clearing first makes the return value hold only what these lines printed, such as a
		// command's reply; the false that server.run gives after stop is ignored.
		out.reset();
		for (String line : lines) server.run(line);
		return out.toString();
	}

	private ServerPlayer alex() {
		// Throws IllegalArgumentException when Alex is offline; after a death it returns the
		// respawned object, so a reference taken earlier is the old player.
		return server.player("Alex");
	}

	/** The parts of a collapse a player has: the flag, the poisoning and the ragdoll's lock. */
	private static String state(ServerPlayer p) {
		// A full collapse gives "down ill locked", a collapse with no ragdoll gives "down ill "
		// with a trailing space, and a player with nothing gives the empty string.
		final var ragdoll = RagdollAPI.activeSession(p);
		return (p.getPersistentData().getBoolean("tfc_drunk:incapacitated") ? "down " : "") + (p.hasEffect(TFCDrunk.POISONING) ? "ill " : "")
				+ (ragdoll == null ? "" : ragdoll.isDismountLocked() ? "locked" : "unlocked");
	}

	private double record(String key) {
		// A missing compound or key reads as 0, since CompoundTag gives an empty compound and 0
		// for absent entries.
		return alex().getPersistentData().getCompound("tfc_drunk:addiction").getDouble(key);
	}

	/** Collapses on three days in a row, which makes Alex dependent, then waits for the first episode. */
	private void withdrawing() {
		// Each drink of 23000 of the 24000 maximum ticks collapses Alex, and each wait of 24000 is
		// one calendar day; the last wait covers two days and 20 ticks. If Alex is already online,
		// join only prints an error and the rest still runs.
		run("join Alex", "drink Alex 23000", "wait 24000", "drink Alex 23000", "wait 24000", "drink Alex 23000", "wait 48020");
	}

	@Test void loading() throws Exception {
		start();
		assertEquals(List.of(-0.10D, -0.25D, -2.0D), TFCDrunk.WITHDRAWAL.value().modifiers.values().stream().map(AttributeModifier::amount).toList());
		// With gregnautics_medicine among the loaded ids, a full drink is expected to leave no
		// collapse and no persistent data at all.
		start("gregnautics_medicine");
		run("join Alex", "drink Alex 23000", "wait 20");
		assertEquals("", state(alex()));
		assertEquals("{}", alex().getPersistentData().toString());
	}

	@Test void collapse() throws Exception {
		start();
		run("join Alex", "drink Alex 23000", "wait 20");
		assertEquals("down ill locked", state(alex()));
		final var options = RagdollAPI.activeSession(alex()).options;
		assertTrue(options.autoSeat && options.despawnConditions.size() == 1);
		// 22980 ticks left above the recovery level of 20400.
		assertEquals(2580, alex().getEffect(TFCDrunk.POISONING).getDuration());
		// One tick short of 2580 the collapse holds; the next tick is expected to end the flag,
		// the poisoning and the ragdoll together.
		run("wait 2579");
		assertEquals("down ill locked", state(alex()));
		run("wait 1");
		assertEquals("", state(alex()));
		// Intoxication is now 20400 plus 23000, held at the 24000 maximum, yet a creative player
		// is expected not to collapse.
		run("gamemode Alex creative", "drink Alex 23000", "wait 1");
		assertEquals("", state(alex()));
	}

	@Test void ragdollLifeCycle() throws Exception {
		start();
		run("join Alex", "drink Alex 23000", "wait 1");
		// Kept because die replaces the object that alex returns.
		final var p = alex();
		// Leaving drops the ragdoll but keeps the flag and the poisoning; neither rejoining nor
		// travelling relaunches it until a tick has passed.
		run("leave Alex");
		assertEquals("down ill ", state(p));
		run("join Alex", "wait 1", "travel Alex");
		assertEquals("down ill ", state(p));
		run("wait 1");
		assertEquals("down ill locked", state(p));
		// A ragdoll ended elsewhere is relaunched, but not within 40 ticks of the last launch.
		RagdollAPI.activeSession(p).release();
		run("wait 39");
		assertEquals("down ill ", state(p));
		run("wait 1");
		assertEquals("down ill locked", state(p));
		// A clone that is not a death is expected to carry the flag only, without the poisoning or
		// a ragdoll.
		final var copy = new ServerPlayer(p.getUUID(), "Alex");
		NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(copy, p, false));
		assertEquals("down ", state(copy));
		run("die Alex");
		assertEquals("", state(p) + state(alex()));
		// Stopping is expected to end the ragdoll but leave the flag and poisoning.
		run("drink Alex 23000", "wait 1", "stop");
		assertEquals("down ill ", state(alex()));
	}

	@Test void adoptedRagdoll() throws Exception {
		start();
		run("join Alex");
		// Launched before the collapse with default options, which leave the dismount unlocked.
		final var other = RagdollAPI.launch(alex(), null, RagdollLaunchOptions.builder(), null);
		run("drink Alex 23000", "wait 1");
		assertEquals("down ill locked", state(alex()));
		run("/tfcdrunk sober Alex");
		assertEquals("unlocked", state(alex()));
		// The same session stays active, so the mod locked and later unlocked this ragdoll instead
		// of launching its own, and sober leaves it running.
		assertSame(other, RagdollAPI.activeSession(alex()));
	}

	@Test void sober() throws Exception {
		start();
		run("join Alex", "drink Alex 23000", "wait 1");
		assertEquals("Sobered 1 player(s)\n", run("/tfcdrunk sober Alex"));
		assertEquals("", state(alex()));
		assertEquals(0F, IPlayerInfo.get(alex()).getIntoxication());
	}

	@Test void drinkingRecord() throws Exception {
		start();
		run("join Alex", "drink Alex 1200");
		// 0.05 of a bar at 15 risk a bar.
		assertEquals(0.75D, record("risk"), 1e-9);
	}

	@Test void withdrawal() throws Exception {
		start();
		withdrawing();
		assertEquals(5980, alex().getEffect(TFCDrunk.WITHDRAWAL).getDuration(), 20);
		// At rate 2 a server tick moves the calendar two ticks and the expected duration drops to
		// about 2980; rate 0 freezes it, expected to show Integer.MAX_VALUE. The next start resets
		// the rate to 1.
		Calendars.SERVER.rate = 2;
		run("wait 20");
		assertEquals(2980, alex().getEffect(TFCDrunk.WITHDRAWAL).getDuration(), 20);
		Calendars.SERVER.rate = 0;
		run("wait 20");
		assertEquals(Integer.MAX_VALUE, alex().getEffect(TFCDrunk.WITHDRAWAL).getDuration(), 20);
		// 960 of 24000 ticks, 0.04 of a bar, is expected to end the episode.
		run("drink Alex 960");
		assertFalse(alex().hasEffect(TFCDrunk.WITHDRAWAL));
	}

	@Test void collapseRisk() throws Exception {
		start();
		run("join Alex", "drink Alex 23000", "wait 1");
		// The daily cap of 4 and one collapse.
		assertEquals(8D, record("risk"), 1e-3);
		// A second collapse a tick later, on the same day, is expected to add no risk.
		run("/tfcdrunk sober Alex", "drink Alex 23000", "wait 1");
		assertEquals(8D, record("risk"), 1e-3);
	}

	@Test void login() throws Exception {
		start();
		// 6400 of 24000 ticks is 0.267 of a bar, 4 risk at 15 a bar, right at the daily cap; two
		// days offline are expected to bring it to 3 at login.
		run("join Alex", "drink Alex 6400", "leave Alex", "wait 48000", "join Alex");
		assertEquals(3D, record("risk"), 1e-9);
		withdrawing();
		final double remaining = record("remaining");
		// A day offline in withdrawal is expected to leave the days left unchanged.
		run("leave Alex", "wait 24000", "join Alex");
		assertEquals(remaining, record("remaining"));
	}

	@Test void respawn() throws Exception {
		start();
		run("join Alex", "drink Alex 1200", "die Alex");
		assertEquals(0.75D, record("risk"), 1e-9);
	}

	@Test void cure() throws Exception {
		start();
		withdrawing();
		assertEquals("Cured the alcohol dependence of 1 player(s)\n", run("/tfcdrunk cure @a"));
		assertEquals("{}", alex().getPersistentData().toString());
		assertFalse(alex().hasEffect(TFCDrunk.WITHDRAWAL));
	}

	@Test void status() throws Exception {
		start();
		run("join Alex", "join Bea", "drink Alex 1200");
		// Risk shows two decimals and days left three; Bea, who never drank, shows the defaults.
		assertEquals("Alex: risk 0.75, dependent false, recoveries 0, withdrawal days left 0.000\n"
				+ "Bea: risk 0.00, dependent false, recoveries 0, withdrawal days left 0.000\n", run("/tfcdrunk status @a"));
	}

	@Test void configs() throws Exception {
		start();
		final Path drunk = dir.resolve("serverconfig/tfc-drunk-server.toml");
		assertTrue(Files.readString(drunk).contains("# TFC intoxication fraction required to collapse"));
		Files.writeString(drunk, "collapseThreshold = 0.5\nrecoveryThreshold = 7.0\n");
		Files.writeString(dir.resolve("serverconfig/tfc-drunk-addiction-server.toml"), "minimumDrinkingDays = 10\n");
		// The new server reads the files written above from the same directory; recoveryThreshold
		// 7.0 is expected to read back as 0.85.
		start();
		assertEquals(0.85D, DrunkConfig.RECOVERY.get());
		assertEquals(10D, AddictionConfig.rules().recentWindow());
		// 13000 of 24000 ticks is about 0.54, over the 0.5 threshold written above.
		run("join Alex", "drink Alex 13000", "wait 1");
		assertEquals("down ill locked", state(alex()));
		Files.writeString(drunk, "enabled = false\n");
		run("reload", "wait 1");
		assertEquals("", state(alex()));
	}

	@Test void operatorsOnly() throws Exception {
		start();
		run("join Alex");
		// Permission level 1 is expected to fail the command's requirement, so no node matches and
		// the dispatcher throws.
		assertThrows(CommandSyntaxException.class, () -> server.dispatcher.execute("tfcdrunk status Alex", new CommandSourceStack(server, 1, System.out)));
		assertEquals("No player was found\n", run("/tfcdrunk status Nobody"));
	}
}
