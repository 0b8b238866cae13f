// Stand-in for brigadier's dispatcher.
package com.mojang.brigadier;

import java.util.HashMap;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		final var unknown = new CommandSyntaxException("Unknown or incomplete command: " + input);
		final var arguments = new HashMap<String, Object>();
		ArgumentBuilder<S, ?> node = root;
		// Each space-split word goes to the first accepting child, with no backtracking, unlike
		// brigadier, which weighs every matching branch.
		for (String word : input.trim().split(" +")) {
			final var parent = node;
			for (ArgumentBuilder<S, ?> child : parent.children.values()) {
				final Object value = child.requirement.test(source) ? child.parse(word) : null;
				if (value == null) continue;
				arguments.put(child.name, value);
				node = child;
				break;
			}
			if (node == parent) throw unknown;
		}
		if (node.command == null) throw unknown;
		return node.command.run(new CommandContext<>(source, arguments));
	}
}
