/*
 * Holds the world-generation recipe a classic level keeps: sphere geometry, shell and bridge
 * blocks, bedrock, ocean, structure options and satellite minerals, with codecs that write and
 * read it under snake_case keys. capture() builds one from the live SphereLayout and SphereConfig
 * values, and decoding rebuilds one from saved data. Both paths pass through the compact
 * constructor, which copies the lists and rejects bad radii or active satellites that have no
 * usable mineral. validateBlocks() then checks block ids against the registry, and Bound pairs the
 * settings with a SphereLayout built from their geometry so shell blocks can be recognised.
 */
package mx.zendelix.biosphereworlds.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.event.SatelliteMineralCatalog;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Recipe snapshot stored on each classic level. */
public record ClassicWorldSettings(
        SphereLayout.Params geometry,
        List<String> shellBlocks,
        SphereConfig.BedrockMode bedrockMode,
        boolean onlyUpperHemisphere,
        boolean closeOpenTop,
        Bridges bridges,
        Ocean ocean,
        Structures structures,
        List<SatelliteLayers.Mineral> minerals
) {
    public record Bridges(boolean enabled, int radius, String block) {
        /**
         * 46,340 is the largest int whose square, 2,147,395,600, stays below Integer.MAX_VALUE.
         */
        public static final Codec<Bridges> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.fieldOf("enabled").forGetter(Bridges::enabled),
                Codec.intRange(0, 46_340).fieldOf("radius").forGetter(Bridges::radius),
                Codec.STRING.fieldOf("block").forGetter(Bridges::block)
        ).apply(i, Bridges::new));
    }

    public record Ocean(boolean enabled, int width, int depth) {
        /**
         * Width and depth each accept only 0..100, and a value outside that range makes decoding
         * fail.
         */
        public static final Codec<Ocean> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.fieldOf("enabled").forGetter(Ocean::enabled),
                Codec.intRange(0, 100).fieldOf("width").forGetter(Ocean::width),
                Codec.intRange(0, 100).fieldOf("depth").forGetter(Ocean::depth)
        ).apply(i, Ocean::new));
    }

    public record Structures(boolean restricted, int margin) {
        /**
         * The margin accepts 0..128 and is stored even when restricted is false.
         */
        public static final Codec<Structures> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.fieldOf("restricted").forGetter(Structures::restricted),
                Codec.intRange(0, 128).fieldOf("margin").forGetter(Structures::margin)
        ).apply(i, Structures::new));
    }

    /**
     * Maps the thirteen SphereLayout.Params components to keys, and the saved key for maxRadius is
     * "radius", not "max_radius". Each field's own range is checked here, while the order of
     * paired min and max fields is checked in decodeGeometry.
     */
    private static final Codec<SphereLayout.Params> GEOMETRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("spacing").forGetter(SphereLayout.Params::spacing),
            Codec.INT.fieldOf("center_y").forGetter(SphereLayout.Params::centerY),
            Codec.intRange(1, 46_340).fieldOf("min_radius").forGetter(SphereLayout.Params::minRadius),
            Codec.intRange(1, 46_340).fieldOf("radius").forGetter(SphereLayout.Params::maxRadius),
            Codec.BOOL.fieldOf("satellites_enabled").forGetter(SphereLayout.Params::satellitesEnabled),
            Codec.intRange(0, 64).fieldOf("satellites_max_count")
                    .forGetter(SphereLayout.Params::satellitesMaxCount),
            Codec.intRange(1, 100).fieldOf("satellites_min_size_percent")
                    .forGetter(SphereLayout.Params::satellitesMinSizePercent),
            Codec.intRange(1, 100).fieldOf("satellites_max_size_percent")
                    .forGetter(SphereLayout.Params::satellitesMaxSizePercent),
            Codec.intRange(0, 1_000).fieldOf("satellites_min_gap_percent")
                    .forGetter(SphereLayout.Params::satellitesMinGapPercent),
            Codec.intRange(0, 1_000).fieldOf("satellites_max_gap_percent")
                    .forGetter(SphereLayout.Params::satellitesMaxGapPercent),
            Codec.intRange(0, 1_024).fieldOf("satellites_min_gap_blocks")
                    .forGetter(SphereLayout.Params::satellitesMinGapBlocks),
            Codec.intRange(0, 90).fieldOf("satellites_min_elevation_degrees")
                    .forGetter(SphereLayout.Params::satellitesMinElevationDegrees),
            Codec.intRange(0, 90).fieldOf("satellites_max_elevation_degrees")
                    .forGetter(SphereLayout.Params::satellitesMaxElevationDegrees)
    ).apply(i, ClassicWorldSettings::decodeGeometry));

    /**
     * The saved key "density" holds densityPermille, and weight has no upper bound; the Mineral
     * constructor repeats the non-negative and 0..1000 checks.
     */
    private static final Codec<SatelliteLayers.Mineral> MINERAL_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("block").forGetter(SatelliteLayers.Mineral::blockId),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("weight").forGetter(SatelliteLayers.Mineral::weight),
            Codec.intRange(0, 1_000).fieldOf("density").forGetter(SatelliteLayers.Mineral::densityPermille)
    ).apply(i, SatelliteLayers.Mineral::new));

    /**
     * Every key goes through fieldOf and is therefore required, so a recipe missing any field
     * fails to decode. bedrock_mode is stored as the enum constant's name, and an unknown name
     * makes Enum.valueOf throw IllegalArgumentException.
     */
    public static final Codec<ClassicWorldSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            GEOMETRY_CODEC.fieldOf("geometry").forGetter(ClassicWorldSettings::geometry),
            Codec.STRING.listOf().fieldOf("shell_blocks").forGetter(ClassicWorldSettings::shellBlocks),
            Codec.STRING.xmap(SphereConfig.BedrockMode::valueOf, Enum::name)
                    .fieldOf("bedrock_mode").forGetter(ClassicWorldSettings::bedrockMode),
            Codec.BOOL.fieldOf("only_upper_hemisphere").forGetter(ClassicWorldSettings::onlyUpperHemisphere),
            Codec.BOOL.fieldOf("close_open_top").forGetter(ClassicWorldSettings::closeOpenTop),
            Bridges.CODEC.fieldOf("bridges").forGetter(ClassicWorldSettings::bridges),
            Ocean.CODEC.fieldOf("ocean").forGetter(ClassicWorldSettings::ocean),
            Structures.CODEC.fieldOf("structures").forGetter(ClassicWorldSettings::structures),
            MINERAL_CODEC.listOf().fieldOf("minerals").forGetter(ClassicWorldSettings::minerals)
    ).apply(i, ClassicWorldSettings::new));

    public ClassicWorldSettings {
        // List.copyOf makes the record's lists unmodifiable and throws NullPointerException on a
        // null element.
        shellBlocks = List.copyOf(shellBlocks);
        minerals = List.copyOf(minerals);
        // This runs for both capture() and decoded data, so a saved min_radius and radius pair
        // goes through the same SphereLayout radius check as the live config.
        SphereLayout.validateConfiguredRadii(geometry.minRadius(), geometry.maxRadius());
        // Satellites count as active only when they are enabled and the max count is above zero,
        // and then at least one mineral needs a weight above zero. For example, enabled with max
        // count 3 and every weight 0 throws, while max count 0 accepts the empty list that
        // capture() produces.
        if (geometry.satellitesEnabled() && geometry.satellitesMaxCount() > 0
                && !MineralCatalog.hasSelectableMineral(minerals)) {
            throw new IllegalArgumentException(
                    "Saved classic satellites require a positive-weight mineral");
        }
    }

    private static SphereLayout.Params decodeGeometry(int spacing, int centerY, int minRadius,
                                                      int maxRadius, boolean enabled, int maxCount,
                                                      int minSize, int maxSize, int minGap,
                                                      int maxGap, int minGapBlocks,
                                                      int minElevation, int maxElevation) {
        // Paired ranges may be equal but not inverted: min size 40 with max size 30 throws, and 30
        // with 30 passes. GEOMETRY_CODEC has already enforced each field's own bounds before this
        // factory runs.
        if (minSize > maxSize || minGap > maxGap || minElevation > maxElevation) {
            throw new IllegalArgumentException(
                    "Inverted range in saved classic satellite settings");
        }
        return new SphereLayout.Params(spacing, centerY, minRadius, maxRadius, enabled, maxCount,
                minSize, maxSize, minGap, maxGap, minGapBlocks, minElevation, maxElevation);
    }

    /** Captures the current layout parameters and construction choices from the config. */
    public static ClassicWorldSettings capture() {
        // Geometry is read from the current SphereLayout, so the saved recipe matches the layout
        // in use.
        SphereLayout.Params geometry = SphereLayout.current().params();
        List<SatelliteLayers.Mineral> minerals = List.of();
        // Minerals are resolved only when satellites would spawn. Otherwise the empty list is
        // saved and the constructor skips its mineral check.
        if (geometry.satellitesEnabled() && geometry.satellitesMaxCount() > 0) {
            // Builds the palette from the block registry using the configured included and
            // excluded ores and the weight and density given to mod ores, then calls
            // requireSelectable with a label for this context.
            minerals = SatelliteMineralCatalog.resolve(
                    BuiltInRegistries.BLOCK,
                    SphereConfig.SATELLITES_INCLUDED_ORES.get(),
                    SphereConfig.SATELLITES_EXCLUDED_ORES.get(),
                    SphereConfig.SATELLITES_MOD_ORE_WEIGHT.get(),
                    SphereConfig.SATELLITES_MOD_ORE_DENSITY_PERMILLE.get())
                    .requireSelectable("Classic saved world");
        }
        // The constructor re-checks radii and minerals, so a config that fails those checks makes
        // capture() throw.
        return new ClassicWorldSettings(
                geometry, List.copyOf(SphereConfig.SPHERE_BLOCK.get()),
                SphereConfig.BEDROCK_MODE.get(), SphereConfig.ONLY_UPPER_HEMISPHERE.get(),
                SphereConfig.CLOSE_OPEN_TOP.get(),
                new Bridges(SphereConfig.GENERATE_BRIDGE.get(),
                        SphereConfig.BRIDGE_RADIUS.get(), SphereConfig.BRIDGE_BLOCK.get()),
                new Ocean(SphereConfig.EDGE_OCEAN_ENABLED.get(),
                        SphereConfig.EDGE_OCEAN_WIDTH.get(), SphereConfig.EDGE_OCEAN_DEPTH.get()),
                new Structures(SphereConfig.RESTRICT_STRUCTURES_TO_SPHERES.get(),
                        SphereConfig.STRUCTURE_EDGE_MARGIN.get()),
                minerals);
    }

    /**
     * Checks only the ids this recipe uses: every shell block, the bridge block only when bridges
     * are on, and minerals only when satellites are active. The first failure throws
     * IllegalArgumentException.
     */
    public void validateBlocks() {
        shellBlocks.forEach(ClassicWorldSettings::requireBlock);
        if (bridges.enabled()) requireBlock(bridges.block());
        if (!geometry.satellitesEnabled() || geometry.satellitesMaxCount() <= 0) return;
        for (SatelliteLayers.Mineral mineral : minerals) {
            // requireBlock runs first, so the ResourceLocation.parse call and registry lookup
            // below receive an id that parses and is registered.
            requireBlock(mineral.blockId());
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(mineral.blockId()));
            BlockState state = block.defaultBlockState();
            // A mineral's default state must be solid and occluding, with no fluid and no block
            // entity. A registered air or liquid block id is therefore still rejected.
            if (state.isAir() || !state.getFluidState().isEmpty()
                    || state.hasBlockEntity() || !state.canOcclude()) {
                throw new IllegalArgumentException(
                        "Unusable saved classic mineral: " + mineral.blockId());
            }
        }
    }

    private static void requireBlock(String name) {
        // tryParse returns null for a malformed id instead of throwing, so malformed and
        // unregistered names both end in the same message.
        ResourceLocation id = ResourceLocation.tryParse(name);
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) {
            throw new IllegalArgumentException("Missing block in saved classic recipe: " + name);
        }
    }

    /** Saved settings paired with the layout built from their geometry. */
    public record Bound(ClassicWorldSettings settings, SphereLayout layout) {
        public Bound(ClassicWorldSettings settings) {
            // The layout is built from the saved geometry rather than the live config, so a level
            // keeps the shape recorded in its settings.
            this(settings, new SphereLayout(settings.geometry()));
        }

        /**
         * Tests the state against each shell block in list order and parses the ids again on every
         * call. An empty shell list always returns false.
         */
        public boolean isShell(BlockState state) {
            for (String name : settings.shellBlocks()) {
                if (state.is(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(name)))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Getter and setter for the attached classic world binding. */
    public interface Access {
        /**
         * Reads the Bound attached to the implementing object; the setter below replaces it.
         */
        Bound biosphereworlds$classicWorld();

        void biosphereworlds$setClassicWorld(Bound bound);
    }
}
