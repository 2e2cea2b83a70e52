// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;

public class PrimaryLevelData implements WorldData, ServerLevelData {
    private final WorldOptions options;
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty;
    private boolean initialized;
    private BlockPos spawn = new BlockPos(0, 0, 0);
    private float spawnAngle;
    private long gameTime, dayTime;

    private CompoundTag dimensions = new CompoundTag();

    public PrimaryLevelData(WorldOptions options, Difficulty difficulty) { this.options = options; this.difficulty = difficulty; }

    @Override public ServerLevelData overworldData() { return this; }
    @Override public WorldOptions worldGenOptions() { return options; }
    @Override public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    @Override public GameRules getGameRules() { return gameRules; }
    @Override public boolean isInitialized() { return initialized; }
    @Override public void setInitialized(boolean initialized) { this.initialized = initialized; }
    @Override public void setSpawn(BlockPos pos, float angle) { spawn = pos.immutable(); spawnAngle = angle; }
    @Override public BlockPos getSpawnPos() { return spawn; }
    @Override public float getSpawnAngle() { return spawnAngle; }
    @Override public long getGameTime() { return gameTime; }
    @Override public void setGameTime(long time) { gameTime = time; }
    @Override public long getDayTime() { return dayTime; }
    @Override public void setDayTime(long time) { dayTime = time; }

    /** Each dimension's chunk generator, encoded when the world is saved, so a world keeps the generator it was made with. */
    public CompoundTag dimensions() { return dimensions; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("Dimensions", dimensions);
        // Seed and structure flag sit at the top level, not inside Minecraft's WorldGenSettings
        // compound.
        tag.putLong("Seed", options.seed());
        tag.putBoolean("GenerateStructures", options.generateStructures());
        // The difficulty goes in by enum name, while Minecraft stores its numeric id as a byte.
        tag.putString("Difficulty", difficulty.name());
        tag.putBoolean("Initialized", initialized);
        tag.putInt("SpawnX", spawn.getX()); tag.putInt("SpawnY", spawn.getY()); tag.putInt("SpawnZ", spawn.getZ());
        tag.putFloat("SpawnAngle", spawnAngle);
        tag.putLong("Time", gameTime);
        tag.putLong("DayTime", dayTime);
        // Only this game rule is saved, so other rules revert to defaults on reload, whereas
        // Minecraft saves every rule.
        tag.putBoolean("doMobSpawning", gameRules.getBoolean(GameRules.RULE_DOMOBSPAWNING));
        return tag;
    }

    public static PrimaryLevelData load(CompoundTag tag) {
        PrimaryLevelData data = new PrimaryLevelData(new WorldOptions(tag.getLong("Seed"), tag.getBoolean("GenerateStructures")),
            Difficulty.valueOf(tag.getString("Difficulty")));
        data.initialized = tag.getBoolean("Initialized");
        data.dimensions = tag.getCompound("Dimensions");
        data.spawn = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
        data.spawnAngle = tag.getFloat("SpawnAngle");
        data.gameTime = tag.getLong("Time");
        data.dayTime = tag.getLong("DayTime");
        data.gameRules.getRule(GameRules.RULE_DOMOBSPAWNING).set(tag.getBoolean("doMobSpawning"));
        return data;
    }
}
