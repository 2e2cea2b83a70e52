// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

/**
 * Holds the dimension levels, world data and storage, builds the levels from the given generators
 * and saves them with level.dat. This stub has no game loop or players of its own, so tickServer
 * only counts ticks and ticks each level. A new world's spawn is always put at x 0, z 0 at the
 * generator's surface height, where the game searches for a suitable spawn point.
 */
public class MinecraftServer {
    private final LevelStorageSource.LevelStorageAccess storage;
    private final RegistryAccess registries;
    private final PrimaryLevelData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;

    public MinecraftServer(LevelStorageSource.LevelStorageAccess storage, RegistryAccess registries, PrimaryLevelData worldData) {
        this.storage = storage; this.registries = registries; this.worldData = worldData;
    }

    private static Path levelDat(LevelStorageSource.LevelStorageAccess storage) { return storage.getDimensionPath(Level.OVERWORLD).resolve("level.dat"); }

    public static PrimaryLevelData readWorldData(LevelStorageSource.LevelStorageAccess storage) {
        Path file = levelDat(storage);
        if (!Files.exists(file)) return null;
        try {
            return PrimaryLevelData.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    public RegistryAccess registryAccess() { return registries; }
    public WorldData getWorldData() { return worldData; }
    public LevelStorageSource.LevelStorageAccess getStorage() { return storage; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    public int getTickCount() { return tickCount; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public void createLevels(Map<ResourceKey<Level>, ChunkGenerator> dimensions, ChunkProgressListener progress) {
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        dimensions.forEach((key, generator) -> levels.put(key, new ServerLevel(this, storage, key, generator, progress)));
        ServerLevel overworld = overworld();
        if (overworld != null && !worldData.isInitialized()) {
            if (!NeoForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(overworld, worldData)).isCanceled()) {
                ChunkGenerator generator = overworld.getChunkSource().getGenerator();
                int y = generator.getBaseHeight(0, 0, Heightmap.Types.WORLD_SURFACE_WG, overworld, overworld.getChunkSource().randomState());
                worldData.setSpawn(new BlockPos(0, y, 0), 0.0F);
            }
            worldData.setInitialized(true);
        }
    }

    public void tickServer(BooleanSupplier hasTime) {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick(hasTime);
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.save();
            worldData.dimensions().put(level.dimension().location().toString(),
                ChunkGenerator.CODEC.encodeStart(NbtOps.INSTANCE, level.getChunkSource().getGenerator()).getOrThrow());
        }
        try {
            Files.createDirectories(levelDat(storage).getParent());
            NbtIo.writeCompressed(worldData.save(), levelDat(storage));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save world data", e);
        }
    }
}
