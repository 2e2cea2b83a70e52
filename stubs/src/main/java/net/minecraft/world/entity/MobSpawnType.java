// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, SPAWNER, EVENT }
