// Stand-in for the ragdoll library's launch options.
package dev.leo.sableplayerragdoll.api;

import java.util.List;

public class RagdollLaunchOptions {
	public boolean autoSeat, lockDismount;
	public List<DespawnCondition> despawnConditions = List.of();

	public static RagdollLaunchOptions builder() {
		return new RagdollLaunchOptions();
	}

	public RagdollLaunchOptions autoSeat(boolean autoSeat) {
		this.autoSeat = autoSeat;
		return this;
	}

	public RagdollLaunchOptions lockDismount(boolean lockDismount) {
		this.lockDismount = lockDismount;
		return this;
	}

	public RagdollLaunchOptions despawnConditions(List<DespawnCondition> despawnConditions) {
		this.despawnConditions = despawnConditions;
		return this;
	}

	public RagdollLaunchOptions build() {
		return this;
	}
}
