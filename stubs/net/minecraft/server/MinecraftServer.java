// Stand-in for Minecraft's server, loading one mod as NeoForge does.
package net.minecraft.server;

import java.io.*;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.*;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.leo.sableplayerragdoll.api.RagdollAPI;
import net.dries007.tfc.common.player.IPlayerInfo;
import net.dries007.tfc.common.player.PlayerInfo;
import net.dries007.tfc.config.TFCConfig;
import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class MinecraftServer {
	/** A TAIL handler and the concrete subclass of its mixin. */
	private record Handler(Class<?> mixin, Method method) {}

	private static final Map<String, List<Handler>> INJECTIONS = new HashMap<>();
	// A mixin changes its target for the whole run, so a second server in it applies none again.
	private static final Set<String> APPLIED = new HashSet<>();
	private final PlayerList playerList = new PlayerList();
	private final Map<String, ServerPlayer> known = new HashMap<>();
	private final List<ModConfig> configs = new ArrayList<>();
	public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final Path configDir;
	private final PrintStream out;

	/** Loads the mod whose @Mod class is named; the other ids count as loaded mods too. */
	public MinecraftServer(Path dir, PrintStream out, String modClass, String... otherMods) throws Exception {
		this.configDir = Files.createDirectories(dir.resolve("serverconfig"));
		this.out = out;
		// A fresh bus each time, so handlers from an earlier server hear nothing; NeoForge's
		// EVENT_BUS is one final bus for the whole game.
		NeoForge.EVENT_BUS = BusBuilder.builder().build();
		Calendars.SERVER.calendarTicks = 0;
		Calendars.SERVER.rate = 1;
		final Config toml = new TomlParser().parse(resource("META-INF/neoforge.mods.toml"));
		final var ids = new HashSet<>(Arrays.asList(otherMods));
		for (Config mod : toml.<List<Config>>get("mods")) ids.add(mod.get("modId"));
		ModList.set(ids);
		final Class<?> main = Class.forName(modClass);
		if (!ids.contains(main.getAnnotation(Mod.class).value())) throw new IllegalStateException("No such mod");
		for (String id : ids) {
			final var lang = resource("assets/" + id + "/lang/en_us.json");
			if (lang != null) JsonParser.parseReader(lang).getAsJsonObject().entrySet()
					.forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
		}
		for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
			final JsonObject config = JsonParser.parseReader(resource(mixins.get("config"))).getAsJsonObject();
			for (JsonElement name : config.getAsJsonArray("mixins")) {
				final String mixin = config.get("package").getAsString() + "." + name.getAsString();
				if (APPLIED.add(mixin)) applyMixin(Class.forName(mixin));
			}
		}
		final IEventBus modBus = BusBuilder.builder().build();
		final var container = new ModContainer();
		main.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
		// One RegisterEvent with no registry, where NeoForge fires one for each registry.
		modBus.post(new RegisterEvent());
		configs.addAll(container.configs);
		configs.add(new ModConfig(TFCConfig.SERVER.spec, "tfc-server.toml"));
		reload();
		post(new RegisterCommandsEvent(dispatcher));
	}

	private static InputStreamReader resource(String name) {
		final var in = MinecraftServer.class.getClassLoader().getResourceAsStream(name);
		return in == null ? null : new InputStreamReader(in);
	}

	private static void applyMixin(Class<?> mixin) throws Exception {
		// @Mixin is kept in the class file only, so its targets are read with ASM.
		final var node = new ClassNode();
		new ClassReader(mixin.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")).accept(node, ClassReader.SKIP_CODE);
		final var targets = new ArrayList<String>();
		for (AnnotationNode a : node.invisibleAnnotations) {
			if (!a.desc.equals(Type.getDescriptor(Mixin.class))) continue;
			for (Object value : a.values) {
				if (value instanceof List<?> list) list.forEach(t -> targets.add(t instanceof Type type ? type.getClassName() : t.toString().replace('/', '.')));
			}
		}
		// A mixin class is abstract, so an empty subclass gives instances of it.
		final String parent = Type.getInternalName(mixin);
		final var w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		w.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, parent + "$Applied", null, parent, null);
		final var init = w.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
		init.visitVarInsn(Opcodes.ALOAD, 0);
		init.visitMethodInsn(Opcodes.INVOKESPECIAL, parent, "<init>", "()V", false);
		init.visitInsn(Opcodes.RETURN);
		init.visitMaxs(0, 0);
		final Class<?> concrete = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(w.toByteArray());
		for (Method m : mixin.getDeclaredMethods()) {
			final Inject inject = m.getAnnotation(Inject.class);
			// Only TAIL injections are kept, and they run only when the target calls inject
			// itself, unlike Mixin, which also takes HEAD, RETURN and other points and weaves them
			// into the bytecode.
			if (inject == null || !inject.at()[0].value().equals("TAIL")) continue;
			m.setAccessible(true);
			for (String target : targets) {
				for (String method : inject.method()) INJECTIONS.computeIfAbsent(target + "::" + method, k -> new ArrayList<>()).add(new Handler(concrete, m));
			}
		}
	}

	/** Called by a target at the end of a method: runs each handler with its shadow fields bound to the target's. */
	public static void inject(Object target, String method, Object... args) {
		// Handlers are found by the target's runtime class, so an instance of a subclass runs
		// none, unlike Mixin, whose changed method a subclass inherits unless it overrides it.
		for (Handler h : INJECTIONS.getOrDefault(target.getClass().getName() + "::" + method, List.of())) {
			try {
				// Each call gets a new mixin instance whose shadow fields hold the target's field
				// values, so assigning to them never changes the target, unlike Mixin, where this
				// is the target and shadow fields are its own.
				final Object mixin = h.mixin().getConstructor().newInstance();
				for (Field f : h.method().getDeclaringClass().getDeclaredFields()) {
					if (!f.isAnnotationPresent(Shadow.class)) continue;
					final Field source = target.getClass().getDeclaredField(f.getName());
					source.setAccessible(true);
					f.setAccessible(true);
					f.set(mixin, source.get(target));
				}
				final Object[] all = Arrays.copyOf(args, args.length + 1);
				all[args.length] = new CallbackInfo(method, false);
				h.method().invoke(mixin, all);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void post(Event event) {
		NeoForge.EVENT_BUS.post(event);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerPlayer player(String name) {
		final var p = known.get(name);
		if (p == null || !playerList.getPlayers().contains(p)) throw new IllegalArgumentException("No player " + name + " online");
		return p;
	}

	private void reload() {
		for (ModConfig c : configs) c.spec().load(configDir.resolve(c.fileName()));
	}

	private void tick() {
		Calendars.SERVER.tick();
		for (ServerPlayer p : List.copyOf(playerList.getPlayers())) {
			((PlayerInfo) IPlayerInfo.get(p)).tick();
			p.tickCount++;
			p.tickEffects();
			post(new PlayerTickEvent.Post(p));
		}
		RagdollAPI.tick();
	}

	/** Runs one console line; false once the server has stopped. */
	public boolean run(String line) {
		final String[] w = line.trim().split(" +");
		final var online = playerList.getPlayers();
		if (line.trim().equals("stop")) {
			post(new ServerStoppingEvent(this));
			out.println("Stopped");
			return false;
		}
		try {
			if (line.startsWith("/")) dispatcher.execute(line.substring(1), new CommandSourceStack(this, 4, out));
			else out.println(switch (w[0] + "/" + w.length) {
				case "join/2" -> {
					final var p = known.computeIfAbsent(w[1], n -> new ServerPlayer(UUID.randomUUID(), n));
					if (online.contains(p)) throw new IllegalArgumentException(w[1] + " is already online");
					online.add(p);
					post(new PlayerEvent.PlayerLoggedInEvent(p));
					yield w[1] + " joined";
				}
				case "leave/2" -> {
					post(new PlayerEvent.PlayerLoggedOutEvent(player(w[1])));
					online.remove(player(w[1]));
					yield w[1] + " left";
				}
				case "drink/3" -> {
					IPlayerInfo.get(player(w[1])).addIntoxication(Long.parseLong(w[2]));
					yield w[1] + " drank";
				}
				case "wait/2" -> {
					for (long i = Long.parseLong(w[1]); i > 0; i--) tick();
					yield "Waited";
				}
				case "gamemode/3" -> {
					if (!List.of("survival", "creative", "spectator").contains(w[2])) throw new IllegalArgumentException("Unknown game mode " + w[2]);
					player(w[1]).gameMode = w[2];
					yield w[1] + " is in " + w[2] + " mode";
				}
				case "die/2" -> {
					final var old = player(w[1]);
					old.dead = true;
					post(new LivingDeathEvent(old));
					old.removed = true;
					final var respawned = new ServerPlayer(old.getUUID(), w[1]);
					post(new PlayerEvent.Clone(respawned, old, true));
					online.set(online.indexOf(old), respawned);
					known.put(w[1], respawned);
					yield w[1] + " died and respawned";
				}
				case "travel/2" -> {
					post(new EntityTravelToDimensionEvent(player(w[1])));
					yield w[1] + " changed dimension";
				}
				case "reload/1" -> {
					reload();
					yield "Reloaded the server configs";
				}
				case "show/2" -> show(player(w[1]));
				default -> "Unknown line: " + line;
			});
		} catch (CommandSyntaxException | IllegalArgumentException e) {
			out.println(e.getMessage());
		}
		return true;
	}

	private static String show(ServerPlayer p) {
		final var s = new StringBuilder(p.getName().getString())
				.append(String.format(": intoxication %.3f", IPlayerInfo.get(p).getIntoxication()));
		p.getActiveEffectsMap().forEach((effect, instance) -> s.append("; ")
				.append(Component.translatable("effect." + effect.toString().replace(':', '.')).getString())
				.append(' ').append(instance.getDuration()).append(" ticks ").append(effect.value().modifiers.values()));
		final var ragdoll = RagdollAPI.activeSession(p);
		s.append(ragdoll == null ? "; no ragdoll" : "; ragdoll, dismount " + (ragdoll.isDismountLocked() ? "locked" : "unlocked"));
		return s.append("; data ").append(p.getPersistentData()).toString();
	}

	public static void main(String[] args) throws Exception {
		final var server = new MinecraftServer(Path.of("."), System.out, args[0], Arrays.copyOfRange(args, 1, args.length));
		final var in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && (line.isBlank() || server.run(line)); line = in.readLine()) {}
	}
}
