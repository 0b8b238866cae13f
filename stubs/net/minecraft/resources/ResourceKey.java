// Stand-in for Minecraft's typed registry key.
package net.minecraft.resources;

public final class ResourceKey<T> {}
