// Stand-in for TFC's player data: intoxication in ticks.
package net.dries007.tfc.common.player;

import java.util.Map;
import java.util.WeakHashMap;

import net.dries007.tfc.config.TFCConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public final class PlayerInfo implements IPlayerInfo {
	private static final Map<Player, PlayerInfo> ALL = new WeakHashMap<>();
	private final Player player;
	private long intoxication;

	private PlayerInfo(Player player) {
		this.player = player;
	}

	static PlayerInfo of(Player player) {
		return ALL.computeIfAbsent(player, PlayerInfo::new);
	}

	@Override public float getIntoxication() {
		return (float) intoxication / TFCConfig.SERVER.maxIntoxicationTicks.get();
	}

	@Override public void addIntoxication(long ticks) {
		intoxication = Math.max(0, Math.min(TFCConfig.SERVER.maxIntoxicationTicks.get(), intoxication + ticks));
		MinecraftServer.inject(this, "addIntoxication(J)V", ticks);
	}

	@Override public void forceUpdate() {
		// There is no client here to send the value to.
	}

	public void tick() {
		intoxication = Math.max(0, intoxication - 1);
	}
}
