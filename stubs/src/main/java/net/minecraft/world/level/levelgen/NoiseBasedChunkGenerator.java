// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.carver.CaveWorldCarver;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(generator -> generator.biomeSource),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
    ).apply(i, NoiseBasedChunkGenerator::new));
    private final Holder<NoiseGeneratorSettings> settings;

    static {
        // These entries are registered here, when this class loads; the game fills these
        // registries in its own bootstrap code instead.
        Registry.register(BuiltInRegistries.CHUNK_GENERATOR, "noise", CODEC);
        Registry.register(BuiltInRegistries.BIOME_SOURCE, "multi_noise", MultiNoiseBiomeSource.CODEC);
        Registry.register(BuiltInRegistries.STRUCTURE_PLACEMENT, "random_spread", RandomSpreadStructurePlacement.TYPE);
        DensityFunctions.bootstrap(BuiltInRegistries.DENSITY_FUNCTION_TYPE);
        Registry.register(BuiltInRegistries.CARVER, "cave", new CaveWorldCarver());
    }

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    public Holder<NoiseGeneratorSettings> generatorSettings() { return settings; }

    @Override public int getSeaLevel() { return settings.value().seaLevel(); }
    @Override public int getMinY() { return settings.value().noiseSettings().minY(); }
    @Override public int getGenDepth() { return settings.value().noiseSettings().height(); }

    private BlockState stateAt(RandomState random, int x, int y, int z) {
        double density = random.router().finalDensity().compute(new DensityFunction.SinglePointContext(x, y, z));
        if (density > 0) return settings.value().defaultBlock();
        return y < getSeaLevel() ? settings.value().defaultFluid() : null;
    }

    private int minY(LevelHeightAccessor height) { return Math.max(getMinY(), height.getMinBuildHeight()); }
    private int maxY(LevelHeightAccessor height) { return Math.min(getMinY() + getGenDepth(), height.getMaxBuildHeight()); }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++)
            for (int y = minY(chunk); y < maxY(chunk); y++) {
                BlockState state = stateAt(random, x, y, z);
                if (state != null && !state.isAir()) chunk.setBlockState(new BlockPos(x, y, z), state, false);
            }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void buildSurface(WorldGenRegion level, StructureManager structures, RandomState random, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        BlockState stone = settings.value().defaultBlock();
        for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++) {
            int depth = -1;
            for (int y = chunk.getMaxBuildHeight() - 1; y >= chunk.getMinBuildHeight(); y--) {
                BlockPos at = new BlockPos(x, y, z);
                BlockState state = chunk.getBlockState(at);
                if (!state.equals(stone)) { depth = -1; continue; }
                depth++;
                BlockState replacement = settings.value().surfaceRule().apply(depth, y, getSeaLevel());
                if (replacement != null) chunk.setBlockState(at, replacement, false);
            }
        }
    }

    @Override
    public void applyCarvers(WorldGenRegion level, long seed, RandomState random, BiomeManager biomes, StructureManager structures,
            ChunkAccess chunk, GenerationStep.Carving step) {
        ChunkPos pos = chunk.getPos();
        Holder<Biome> biome = biomes.getBiome(new BlockPos(pos.getMiddleBlockX(), getSeaLevel(), pos.getMiddleBlockZ()));
        WorldgenRandom carverRandom = new WorldgenRandom(0L);
        int index = 0;
        for (Holder<ConfiguredWorldCarver<?>> carver : biome.value().getGenerationSettings().getCarvers(step)) {
            carverRandom.setLargeFeatureSeed(seed + index++, pos.x, pos.z);
            if (carver.value().isStartChunk(carverRandom)) carver.value().carve(chunk, carverRandom);
        }
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] states = new BlockState[height.getHeight()];
        for (int y = height.getMinBuildHeight(); y < height.getMaxBuildHeight(); y++) {
            BlockState state = y >= minY(height) && y < maxY(height) ? stateAt(random, x, y, z) : null;
            states[y - height.getMinBuildHeight()] = state == null ? Blocks.AIR.defaultBlockState() : state;
        }
        return new NoiseColumn(height.getMinBuildHeight(), states);
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        for (int y = maxY(height) - 1; y >= minY(height); y--) {
            BlockState state = stateAt(random, x, y, z);
            if (state != null && type.isOpaque().test(state)) return y + 1;
        }
        return height.getMinBuildHeight();
    }
}
