// Stand-in for Minecraft's attribute table.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes { MOVEMENT_SPEED, BLOCK_BREAK_SPEED, ATTACK_DAMAGE }
