// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }
    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }

    public static long asLong(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }
    public long toLong() { return asLong(x, z); }

    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return getMinBlockX() + 15; }
    public int getMaxBlockZ() { return getMinBlockZ() + 15; }
    public int getMiddleBlockX() { return getMinBlockX() + 8; }
    public int getMiddleBlockZ() { return getMinBlockZ() + 8; }
    public int getBlockX(int offset) { return getMinBlockX() + offset; }
    public int getBlockZ(int offset) { return getMinBlockZ() + offset; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Hash codes here differ from Minecraft's own formula, though equality is the same.
     */
    @Override public int hashCode() { return Long.hashCode(toLong()); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
