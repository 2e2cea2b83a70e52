// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server.level.progress;

import net.minecraft.world.level.ChunkPos;

public interface ChunkProgressListener {
    ChunkProgressListener NONE = new ChunkProgressListener() {};

    default void updateSpawnPos(ChunkPos center) {}
    default void onStatusChange(ChunkPos pos, String status) {}
    default void start() {}
    default void stop() {}
}
