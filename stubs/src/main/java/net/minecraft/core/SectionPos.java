// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }

    public static SectionPos of(ChunkPos chunk, int y) { return new SectionPos(chunk.x, y, chunk.z); }
    public static SectionPos bottomOf(ChunkAccess chunk) { return of(chunk.getPos(), chunk.getMinSection()); }

    public int x() { return getX(); }
    public int y() { return getY(); }
    public int z() { return getZ(); }
}
