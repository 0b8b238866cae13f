// Stand-in for the ragdoll library's starting pose.
package dev.leo.sableplayerragdoll.api;

public record RagdollPoseSnapshot(RagdollLimbOptions limbs, float yaw) {}
