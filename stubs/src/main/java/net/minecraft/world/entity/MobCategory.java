// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(70), MISC(-1);

    private final int max;
    MobCategory(int max) { this.max = max; }
    public int getMaxInstancesPerChunk() { return max; }
}
