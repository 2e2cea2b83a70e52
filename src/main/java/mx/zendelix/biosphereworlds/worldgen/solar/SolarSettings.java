/*
 * Immutable Solar world settings that group geometry, climate, guardian, environment and general
 * options with a layout version, plus the codecs that persist them. Compact constructors check
 * ranges and throw `IllegalArgumentException`, whether a value is built in code or decoded. Stored
 * data without a "general" entry decodes with `General.legacy()`, which has no mineral exclusions,
 * and data without "layout_version" decodes as version 1. Newly built settings use version 2 with
 * the default exclusions.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mx.zendelix.biosphereworlds.config.SolarConfig;
import mx.zendelix.biosphereworlds.config.SphereConfig;

/** Complete durable Solar world contract. */
public record SolarSettings(
        SolarLayout.Params geometry,
        boolean climateEnabled,
        SolarLayout.Climate centralClimate,
        SolarSettings.Guardians guardians,
        SolarSettings.Environment environment,
        SolarSettings.General general,
        int layoutVersion) {

    /** Uses default general settings and layout version 2. */
    public SolarSettings(SolarLayout.Params geometry, boolean climateEnabled, SolarLayout.Climate centralClimate,
            Guardians guardians, Environment environment) {
        // Fixes the version at 2 rather than `CURRENT_LAYOUT_VERSION`, so callers that need a
        // newer layout must use the canonical constructor.
        this(geometry, climateEnabled, centralClimate, guardians, environment, General.defaults(), 2);
    }

    /** Codec for the system geometry parameters. */
    public static final Codec<SolarLayout.Params> GEOMETRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("system_radius").forGetter(SolarLayout.Params::systemRadius),
            Codec.INT.fieldOf("system_gap").forGetter(SolarLayout.Params::systemGap),
            Codec.INT.fieldOf("planet_count").forGetter(SolarLayout.Params::planetCount),
            Codec.INT.fieldOf("min_radius").forGetter(SolarLayout.Params::minRadius),
            Codec.INT.fieldOf("max_radius").forGetter(SolarLayout.Params::maxRadius),
            Codec.INT.fieldOf("central_radius").forGetter(SolarLayout.Params::centralRadius),
            Codec.INT.fieldOf("min_gap").forGetter(SolarLayout.Params::minGap),
            Codec.INT.fieldOf("max_gap").forGetter(SolarLayout.Params::maxGap),
            Codec.BOOL.fieldOf("cold_inside").forGetter(SolarLayout.Params::coldInside),
            Codec.INT.fieldOf("inner_percent").forGetter(SolarLayout.Params::innerPercent),
            Codec.INT.fieldOf("middle_percent").forGetter(SolarLayout.Params::middlePercent),
            Codec.INT.fieldOf("outer_percent").forGetter(SolarLayout.Params::outerPercent),
            Codec.INT.fieldOf("satellite_count").forGetter(SolarLayout.Params::satelliteCount),
            Codec.INT.fieldOf("satellite_min_elevation").forGetter(SolarLayout.Params::satelliteMinElevation),
            Codec.INT.fieldOf("satellite_max_elevation").forGetter(SolarLayout.Params::satelliteMaxElevation),
            Codec.INT.fieldOf("satellite_gap").forGetter(SolarLayout.Params::satelliteGap)
    ).apply(i, SolarLayout.Params::new));

    /** Bounded runtime environment features. */
    public record Guardians(
            boolean enabled,
            boolean ghasts,
            boolean phantoms,
            int radius,
            int ghastMax,
            int phantomMax,
            int interval
    ) {
        /**
         * Allowed ranges: `radius` 8 to 128, `ghastMax` 0 to 16, `phantomMax` 0 to 32, `interval`
         * 100 to 72000, all inclusive. For example, `interval` 50 or `phantomMax` 33 throws the
         * same message, whatever the boolean flags say.
         */
        public Guardians {
            if (radius < 8
                    || radius > 128
                    || ghastMax < 0
                    || ghastMax > 16
                    || phantomMax < 0
                    || phantomMax > 32
                    || interval < 100
                    || interval > 72000) {
                throw new IllegalArgumentException("Invalid Solar guardian limits");
            }
        }

        /**
         * Every field is required, and decoding goes through the canonical constructor, so stored
         * out-of-range limits throw on load.
         */
        public static final Codec<Guardians> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.fieldOf("enabled").forGetter(Guardians::enabled),
                Codec.BOOL.fieldOf("ghasts").forGetter(Guardians::ghasts),
                Codec.BOOL.fieldOf("phantoms").forGetter(Guardians::phantoms),
                Codec.INT.fieldOf("radius").forGetter(Guardians::radius),
                Codec.INT.fieldOf("ghast_max").forGetter(Guardians::ghastMax),
                Codec.INT.fieldOf("phantom_max").forGetter(Guardians::phantomMax),
                Codec.INT.fieldOf("interval").forGetter(Guardians::interval)
        ).apply(i, Guardians::new));
    }

    /** Bounded terrain decoration features. */
    public record Environment(
            boolean edgeOceanEnabled,
            int edgeOceanWidth,
            int edgeOceanDepth,
            boolean bedrockLiner
    ) {
        public Environment {
            // Width and depth are each 0 to 100. In `SolarTerrain.legacyOceanOverride`, width is
            // used as a percentage of the sea-level cross-section radius, and width 0 yields no
            // band.
            if (edgeOceanWidth < 0 || edgeOceanWidth > 100 || edgeOceanDepth < 0 || edgeOceanDepth > 100) {
                throw new IllegalArgumentException("Invalid Solar ocean band");
            }
        }

        public static final Codec<Environment> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.fieldOf("edge_ocean_enabled").forGetter(Environment::edgeOceanEnabled),
                Codec.INT.fieldOf("edge_ocean_width").forGetter(Environment::edgeOceanWidth),
                Codec.INT.fieldOf("edge_ocean_depth").forGetter(Environment::edgeOceanDepth),
                Codec.BOOL.fieldOf("bedrock_liner").forGetter(Environment::bedrockLiner)
        ).apply(i, Environment::new));
    }

    /** Level-scale placement and shared surfaced-world settings. */
    public record General(
            int centerY,
            java.util.List<String> shellBlocks,
            SphereConfig.BedrockMode bedrockMode,
            Satellites satellites,
            boolean closeOpenTop
    ) {
        /**
         * Leaves `closeOpenTop` false, the same default the codec applies when "close_open_top" is
         * absent.
         */
        public General(int centerY, java.util.List<String> shellBlocks, SphereConfig.BedrockMode bedrockMode,
                Satellites satellites) {
            this(centerY, shellBlocks, bedrockMode, satellites, false);
        }

        /**
         * `centerY` must lie within `SolarLayout.MIN_Y`..`MAX_Y`. `List.copyOf` gives an
         * unmodifiable list and throws on a null list or null entries.
         */
        public General {
            if (centerY < SolarLayout.MIN_Y || centerY > SolarLayout.MAX_Y) {
                throw new IllegalArgumentException("Invalid Solar center Y");
            }
            shellBlocks = java.util.List.copyOf(shellBlocks);
        }

        /**
         * Joins the level-wide `centerY` and `closeOpenTop` with the satellite size and gap bounds
         * into one placement value.
         */
        public SolarLayout.PlacementOptions placement() {
            return new SolarLayout.PlacementOptions(centerY, satellites.minSize(), satellites.maxSize(),
                    satellites.minGapPercent(), satellites.maxGapPercent(), closeOpenTop);
        }

        /** Settings for persisted version-one worlds, without mineral exclusions. */
        public static General legacy() {
            // Same values as `defaults()` except that `excluded` is empty.
            return new General(64,
                    java.util.List.of("minecraft:glass"), SphereConfig.BedrockMode.FLOOR,
                    new Satellites(8, 12, 25, 75, java.util.List.of(), java.util.List.of(), 3, 20));
        }

        public static General defaults() {
            return new General(64, java.util.List.of("minecraft:glass"), SphereConfig.BedrockMode.FLOOR,
                    new Satellites(8, 12, 25, 75, java.util.List.of(),
                            java.util.List.of("minecraft:ancient_debris", "minecraft:nether_quartz_ore",
                                    "minecraft:nether_gold_ore", "#c:ores_in_ground/deepslate"),
                            3, 20));
        }

        /**
         * "bedrock_mode" is stored as the enum constant's name; an unknown name makes `valueOf`
         * throw during decoding.
         */
        public static final Codec<General> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("center_y").forGetter(General::centerY),
                Codec.STRING.listOf().fieldOf("shell_blocks").forGetter(General::shellBlocks),
                Codec.STRING.xmap(SphereConfig.BedrockMode::valueOf, Enum::name).fieldOf("bedrock_mode")
                        .forGetter(General::bedrockMode),
                Satellites.CODEC.fieldOf("satellites").forGetter(General::satellites),
                Codec.BOOL.optionalFieldOf("close_open_top", false).forGetter(General::closeOpenTop)
        ).apply(i, General::new));
    }

    /** Bounded satellite-shell filtering and replacement rules. */
    public record Satellites(
            int minSize,
            int maxSize,
            int minGapPercent,
            int maxGapPercent,
            java.util.List<String> included,
            java.util.List<String> excluded,
            int modWeight,
            int modDensity
    ) {
        public Satellites {
            // Constructed only to validate the size and gap bounds.
            new SolarLayout.PlacementOptions(64, minSize, maxSize, minGapPercent, maxGapPercent);
            // Mineral weight and density are each limited to 0 to 1000.
            if (modWeight < 0 || modWeight > 1_000 || modDensity < 0 || modDensity > 1_000) {
                throw new IllegalArgumentException("Invalid Solar mineral settings");
            }
            // Copies make both lists unmodifiable, so the record cannot change through a caller's
            // list.
            included = java.util.List.copyOf(included);
            excluded = java.util.List.copyOf(excluded);
        }

        /**
         * All eight fields are required; there is no legacy fallback at this level.
         */
        public static final Codec<Satellites> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("min_size").forGetter(Satellites::minSize),
                Codec.INT.fieldOf("max_size").forGetter(Satellites::maxSize),
                Codec.INT.fieldOf("min_gap_percent").forGetter(Satellites::minGapPercent),
                Codec.INT.fieldOf("max_gap_percent").forGetter(Satellites::maxGapPercent),
                Codec.STRING.listOf().fieldOf("included").forGetter(Satellites::included),
                Codec.STRING.listOf().fieldOf("excluded").forGetter(Satellites::excluded),
                Codec.INT.fieldOf("mod_weight").forGetter(Satellites::modWeight),
                Codec.INT.fieldOf("mod_density").forGetter(Satellites::modDensity)
        ).apply(i, Satellites::new));
    }

    /** Highest supported system-layout revision. */
    public static final int CURRENT_LAYOUT_VERSION = 7;

    /**
     * On decode, `intRange` rejects a "layout_version" outside 1 to 7, and an absent one becomes
     * 1. An absent "general" becomes `General.legacy()`, so older data keeps its original
     * satellite mineral rules.
     */
    public static final Codec<SolarSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            GEOMETRY_CODEC.fieldOf("geometry").forGetter(SolarSettings::geometry),
            Codec.BOOL.fieldOf("climate_enabled").forGetter(SolarSettings::climateEnabled),
            Codec.STRING.xmap(SolarLayout.Climate::valueOf, Enum::name).fieldOf("central_climate")
                    .forGetter(SolarSettings::centralClimate),
            Guardians.CODEC.fieldOf("guardians").forGetter(SolarSettings::guardians),
            Environment.CODEC.fieldOf("environment").forGetter(SolarSettings::environment),
            General.CODEC.optionalFieldOf("general", General.legacy()).forGetter(SolarSettings::general),
            Codec.intRange(1, CURRENT_LAYOUT_VERSION).optionalFieldOf("layout_version", 1)
                    .forGetter(SolarSettings::layoutVersion)
    ).apply(i, SolarSettings::new));

    /**
     * Repeats the 1 to `CURRENT_LAYOUT_VERSION` bound for values built in code, which skip the
     * codec's `intRange`.
     */
    public SolarSettings {
        if (layoutVersion < 1 || layoutVersion > CURRENT_LAYOUT_VERSION) {
            throw new IllegalArgumentException("Unknown Solar layout version");
        }
    }

    /**
     * Takes the current values from `SolarConfig.snapshot()` instead of building them here.
     */
    public static SolarSettings configured() {
        return SolarConfig.snapshot();
    }

    /**
     * Hot central climate; guardians on with radius 48, at most 3 ghasts and 6 phantoms, interval
     * 400; edge ocean and bedrock liner off; layout version 2.
     */
    public static SolarSettings defaults() {
        return new SolarSettings(SolarLayout.Params.defaults(), true, SolarLayout.Climate.HOT,
                new Guardians(true, true, true, 48, 3, 6, 400),
                new Environment(false, 20, 20, false), General.defaults(), 2);
    }
}
