// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;

public interface WorldData {
    ServerLevelData overworldData();
    WorldOptions worldGenOptions();
    Difficulty getDifficulty();
    GameRules getGameRules();
}
