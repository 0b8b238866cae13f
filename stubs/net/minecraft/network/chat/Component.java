// Stand-in for Minecraft's chat text, in en_us.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Component {
	/** Filled by the server from assets/<modid>/lang/en_us.json. */
	public static final Map<String, String> LANGUAGE = new HashMap<>();
	private final String key;
	private final Object[] args;

	private Component(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	public static Component literal(String text) {
		return new Component(text, null);
	}

	public String getString() {
		if (args == null) return key;
		// A missing key shows the key itself.
		return String.format(LANGUAGE.getOrDefault(key, key),
				Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
	}
}
