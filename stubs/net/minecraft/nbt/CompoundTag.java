// Stand-in for Minecraft's NBT compound.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompoundTag {
	private final Map<String, Object> tags = new LinkedHashMap<>();

	private <T> T get(String key, Class<T> type, T missing) {
		// A numeric value of another type gives the default here; Minecraft converts between
		// numeric tags.
		return type.isInstance(tags.get(key)) ? type.cast(tags.get(key)) : missing;
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public void remove(String key) {
		tags.remove(key);
	}

	public void put(String key, CompoundTag value) {
		tags.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		tags.put(key, value);
	}

	public void putInt(String key, int value) {
		tags.put(key, value);
	}

	public void putLong(String key, long value) {
		tags.put(key, value);
	}

	public void putDouble(String key, double value) {
		tags.put(key, value);
	}

	public void putLongArray(String key, long[] value) {
		tags.put(key, Arrays.stream(value).boxed().toList());
	}

	public CompoundTag getCompound(String key) {
		return get(key, CompoundTag.class, new CompoundTag());
	}

	public boolean getBoolean(String key) {
		return get(key, Boolean.class, false);
	}

	public int getInt(String key) {
		return get(key, Integer.class, 0);
	}

	public long getLong(String key) {
		return get(key, Long.class, 0L);
	}

	public double getDouble(String key) {
		return get(key, Double.class, 0D);
	}

	public long[] getLongArray(String key) {
		return ((List<?>) get(key, List.class, List.of())).stream().mapToLong(l -> (Long) l).toArray();
	}

	@Override public String toString() {
		// Java map text, not Minecraft's SNBT.
		return tags.toString();
	}
}
