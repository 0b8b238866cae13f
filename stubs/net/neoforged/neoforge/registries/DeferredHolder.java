// Stand-in for NeoForge's deferred registry entry.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R> {
	private final ResourceLocation id;
	private T value;

	DeferredHolder(ResourceLocation id) {
		this.id = id;
	}

	void bind(T value) {
		this.value = value;
	}

	@Override public T value() {
		if (value == null) throw new IllegalStateException("Registry entry not bound yet: " + id);
		return value;
	}

	@Override public String toString() {
		return id.toString();
	}
}
