// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server.level;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

/**
 * Loads and generates chunks synchronously on the calling thread. It keeps finished chunks and the
 * unfinished neighbours that generation leaves behind. Unlike the game, it has no tickets or
 * status pipeline: a chunk goes straight from structures, noise, surface and carvers, run for
 * itself and its eight neighbours, to features and then full.
 */
public class ChunkMap {
    private static final int STRUCTURE_REACH = 8;
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState chunkGeneratorState;
    private final StructureManager structureManager;
    private final StructureTemplateManager structureTemplates;
    private final ChunkProgressListener progressListener;
    private final Path regionFolder;
    private final RegionStorageInfo storageInfo;
    private final int viewDistance;
    /**
     * Chunks are never unloaded here, while the game drops them once no ticket keeps them.
     */
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final Map<Long, ProtoChunk> protos = new HashMap<>();
    private final Set<Long> started = new HashSet<>(), carved = new HashSet<>(), fromDisk = new HashSet<>();
    private final Map<Long, Map<Structure, StructureStart>> pendingStarts = new HashMap<>();

    /**
     * The data fixer, executor, main-thread loop, light getter, status listener, overworld data
     * supplier and sync flag are all ignored in this stub. The game uses them to upgrade, schedule
     * and light chunks.
     */
    public ChunkMap(ServerLevel level, LevelStorageSource.LevelStorageAccess storage, DataFixer fixer, StructureTemplateManager templates,
            Executor executor, BlockableEventLoop<Runnable> mainThread, LightChunkGetter light, ChunkGenerator generator,
            ChunkProgressListener progress, ChunkStatusUpdateListener status, Supplier<DimensionDataStorage> overworldData,
            int viewDistance, boolean sync) {
        this.level = level;
        this.generator = generator;
        this.structureTemplates = templates;
        this.progressListener = progress;
        this.viewDistance = viewDistance;
        this.regionFolder = storage.getDimensionPath(level.dimension()).resolve("region");
        this.storageInfo = new RegionStorageInfo(storage.getLevelId(), level.dimension(), "chunk");
        NoiseGeneratorSettings settings = generator instanceof NoiseBasedChunkGenerator noise
            ? noise.generatorSettings().value() : NoiseGeneratorSettings.dummy();
        this.randomState = RandomState.create(settings, level.registryAccess().lookupOrThrow(Registries.NOISE), level.getSeed());
        this.chunkGeneratorState = generator.createState(level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET), randomState, level.getSeed());
        this.structureManager = new StructureManager(level);
    }

    public RandomState randomState() { return randomState; }
    public ChunkGeneratorStructureState generatorState() { return chunkGeneratorState; }
    public StructureManager structureManager() { return structureManager; }
    public int getViewDistance() { return viewDistance; }
    public Collection<LevelChunk> loadedChunks() { return Collections.unmodifiableCollection(chunks.values()); }
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk != null) return chunk;
        ChunkPos pos = new ChunkPos(x, z);
        ProtoChunk stored = fromDisk.remove(key) ? protos.get(key) : protos.containsKey(key) ? null : read(pos);
        chunk = new LevelChunk(level, stored != null ? stored : generate(pos));
        protos.remove(key);
        chunks.put(key, chunk);
        progressListener.onStatusChange(pos, "full");
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level, stored == null));
        return chunk;
    }

    ChunkAccess regionChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        return chunk != null ? chunk : protos.get(key);
    }

    /**
     * No light or initial mob-spawning step follows the features here, unlike the game's later
     * chunk statuses.
     */
    private ProtoChunk generate(ChunkPos pos) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) carve(pos.x + dx, pos.z + dz);
        ProtoChunk chunk = protos.get(pos.toLong());
        WorldGenRegion region = new WorldGenRegion(level, this, pos, 1);
        generator.applyBiomeDecoration(region, chunk, structureManager.forWorldGenRegion(region));
        Heightmap.primeHeightmaps(chunk, EnumSet.allOf(Heightmap.Types.class));
        progressListener.onStatusChange(pos, "features");
        return chunk;
    }

    private void carve(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        if (chunks.containsKey(key) || !carved.add(key)) return;
        for (int dx = -STRUCTURE_REACH; dx <= STRUCTURE_REACH; dx++)
            for (int dz = -STRUCTURE_REACH; dz <= STRUCTURE_REACH; dz++) startStructures(x + dx, z + dz);
        ChunkPos pos = new ChunkPos(x, z);
        ProtoChunk stored = read(pos), chunk = protos.computeIfAbsent(key, k -> stored != null ? stored : new ProtoChunk(pos, level));
        Map<Structure, StructureStart> starts = pendingStarts.remove(key);
        if (starts != null) starts.forEach(chunk::setStartForStructure);
        if (stored != null) { fromDisk.add(key); return; } // a saved neighbour is read, not generated again
        generator.createBiomes(randomState, Blender.empty(), structureManager, chunk).join();
        generator.fillFromNoise(Blender.empty(), randomState, structureManager, chunk).join();
        WorldGenRegion region = new WorldGenRegion(level, this, pos, 0);
        StructureManager structures = structureManager.forWorldGenRegion(region);
        generator.buildSurface(region, structures, randomState, chunk);
        generator.applyCarvers(region, level.getSeed(), randomState, region.getBiomeManager(), structures, chunk, GenerationStep.Carving.AIR);
        progressListener.onStatusChange(pos, "carvers");
    }

    private void startStructures(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        if (!started.add(key)) return; // chunks read from disk get their starts again from the seed, for their neighbours' pieces
        if (!level.getServer().getWorldData().worldGenOptions().generateStructures()) return;
        ChunkPos pos = new ChunkPos(x, z);
        ChunkAccess chunk = protos.containsKey(key) ? protos.get(key) : new ProtoChunk(pos, LevelHeightAccessor.create(level.getMinBuildHeight(), level.getHeight()));
        generator.createStructures(level.registryAccess(), chunkGeneratorState, structureManager, chunk, structureTemplates);
        if (!protos.containsKey(key) && !chunks.containsKey(key) && !chunk.getAllStarts().isEmpty()) pendingStarts.put(key, Map.copyOf(chunk.getAllStarts()));
    }

    /**
     * Uses one compressed NBT file per chunk, unlike the game's region files, which each hold 32
     * by 32 chunks.
     */
    private Path file(ChunkPos pos) { return regionFolder.resolve("c." + pos.x + "." + pos.z + ".dat"); }

    private ProtoChunk read(ChunkPos pos) {
        Path file = file(pos);
        if (!Files.exists(file)) return null;
        try {
            carved.add(pos.toLong());
            return ChunkSerializer.read(level, null, storageInfo, pos, NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read chunk " + pos, e);
        }
    }

    public void saveAll() {
        try {
            Files.createDirectories(regionFolder);
            for (LevelChunk chunk : chunks.values()) {
                if (!chunk.isUnsaved()) continue;
                CompoundTag tag = ChunkSerializer.write(level, chunk);
                NbtIo.writeCompressed(tag, file(chunk.getPos()));
                chunk.setUnsaved(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save chunks of " + level, e);
        }
    }
}
