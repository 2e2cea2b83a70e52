// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server.level;

import com.mojang.datafixers.DataFixer;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Owns a dimension's ChunkMap and saved data storage and forwards chunk lookups to the ChunkMap.
 * tick only records a spawn state by counting loaded chunks within 8 chunks of a non-spectator
 * player and living mobs per category. It spawns no mobs and runs no random ticks, unlike the
 * game's chunk tick. The executor and simulation distance are ignored.
 */
public class ServerChunkCache implements LightChunkGetter {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final DimensionDataStorage dataStorage;
    public final ChunkMap chunkMap;
    private NaturalSpawner.SpawnState lastSpawnState;

    public ServerChunkCache(ServerLevel level, LevelStorageSource.LevelStorageAccess storage, DataFixer fixer, StructureTemplateManager templates,
            Executor executor, ChunkGenerator generator, int viewDistance, int simulationDistance, boolean sync,
            ChunkProgressListener progress, ChunkStatusUpdateListener status, Supplier<DimensionDataStorage> overworldData) {
        this.level = level;
        this.generator = generator;
        Path data = storage.getDimensionPath(level.dimension()).resolve("data");
        this.dataStorage = new DimensionDataStorage(data.toFile(), fixer, level.registryAccess());
        this.chunkMap = new ChunkMap(level, storage, fixer, templates, executor, null, this, generator, progress, status,
            overworldData, viewDistance, sync);
    }

    public ServerLevel getLevel() { return level; }
    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return chunkMap.randomState(); }
    public ChunkGeneratorStructureState getGeneratorState() { return chunkMap.generatorState(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public LevelChunk getChunkNow(int x, int z) { return chunkMap.getChunkNow(x, z); }
    public LevelChunk getChunk(int x, int z, boolean load) { return load ? chunkMap.getChunk(x, z) : chunkMap.getChunkNow(x, z); }
    public NaturalSpawner.SpawnState getLastSpawnState() { return lastSpawnState; }

    public void tick() {
        int range = 8, spawnable = 0;
        for (LevelChunk chunk : chunkMap.loadedChunks()) {
            int x = chunk.getPos().x, z = chunk.getPos().z;
            if (level.players().stream().anyMatch(p -> !p.isSpectator()
                && Math.abs((p.blockPosition().getX() >> 4) - x) <= range && Math.abs((p.blockPosition().getZ() >> 4) - z) <= range)) spawnable++;
        }
        NaturalSpawner.Counts counts = new NaturalSpawner.Counts();
        for (Entity entity : level.getAllEntities()) if (entity instanceof Mob mob && mob.isAlive()) counts.increment(mob.getType().getCategory());
        lastSpawnState = new NaturalSpawner.SpawnState(spawnable, counts);
    }

    public void save() {
        chunkMap.saveAll();
        dataStorage.save();
    }
}
