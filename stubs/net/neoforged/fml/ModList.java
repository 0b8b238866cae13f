// Stand-in for FML's list of loaded mods.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
	private static Set<String> loaded;

	public static ModList get() {
		return new ModList();
	}

	/** Called by the loader once it knows which mods are present. */
	public static void set(Set<String> ids) {
		loaded = ids;
	}

	public boolean isLoaded(String id) {
		return loaded.contains(id);
	}
}
