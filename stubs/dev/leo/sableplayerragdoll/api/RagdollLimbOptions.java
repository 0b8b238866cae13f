// Stand-in for the ragdoll library's limb options.
package dev.leo.sableplayerragdoll.api;

public class RagdollLimbOptions {
	public static RagdollLimbOptions defaults() {
		return new RagdollLimbOptions();
	}
}
