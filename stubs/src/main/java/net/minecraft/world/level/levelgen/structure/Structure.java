// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public Predicate<Holder<Biome>> biomes() { return settings.biomes(); }

    public GenerationStep.Decoration step() { return settings.step(); }

    public StructureStart generate(RegistryAccess registries, ChunkGenerator generator, BiomeSource biomeSource, RandomState random,
            StructureTemplateManager templates, long seed, ChunkPos pos, int references, LevelHeightAccessor height,
            Predicate<Holder<Biome>> validBiome) {
        GenerationContext context = new GenerationContext(registries, generator, biomeSource, random, templates, seed, pos, height, validBiome);
        Optional<GenerationStub> stub = findGenerationPoint(context).filter(candidate -> {
            BlockPos at = candidate.position();
            return validBiome.test(biomeSource.getNoiseBiome(QuartPos.fromBlock(at.getX()), QuartPos.fromBlock(at.getY()),
                    QuartPos.fromBlock(at.getZ()), random.sampler()));
        });
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructureStart start = new StructureStart(this, pos, references, stub.get().getPiecesBuilder().build());
        if (start.isValid()) return start;
        return StructureStart.INVALID_START;
    }

    public abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /**
     * Only biomes and step are kept here; Minecraft's settings also carry spawn overrides and
     * terrain adaptation.
     */
    public record StructureSettings(Predicate<Holder<Biome>> biomes, GenerationStep.Decoration step) {}

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager structureTemplateManager, WorldgenRandom random, long seed,
            ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
                StructureTemplateManager templates, long seed, ChunkPos chunkPos, LevelHeightAccessor height, Predicate<Holder<Biome>> validBiome) {
            this(registryAccess, chunkGenerator, biomeSource, randomState, templates, makeRandom(seed, chunkPos), seed, chunkPos, height, validBiome);
        }

        private static WorldgenRandom makeRandom(long seed, ChunkPos pos) {
            WorldgenRandom random = new WorldgenRandom(0L);
            random.setLargeFeatureSeed(seed, pos.x, pos.z);
            return random;
        }
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
