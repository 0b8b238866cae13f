// Stand-in for the ragdoll library's despawn condition.
package dev.leo.sableplayerragdoll.api;

@FunctionalInterface
public interface DespawnCondition {
	boolean shouldDespawn(RagdollSession session);
}
