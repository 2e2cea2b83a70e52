// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level;

import java.util.EnumMap;

import net.minecraft.world.entity.MobCategory;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    public static final class SpawnState {
        private final int spawnableChunkCount;
        private final Counts counts;

        public SpawnState(int spawnableChunkCount, Counts counts) { this.spawnableChunkCount = spawnableChunkCount; this.counts = counts; }
        public int getSpawnableChunkCount() { return spawnableChunkCount; }
        public Counts getMobCategoryCounts() { return counts; }
    }

    public static final class Counts extends EnumMap<MobCategory, Integer> {
        public Counts() { super(MobCategory.class); }
        public int getInt(MobCategory category) { return getOrDefault(category, 0); }
        public void increment(MobCategory category) { merge(category, 1, Integer::sum); }
    }
}
