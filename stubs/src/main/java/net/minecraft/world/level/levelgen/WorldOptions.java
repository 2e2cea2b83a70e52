// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures) {
}
