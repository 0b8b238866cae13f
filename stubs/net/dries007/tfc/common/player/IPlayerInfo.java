// Stand-in for TFC's per-player data interface.
package net.dries007.tfc.common.player;

import net.minecraft.world.entity.player.Player;

public interface IPlayerInfo {
	static IPlayerInfo get(Player player) {
		return PlayerInfo.of(player);
	}

	float getIntoxication();

	void addIntoxication(long ticks);

	void forceUpdate();
}
