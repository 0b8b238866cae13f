// Stand-in for Minecraft's command source.
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final int permission;
	private final PrintStream out;

	public CommandSourceStack(MinecraftServer server, int permission, PrintStream out) {
		this.server = server;
		this.permission = permission;
		this.out = out;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public boolean hasPermission(int level) {
		return permission >= level;
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcast) {
		// The broadcast flag is ignored; Minecraft also tells other operators when it is true.
		out.println(message.get().getString());
	}
}
