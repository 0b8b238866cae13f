// Stand-in for NeoForge's game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
	/** Not final: each server start gets a fresh bus, so no listener outlives its server. */
	public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
