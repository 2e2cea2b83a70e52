// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Gives world generation access to the chunks within a radius of a center chunk, reading and
 * writing them through ChunkMap.
 */
public class WorldGenRegion implements WorldGenLevel, BiomeManager.NoiseBiomeSource {
    private final ServerLevel level;
    private final ChunkMap chunks;
    private final ChunkPos center;
    private final int radius;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, ChunkMap chunks, ChunkPos center, int radius) {
        this.level = level; this.chunks = chunks; this.center = center; this.radius = radius;
        // Seeded from the world seed XOR the center's packed position, not from the game's
        // positional world-generation random factory.
        this.random = RandomSource.create(level.getSeed() ^ center.toLong());
    }

    public ServerLevel getLevel() { return level; }
    public ChunkPos getCenter() { return center; }
    @Override public long getSeed() { return level.getSeed(); }
    @Override public RandomSource getRandom() { return random; }
    @Override public MinecraftServer getServer() { return level.getServer(); }
    @Override public RegistryAccess registryAccess() { return level.registryAccess(); }
    @Override public int getHeight() { return level.getHeight(); }
    @Override public int getMinBuildHeight() { return level.getMinBuildHeight(); }
    public BiomeManager getBiomeManager() { return new BiomeManager(this, getSeed()); }

    @Override public ChunkAccess getChunk(int x, int z) {
        // Outside the radius this returns null, so reads give air or the uncached biome and writes
        // are refused, where the game stops with an error.
        return Math.abs(x - center.x) > radius || Math.abs(z - center.z) > radius ? null : chunks.regionChunk(x, z);
    }
    @Override public BlockState getBlockState(BlockPos pos) {
        ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }
    public BlockEntity getBlockEntity(BlockPos pos) {
        ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int maxUpdateDepth) {
        ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null || isOutsideBuildHeight(pos.getY())) return false;
        chunk.setBlockState(pos, state, false);
        if (state.hasBlockEntity() && chunk.getBlockEntity(pos) == null) {
            BlockEntity entity = state.getBlock().newBlockEntity(pos.immutable(), state);
            if (entity != null) chunk.setBlockEntity(entity);
        }
        return true;
    }
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        ChunkAccess chunk = getChunk(x >> 4, z >> 4);
        return chunk == null ? getMinBuildHeight() : chunk.getHeight(type, x & 15, z & 15) + 1;
    }
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        return getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
    }
    @Override public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        ChunkAccess chunk = getChunk(x >> 2, z >> 2);
        return chunk != null ? chunk.getNoiseBiome(x, y, z) : level.getUncachedNoiseBiome(x, y, z);
    }
}
