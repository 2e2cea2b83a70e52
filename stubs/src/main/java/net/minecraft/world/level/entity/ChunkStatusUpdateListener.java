// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.entity;

import net.minecraft.world.level.ChunkPos;

@FunctionalInterface
public interface ChunkStatusUpdateListener {
    void onChunkStatusChange(ChunkPos pos, Object status);
}
