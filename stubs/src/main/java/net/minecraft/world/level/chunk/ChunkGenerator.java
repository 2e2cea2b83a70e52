// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Keeps the game's codec dispatch and abstract steps, but simplifies biome filling, decoration and
 * structure starts, so its output differs from the game's world generation.
 */
public abstract class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec()
            .dispatch(ChunkGenerator::codec, Function.identity());
    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() { return biomeSource; }

    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> sets, RandomState random, long seed) {
        return ChunkGeneratorStructureState.createForNormal(random, seed, biomeSource, sets);
    }

    /**
     * Fills biomes at once and ignores the blender, while the game runs this step on a background
     * executor and resolves biomes through the blender.
     */
    public CompletableFuture<ChunkAccess> createBiomes(RandomState random, Blender blender, StructureManager structures, ChunkAccess chunk) {
        chunk.fillBiomesFromNoise(biomeSource, random.sampler());
        return CompletableFuture.completedFuture(chunk);
    }

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk);

    public abstract void buildSurface(WorldGenRegion level, StructureManager structures, RandomState random, ChunkAccess chunk);

    public abstract void applyCarvers(WorldGenRegion level, long seed, RandomState random, BiomeManager biomes,
            StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step);

    public abstract int getSeaLevel();

    public abstract int getMinY();

    public abstract int getGenDepth();

    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random);

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random);

    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        ChunkPos pos = chunk.getPos();
        BoundingBox box = new BoundingBox(pos.getMinBlockX(), chunk.getMinBuildHeight(), pos.getMinBlockZ(),
                pos.getMaxBlockX(), chunk.getMaxBuildHeight() - 1, pos.getMaxBlockZ());
        WorldgenRandom random = new WorldgenRandom(0L);
        long decorationSeed = random.setDecorationSeed(level.getSeed(), pos.getMinBlockX(), pos.getMinBlockZ());
        Set<Holder<Biome>> biomes = new HashSet<>();
        // Gathers biomes from this chunk only, while the game also gathers them from the eight
        // neighbouring chunks.
        for (int y = QuartPos.fromBlock(chunk.getMinBuildHeight()); y < QuartPos.fromBlock(chunk.getMaxBuildHeight()); y++)
            for (int x = 0; x < 4; x++) for (int z = 0; z < 4; z++)
                biomes.add(chunk.getNoiseBiome(QuartPos.fromBlock(pos.getMinBlockX()) + x, y, QuartPos.fromBlock(pos.getMinBlockZ()) + z));
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            int index = 0;
            for (StructureStart start : structures.startsIntersecting(box)) {
                if (start.getStructure().step() != step) continue;
                random.setFeatureSeed(decorationSeed, index++, step.ordinal());
                start.placeInChunk(level, structures, this, random, box, pos);
            }
            Set<Holder<PlacedFeature>> placed = new HashSet<>();
            for (Holder<Biome> biome : biomes) {
                List<List<Holder<PlacedFeature>>> features = biome.value().getGenerationSettings().features();
                if (step.ordinal() >= features.size()) continue;
                for (Holder<PlacedFeature> feature : features.get(step.ordinal())) {
                    if (!placed.add(feature)) continue;
                    random.setFeatureSeed(decorationSeed, index++, step.ordinal());
                    // Features start at block y 0 here, while the game starts them at the bottom
                    // section of the level.
                    feature.value().place(level, this, random, new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ()));
                }
            }
        }
    }

    public void createStructures(RegistryAccess registries, ChunkGeneratorStructureState state, StructureManager structures,
            ChunkAccess chunk, StructureTemplateManager templates) {
        ChunkPos pos = chunk.getPos();
        SectionPos section = SectionPos.bottomOf(chunk);
        for (Holder<StructureSet> set : state.possibleStructureSets()) {
            if (!set.value().placement().isStructureChunk(state, pos.x, pos.z)) continue;
            // Tries entries in list order and keeps the first that generates, while the game picks
            // among several entries by weight.
            for (StructureSet.StructureSelectionEntry entry : set.value().structures()) {
                if (tryGenerateStructure(entry, structures, registries, state.randomState(), templates, state.getLevelSeed(), chunk, pos, section)) break;
            }
        }
    }

    public boolean tryGenerateStructure(StructureSet.StructureSelectionEntry entry, StructureManager structures, RegistryAccess registries,
            RandomState random, StructureTemplateManager templates, long seed, ChunkAccess chunk, ChunkPos pos, SectionPos section) {
        Structure structure = entry.structure().value();
        // Passes a reference count of 0, while the game passes the number of references already
        // recorded for the structure.
        StructureStart start = structure.generate(registries, this, biomeSource, random, templates, seed, pos, 0, chunk, structure.biomes());
        if (!start.isValid()) return false;
        structures.setStartForStructure(section, structure, start, chunk);
        return true;
    }
}
