// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface ServerLevelData {
    boolean isInitialized();
    void setInitialized(boolean initialized);
    void setSpawn(BlockPos pos, float angle);
    BlockPos getSpawnPos();
    float getSpawnAngle();
    long getGameTime();
    void setGameTime(long time);
    long getDayTime();
    void setDayTime(long time);
}
