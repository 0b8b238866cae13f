// Stand-in for NeoForge's config spec, read from TOML.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
	private final List<ConfigValue<?>> values;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	/** Reads the file, giving each missing, mistyped or out-of-range value its default, and writes it back. */
	public void load(Path file) {
		// NeoForge's ModConfigSpec has no such method; there FML opens and corrects the config
		// file when it loads the mod's config.
		try (final var config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
			config.load();
			for (ConfigValue<?> v : values) {
				v.read(config.get(v.path));
				config.set(v.path, v.value);
				if (v.comment != null) config.setComment(v.path, " " + v.comment);
			}
			config.save();
		}
	}

	public static class ConfigValue<T> {
		String path, comment;
		T fallback, value;
		double min, max;

		private void read(Object raw) {
			// TOML reads 1 as a whole number where a double is wanted.
			final Object v = raw instanceof Number n && fallback instanceof Double ? (Object) n.doubleValue() : raw;
			final boolean inRange = !(v instanceof Number n) || n.doubleValue() >= min && n.doubleValue() <= max;
			value = (T) (fallback.getClass().isInstance(v) && inRange ? v : fallback);
		}

		public T get() {
			if (value == null) throw new IllegalStateException("Config value " + path + " read before its config was loaded");
			return value;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {}

	public static class DoubleValue extends ConfigValue<Double> {}

	public static class IntValue extends ConfigValue<Integer> {}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		private <T, V extends ConfigValue<T>> V add(V value, String path, T fallback, double min, double max) {
			value.path = path;
			value.comment = comment;
			value.fallback = fallback;
			value.min = min;
			value.max = max;
			values.add(value);
			comment = null;
			return value;
		}

		public BooleanValue define(String path, boolean fallback) {
			return add(new BooleanValue(), path, fallback, 0, 0);
		}

		public DoubleValue defineInRange(String path, double fallback, double min, double max) {
			return add(new DoubleValue(), path, fallback, min, max);
		}

		public IntValue defineInRange(String path, int fallback, int min, int max) {
			return add(new IntValue(), path, fallback, min, max);
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}
}
