// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements BlockGetter, BiomeManager.NoiseBiomeSource {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    protected volatile boolean unsaved;

    public ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        this.chunkPos = pos;
        this.levelHeightAccessor = height;
        this.sections = new LevelChunkSection[height.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    protected ChunkAccess(ChunkAccess from) {
        this.chunkPos = from.chunkPos;
        this.levelHeightAccessor = from.levelHeightAccessor;
        this.sections = from.sections;
        from.heightmaps.forEach((type, map) -> getOrCreateHeightmapUnprimed(type).setRawData(map.getRawData()));
        this.blockEntities.putAll(from.blockEntities);
        this.structureStarts.putAll(from.structureStarts);
        this.unsaved = from.unsaved;
    }

    public ChunkPos getPos() { return chunkPos; }
    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }
    @Override public int getMinBuildHeight() { return levelHeightAccessor.getMinBuildHeight(); }
    public LevelChunkSection[] getSections() { return sections; }
    public LevelChunkSection getSection(int index) { return sections[index]; }

    public int getHighestFilledSectionIndex() {
        for (int i = sections.length - 1; i >= 0; i--) if (!sections[i].hasOnlyAir()) return i;
        return -1;
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        // Outside the build height this gives plain air, as Minecraft's LevelChunk does, whereas
        // Minecraft's ProtoChunk gives void air there.
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        return sections[getSectionIndex(y)].getBlockState(pos.getX(), y, pos.getZ());
    }

    public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean moving);

    protected BlockState setInSection(BlockPos pos, BlockState state) {
        int y = pos.getY();
        // A y outside the build height gives null here, whereas Minecraft's
        // ProtoChunk.setBlockState returns void air for it.
        if (isOutsideBuildHeight(y)) return null;
        BlockState old = sections[getSectionIndex(y)].setBlockState(pos.getX(), y, pos.getZ(), state);
        if (old == state) return old;
        for (Heightmap map : heightmaps.values()) map.update(pos.getX() & 15, y, pos.getZ() & 15, state);
        if (old.hasBlockEntity() && old.getBlock() != state.getBlock()) removeBlockEntity(pos);
        unsaved = true;
        return old;
    }

    public void setBlockEntity(BlockEntity entity) { blockEntities.put(entity.getBlockPos(), entity); unsaved = true; }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }
    public Map<Heightmap.Types, Heightmap> getHeightmaps() { return heightmaps; }

    public int getHeight(Heightmap.Types type, int x, int z) {
        if (!heightmaps.containsKey(type)) Heightmap.primeHeightmaps(this, java.util.EnumSet.of(type));
        return heightmaps.get(type).getFirstAvailable(x & 15, z & 15) - 1;
    }

    public void fillBiomesFromNoise(BiomeResolver source, Climate.Sampler sampler) {
        int qx = QuartPos.fromBlock(chunkPos.getMinBlockX()), qz = QuartPos.fromBlock(chunkPos.getMinBlockZ());
        for (int i = 0; i < sections.length; i++) {
            int qy = QuartPos.fromBlock((getMinSection() + i) << 4);
            for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) for (int z = 0; z < 4; z++)
                sections[i].setNoiseBiome(x, y, z, source.getNoiseBiome(qx + x, qy + y, qz + z, sampler));
        }
    }

    /**
     * A failure in this lookup propagates as it is, whereas Minecraft wraps such a failure in a
     * crash report.
     */
    @Override public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int min = QuartPos.fromBlock(getMinBuildHeight()), max = QuartPos.fromBlock(getMaxBuildHeight()) - 1;
        int qy = Math.max(min, Math.min(max, quartY));
        return sections[getSectionIndex(QuartPos.toBlock(qy))].getNoiseBiome(quartX, qy, quartZ);
    }

    public StructureStart getStartForStructure(Structure structure) { return structureStarts.get(structure); }
    public Map<Structure, StructureStart> getAllStarts() { return Collections.unmodifiableMap(structureStarts); }
    public void setStartForStructure(Structure structure, StructureStart start) { structureStarts.put(structure, start); unsaved = true; }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
        if (!unsaved) blockEntities.values().forEach(BlockEntity::clearChanged);
    }
    public boolean isUnsaved() { return unsaved || blockEntities.values().stream().anyMatch(BlockEntity::isChanged); }
}
