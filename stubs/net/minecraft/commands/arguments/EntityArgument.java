// Stand-in for Minecraft's player selector: a name or @a.
package net.minecraft.commands.arguments;

import java.util.Collection;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
	public static EntityArgument players() {
		return new EntityArgument();
	}

	@Override public String parse(String word) {
		return word;
	}

	public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		final String selector = context.getArgument(name, String.class);
		// Only an exact player name or @a matches in this stub, unlike Minecraft, which also
		// resolves @p, @r, @s and bracketed filters.
		final var players = context.getSource().getServer().getPlayerList().getPlayers().stream()
				.filter(p -> selector.equals("@a") || p.getName().getString().equals(selector)).toList();
		if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
		return players;
	}
}
