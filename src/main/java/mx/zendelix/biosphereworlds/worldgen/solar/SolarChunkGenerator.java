/*
 * Runs vanilla noise generation only inside solar bodies and paints the body volumes after each
 * stage. `createState` binds the generator to a seed: it builds the layout, the volume painter,
 * the satellite minerals, an optional adapted terrain `RandomState`, and binds the biome source.
 * Every later stage reaches this state through `world()`, which throws until that binding has
 * happened. Each stage marks the chunk with the layout, runs the vanilla step only for chunks that
 * touch a planet, then applies a painter pass. Structures located by eyes of ender are moved into
 * a dedicated set placed by `SolarPlacement`, and the central chunk of each system must end up
 * holding a valid start for one of them.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.event.SatelliteMineralCatalog;
import mx.zendelix.biosphereworlds.mixin.accessor.SolarRandomStateAccess;
import mx.zendelix.biosphereworlds.mixin.accessor.SolarStructureStateInvoker;
import mx.zendelix.biosphereworlds.worldgen.BiosphereBiomeSourceAccess;
import mx.zendelix.biosphereworlds.worldgen.SatelliteLayers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Carves true planets out of vanilla surface generation for each isolated solar system. */
public final class SolarChunkGenerator extends NoiseBasedChunkGenerator {
    public static final MapCodec<SolarChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(generator -> generator.solarBiomes.source()),
            Biome.CODEC.fieldOf("void_biome").forGetter(generator -> generator.solarBiomes.voidBiome()),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings),
            // Settings are left out while unbound so that they are configured when the seed is bound.
            SolarSettings.CODEC.optionalFieldOf("solar").forGetter(generator ->
                    generator.boundWorld == null && generator.configureOnBind
                            ? Optional.empty()
                            : Optional.of(generator.solarSettings()))
    ).apply(instance, (source, voidBiome, noise, solar) ->
            new SolarChunkGenerator(
                    new SolarBiomeSource(source, voidBiome,
                            solar.orElseGet(SolarSettings::defaults)),
                    noise,
                    solar.orElseGet(SolarSettings::defaults),
                    solar.isEmpty())));

    private final SolarBiomeSource solarBiomes;
    /**
     * Serves as the bound settings too, unless `configureOnBind` is set.
     */
    private final SolarSettings initialSettings;
    private final boolean configureOnBind;
    /**
     * Assigned once inside the synchronized `createState`; volatile so that generation threads see
     * the complete record.
     */
    private volatile BoundWorld boundWorld;

    /**
     * Everything derived from the bound seed, kept together so it is published in one write.
     */
    private record BoundWorld(
            long seed,
            SolarSettings settings,
            SolarLayout layout,
            RandomState terrainRandom,
            SolarVolumePainter volume,
            List<Holder<Structure>> strongholds
    ) {
    }

    public SolarChunkGenerator(
            BiomeSource source,
            Holder<Biome> voidBiome,
            Holder<NoiseGeneratorSettings> noise,
            SolarSettings solar
    ) {
        // Settings supplied here are kept at binding, because `configureOnBind` is false.
        this(new SolarBiomeSource(source, voidBiome, solar), noise, solar, false);
    }

    private SolarChunkGenerator(
            SolarBiomeSource source,
            Holder<NoiseGeneratorSettings> noise,
            SolarSettings solar,
            boolean configureOnBind
    ) {
        // When the wrapped source is multi-noise, vanilla receives it directly rather than the
        // solar wrapper. It is then handed the wrapper through `BiosphereBiomeSourceAccess` below,
        // if it implements that interface.
        super(source.source() instanceof MultiNoiseBiomeSource
                ? source.source()
                : source, noise);
        this.solarBiomes = source;
        if (getBiomeSource() instanceof BiosphereBiomeSourceAccess access) {
            access.biosphereworlds$setSolarBiomes(source);
        }
        this.initialSettings = solar;
        this.configureOnBind = configureOnBind;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    public SolarSettings solarSettings() {
        BoundWorld bound = boundWorld;
        return bound == null ? initialSettings : bound.settings();
    }

    public SolarLayout layout() {
        return world().layout();
    }

    /**
     * Shared gate for every generation method and for `layout()`; calling any of them before
     * `createState` throws.
     */
    private BoundWorld world() {
        BoundWorld bound = boundWorld;
        if (bound == null) throw new IllegalStateException("Solar generator used before seed binding");
        return bound;
    }

    /**
     * Synchronized so that concurrent first calls bind exactly once.
     */
    @Override
    public synchronized ChunkGeneratorStructureState createState(
            HolderLookup<StructureSet> sets,
            RandomState random,
            long seed
    ) {
        var entries = sets.listElements()
                .flatMap(set -> set.value().structures().stream())
                .filter(entry -> entry.structure().is(StructureTags.EYE_OF_ENDER_LOCATED))
                .distinct()
                .toList();
        // Entries other than `minecraft:stronghold` are preferred. If a datapack tags one added
        // structure alongside the vanilla stronghold, only the added one becomes central; if the
        // stronghold is the only tagged entry, it is used.
        var custom = entries.stream()
                .filter(entry -> !entry.structure().is(ResourceKey.create(
                        Registries.STRUCTURE, ResourceLocation.withDefaultNamespace("stronghold"))))
                .toList();
        var centralEntries = custom.isEmpty() ? entries : custom;
        if (centralEntries.isEmpty()) {
            throw new IllegalStateException("Solar requires a structure in #minecraft:eye_of_ender_located");
        }
        if (boundWorld == null) {
            SolarSettings settings = configureOnBind ? SolarSettings.configured() : initialSettings;
            var geometry = new SolarLayout(seed, settings.geometry(), settings.layoutVersion(),
                    settings.general().placement());
            List<SatelliteLayers.Mineral> minerals = List.of();
            // Minerals are resolved only when the geometry declares satellites; otherwise the
            // painter gets an empty list.
            if (settings.geometry().satelliteCount() > 0) {
                var mods = settings.general().satellites();
                var resolved = SatelliteMineralCatalog.resolve(BuiltInRegistries.BLOCK,
                        mods.included(), mods.excluded(), mods.modWeight(), mods.modDensity());
                minerals = resolved.requireSelectable("Solar");
                BiosphereWorlds.LOGGER.info(
                        "Solar satellite minerals bound: candidates={} excluded={} ignored={}",
                        minerals, resolved.excluded(), resolved.ignored());
                if (!resolved.ignored().isEmpty()) {
                    BiosphereWorlds.LOGGER.warn("Solar satellite mineral entries ignored: {}", resolved.ignored());
                }
            }
            // Only layout version 5 and later get an adapted terrain state; for older layouts
            // `terrainRandom` falls back to the caller's state.
            RandomState terrain = settings.layoutVersion() >= 5
                    ? createTerrainRandom(random, seed, geometry, settings)
                    : null;
            var volume = new SolarVolumePainter(geometry, settings, minerals, getSeaLevel());
            // The biome source is bound before `boundWorld` is published, so any thread that
            // passes `world()` can already query biomes.
            solarBiomes.bind(geometry, settings);
            boundWorld = new BoundWorld(seed, settings, geometry, terrain, volume,
                    centralEntries.stream().map(StructureSet.StructureSelectionEntry::structure).distinct().toList());
        } else if (boundWorld.seed() != seed) {
            throw new IllegalStateException("Solar generator shared between different seeds");
        }
        // Each set is rebuilt without eye-of-ender-located or stronghold-type entries while
        // keeping its placement; sets left empty are dropped.
        var structureSets = new ArrayList<Holder<StructureSet>>();
        sets.listElements().forEach(set -> {
            var values = set.value().structures().stream()
                    .filter(entry -> !entry.structure().is(StructureTags.EYE_OF_ENDER_LOCATED)
                            && !(entry.structure().value() instanceof StrongholdStructure))
                    .toList();
            if (!values.isEmpty()) {
                structureSets.add(Holder.direct(new StructureSet(values, set.value().placement())));
            }
        });
        // The central candidates get their own set, placed from the bound settings' geometry.
        structureSets.add(Holder.direct(new StructureSet(centralEntries, new SolarPlacement(solarSettings().geometry()))));
        return SolarStructureStateInvoker.biosphereworlds$create(
                terrainRandom(random), getBiomeSource(), seed, seed, List.copyOf(structureSets));
    }

    /**
     * Compares by identity against the resolved central candidates.
     */
    public boolean isCentralStronghold(Structure structure) {
        return world().strongholds().stream().anyMatch(holder -> holder.value() == structure);
    }

    private RandomState createTerrainRandom(
            RandomState original,
            long seed,
            SolarLayout geometry,
            SolarSettings settings
    ) {
        // Copies the template settings, changing only the noise router, which
        // `SolarDensityFunction` adapts to the layout and environment.
        NoiseGeneratorSettings template = generatorSettings().value();
        var terrain = new NoiseGeneratorSettings(
                template.noiseSettings(),
                template.defaultBlock(),
                template.defaultFluid(),
                SolarDensityFunction.adapt(template.noiseRouter(), geometry, settings.environment()),
                template.surfaceRule(),
                template.spawnTarget(),
                template.seaLevel(),
                template.disableMobGeneration(),
                template.isAquifersEnabled(),
                template.oreVeinsEnabled(),
                template.useLegacyRandomSource());
        // Reuses the noise parameters held by the caller's `RandomState` with the same seed, so
        // only the router differs.
        return RandomState.create(
                terrain,
                ((SolarRandomStateAccess) (Object) original).biosphereworlds$noiseParameters(),
                seed);
    }

    /** Returns the shell block state of the given body. */
    public BlockState shellState(SolarLayout.Body body) {
        return world().volume().shellState(body);
    }

    private RandomState terrainRandom(RandomState original) {
        RandomState bound = world().terrainRandom();
        return bound == null ? original : bound;
    }

    /**
     * The cast fails if the chunk does not implement `SolarChunkAccess`.
     */
    private void mark(ChunkAccess chunk) {
        ((SolarChunkAccess) chunk).biosphereworlds$solarLayout(layout());
    }

    @Override
    public CompletableFuture<ChunkAccess> createBiomes(
            RandomState random,
            Blender blender,
            StructureManager structures,
            ChunkAccess chunk
    ) {
        // Biomes are created for every chunk, including empty space, which the biome source fills
        // with the void biome.
        mark(chunk);
        return super.createBiomes(terrainRandom(random), blender, structures, chunk);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(
            Blender blender,
            RandomState random,
            StructureManager structures,
            ChunkAccess chunk
    ) {
        mark(chunk);
        // Chunks that touch no planet skip vanilla noise and are returned unfilled; the NOISE pass
        // runs only after a vanilla fill.
        if (!touchesPlanet(chunk)) return CompletableFuture.completedFuture(chunk);
        return super.fillFromNoise(blender, terrainRandom(random), structures, chunk)
                .thenApply(generated -> {
                    paintVolume(generated, SolarVolumePainter.Pass.NOISE);
                    return generated;
                });
    }

    @Override
    public void buildSurface(
            WorldGenRegion level,
            StructureManager structures,
            RandomState random,
            ChunkAccess chunk
    ) {
        mark(chunk);
        // The SURFACE pass is painted on every chunk, even where vanilla surface building is
        // skipped.
        if (touchesPlanet(chunk)) super.buildSurface(level, structures, terrainRandom(random), chunk);
        paintVolume(chunk, SolarVolumePainter.Pass.SURFACE);
    }

    @Override
    public void applyCarvers(
            WorldGenRegion level,
            long seed,
            RandomState random,
            BiomeManager biomes,
            StructureManager structures,
            ChunkAccess chunk,
            GenerationStep.Carving step
    ) {
        mark(chunk);
        // Vanilla carvers run only for layouts older than version 5; the SHELL pass runs
        // regardless.
        if (solarSettings().layoutVersion() < 5
                && touchesPlanet(chunk)) {
            super.applyCarvers(level, seed, terrainRandom(random), biomes, structures, chunk, step);
        }
        paintVolume(chunk, SolarVolumePainter.Pass.SHELL);
    }

    @Override
    public void applyBiomeDecoration(
            WorldGenLevel level,
            ChunkAccess chunk,
            StructureManager structures
    ) {
        mark(chunk);
        if (touchesPlanet(chunk)) super.applyBiomeDecoration(level, chunk, structures);
        // The SHELL pass runs again after decoration, and guardian cages are placed after it.
        paintVolume(chunk, SolarVolumePainter.Pass.SHELL);
        SolarGuardians.placeCages(chunk, this);
    }

    @Override
    public void createStructures(
            RegistryAccess registries,
            ChunkGeneratorStructureState state,
            StructureManager structures,
            ChunkAccess chunk,
            StructureTemplateManager templates
    ) {
        mark(chunk);
        // Vanilla structure starts are created first, and only the chunk holding the system centre
        // is then validated.
        super.createStructures(registries, state, structures, chunk, templates);
        // The centre's block coordinates are truncated to int, then floor-divided by 16 to get
        // chunk coordinates; for example, x = -5.5 becomes -5, and `floorDiv(-5, 16)` gives chunk
        // -1.
        var center = layout().systemAtBlock(chunk.getPos().getMiddleBlockX(),
                chunk.getPos().getMiddleBlockZ()).central();
        if (chunk.getPos().x != Math.floorDiv((int) center.x(), 16)
                || chunk.getPos().z != Math.floorDiv((int) center.z(), 16)) {
            return;
        }
        // Valid if any central candidate has a valid start in this chunk; otherwise the exception
        // aborts this chunk's generation.
        boolean valid = world().strongholds().stream().anyMatch(holder -> {
            StructureStart start = structures.getStartForStructure(
                    SectionPos.bottomOf(chunk), holder.value(), chunk);
            return start != null && start.isValid();
        });
        if (!valid) {
            throw new IllegalStateException("Solar central stronghold failed biome/structure/containment validation at "
                    + chunk.getPos() + "; candidates=" + world().strongholds());
        }
    }

    @Override
    public NoiseColumn getBaseColumn(
            int x,
            int z,
            LevelHeightAccessor height,
            RandomState random
    ) {
        // Takes the vanilla column from the terrain state, then sets to air each height where
        // `bodyAt` with argument 2 finds no body.
        var column = super.getBaseColumn(x, z, height, terrainRandom(random));
        for (int y = height.getMinBuildHeight(); y < height.getMaxBuildHeight(); y++) {
            if (layout().bodyAt(x, y, z, 2) == null) {
                column.setBlock(y, Blocks.AIR.defaultBlockState());
            }
        }
        return column;
    }

    @Override
    public int getBaseHeight(
            int x,
            int z,
            Heightmap.Types type,
            LevelHeightAccessor height,
            RandomState random
    ) {
        // Scans down from the top for the first block that matches the heightmap's opacity test
        // and returns the height above it: a top opaque block at y = 63 gives 64. A column with no
        // match returns the minimum build height.
        var column = getBaseColumn(x, z, height, random);
        for (int y = height.getMaxBuildHeight() - 1; y >= height.getMinBuildHeight(); y--) {
            if (type.isOpaque().test(column.getBlock(y))) return y + 1;
        }
        return height.getMinBuildHeight();
    }

    private void paintVolume(ChunkAccess chunk, SolarVolumePainter.Pass pass) {
        world().volume().paint(chunk, pass);
    }

    private boolean touchesPlanet(ChunkAccess chunk) {
        return world().volume().touchesPlanet(chunk);
    }

    /**
     * Static entry point that passes straight through to the volume painter's heightmap rule.
     */
    public static BlockState heightmapState(ChunkAccess chunk, BlockPos pos, BlockState state) {
        return SolarVolumePainter.heightmapState(chunk, pos, state);
    }
}
