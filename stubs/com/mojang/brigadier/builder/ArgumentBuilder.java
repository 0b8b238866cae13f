// Stand-in for brigadier's node builder, which is its node too.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	public final String name;
	public final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
	public Predicate<S> requirement = s -> true;
	public Command<S> command;

	protected ArgumentBuilder(String name) {
		this.name = name;
	}

	/** The parsed value of a word this node accepts, or null. */
	public abstract Object parse(String word) throws CommandSyntaxException;

	public T then(ArgumentBuilder<S, ?> child) {
		// A node of the same name is merged, as brigadier merges a second registration.
		children.merge(child.name, child, (old, added) -> {
			added.children.values().forEach(old::then);
			if (added.command != null) old.command = added.command;
			return old;
		});
		return (T) this;
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return (T) this;
	}

	public T executes(Command<S> command) {
		this.command = command;
		return (T) this;
	}
}
