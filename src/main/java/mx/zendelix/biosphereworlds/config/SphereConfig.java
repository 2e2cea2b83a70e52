/*
 * Builds the main common spec from a "general" section, filled by GeneralOptions, and a "classic"
 * section for grid-of-spheres options. It then copies every general value into a static field of
 * the same name here. GeneralOptions takes its defaults from SolarSettings.defaults() and
 * SolarLayout.Params.defaults(), so a newly written file matches the built-in layout. SolarOptions
 * defines Solar keys on whatever builder it is handed and opens no section itself. setup registers
 * this spec and the Solar and easter-egg specs as three separate common files.
 */
package mx.zendelix.biosphereworlds.config;

import java.util.List;

import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarSettings;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's configs. This spec holds the general options and the classic-biosphere options; the
 * Solar settings and the easter egg have their own specs and files. Defaults equal
 * SolarSettings.defaults() and SolarLayout.Params.defaults().
 */
public final class SphereConfig {
    /**
     * Saved to and read from the file by constant name through defineEnum, so renaming a constant
     * stops values already saved in config files from matching it.
     */
    public enum BedrockMode { NONE, FLOOR, SHELL }

    /**
     * The only GeneralOptions made here; its values sit under the general section of this spec.
     */
    public static final GeneralOptions GENERAL;
    /**
     * Complete only after both sections are popped in the static block; setup registers it as
     * biosphereworlds-common.toml.
     */
    public static final ModConfigSpec SPEC;

    /**
     * This field and the others down to SATELLITES_MOD_ORE_DENSITY_PERMILLE are the very objects
     * held by GENERAL, assigned after the spec is built, so SphereConfig.RADIUS and GENERAL.RADIUS
     * return the same value.
     */
    public static final ModConfigSpec.IntValue CENTER_Y;
    public static final ModConfigSpec.IntValue MIN_RADIUS;
    public static final ModConfigSpec.IntValue RADIUS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPHERE_BLOCK;
    public static final ModConfigSpec.EnumValue<BedrockMode> BEDROCK_MODE;
    public static final ModConfigSpec.BooleanValue CLOSE_OPEN_TOP;
    public static final ModConfigSpec.BooleanValue EDGE_OCEAN_ENABLED;
    public static final ModConfigSpec.IntValue EDGE_OCEAN_WIDTH;
    public static final ModConfigSpec.IntValue EDGE_OCEAN_DEPTH;
    public static final ModConfigSpec.BooleanValue SATELLITES_ENABLED;
    public static final ModConfigSpec.IntValue SATELLITES_MAX_COUNT;
    public static final ModConfigSpec.IntValue SATELLITES_MIN_SIZE_PERCENT;
    public static final ModConfigSpec.IntValue SATELLITES_MAX_SIZE_PERCENT;
    public static final ModConfigSpec.IntValue SATELLITES_MIN_GAP_PERCENT;
    public static final ModConfigSpec.IntValue SATELLITES_MAX_GAP_PERCENT;
    public static final ModConfigSpec.IntValue SATELLITES_MIN_GAP_BLOCKS;
    public static final ModConfigSpec.IntValue SATELLITES_MIN_ELEVATION_DEGREES;
    public static final ModConfigSpec.IntValue SATELLITES_MAX_ELEVATION_DEGREES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SATELLITES_INCLUDED_ORES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SATELLITES_EXCLUDED_ORES;
    public static final ModConfigSpec.IntValue SATELLITES_MOD_ORE_WEIGHT;
    public static final ModConfigSpec.IntValue SATELLITES_MOD_ORE_DENSITY_PERMILLE;

    /**
     * Classic-only values, defined directly in the classic section rather than through
     * GeneralOptions.
     */
    public static final ModConfigSpec.IntValue SPACING;
    public static final ModConfigSpec.BooleanValue ONLY_UPPER_HEMISPHERE;
    public static final ModConfigSpec.BooleanValue GENERATE_BRIDGE;
    public static final ModConfigSpec.IntValue BRIDGE_RADIUS;
    public static final ModConfigSpec.ConfigValue<String> BRIDGE_BLOCK;
    public static final ModConfigSpec.BooleanValue RESTRICT_STRUCTURES_TO_SPHERES;
    public static final ModConfigSpec.IntValue STRUCTURE_EDGE_MARGIN;

    static {
        // Each push must be matched by a pop before build; pushed names become the key path, e.g.
        // general.satellites.max_count.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("general");
        // GeneralOptions defines its keys while general is open and opens and closes its own
        // satellites subsection, so the pop below closes general only because that inner pop
        // already ran.
        GENERAL = new GeneralOptions(builder);
        builder.pop();
        // comment is called before push so the text attaches to the classic section, not to its
        // first key.
        builder.comment("Classic biospheres: a grid of spheres, one per cell.").push("classic");
        // Accepted range is 16 to 100000 with default 512; the spec corrects a value outside the
        // range when the file is loaded.
        SPACING = builder.comment("Distance in blocks between sphere cells.").defineInRange("spacing", 512, 16, 100_000);
        ONLY_UPPER_HEMISPHERE = builder.define("only_upper_hemisphere", false);
        GENERATE_BRIDGE = builder.define("generate_bridge", true);
        BRIDGE_RADIUS = builder.defineInRange("bridge_radius", 2, 1, 16);
        BRIDGE_BLOCK = builder.define("bridge_block", "minecraft:oak_planks");
        RESTRICT_STRUCTURES_TO_SPHERES = builder.define("restrict_structures_to_spheres", true);
        STRUCTURE_EDGE_MARGIN = builder.defineInRange("structure_edge_margin", 8, 0, 128);
        builder.pop();
        // Built only after every define and pop, since the spec is made from the builder's state
        // at this call.
        SPEC = builder.build();

        // Must run after GENERAL is assigned at the top of the block; each static final here must
        // be assigned exactly once, so dropping one of these lines fails compilation.
        CENTER_Y = GENERAL.CENTER_Y;
        MIN_RADIUS = GENERAL.MIN_RADIUS;
        RADIUS = GENERAL.RADIUS;
        SPHERE_BLOCK = GENERAL.SPHERE_BLOCK;
        BEDROCK_MODE = GENERAL.BEDROCK_MODE;
        CLOSE_OPEN_TOP = GENERAL.CLOSE_OPEN_TOP;
        EDGE_OCEAN_ENABLED = GENERAL.EDGE_OCEAN_ENABLED;
        EDGE_OCEAN_WIDTH = GENERAL.EDGE_OCEAN_WIDTH;
        EDGE_OCEAN_DEPTH = GENERAL.EDGE_OCEAN_DEPTH;
        SATELLITES_ENABLED = GENERAL.SATELLITES_ENABLED;
        SATELLITES_MAX_COUNT = GENERAL.SATELLITES_MAX_COUNT;
        SATELLITES_MIN_SIZE_PERCENT = GENERAL.SATELLITES_MIN_SIZE_PERCENT;
        SATELLITES_MAX_SIZE_PERCENT = GENERAL.SATELLITES_MAX_SIZE_PERCENT;
        SATELLITES_MIN_GAP_PERCENT = GENERAL.SATELLITES_MIN_GAP_PERCENT;
        SATELLITES_MAX_GAP_PERCENT = GENERAL.SATELLITES_MAX_GAP_PERCENT;
        SATELLITES_MIN_GAP_BLOCKS = GENERAL.SATELLITES_MIN_GAP_BLOCKS;
        SATELLITES_MIN_ELEVATION_DEGREES = GENERAL.SATELLITES_MIN_ELEVATION_DEGREES;
        SATELLITES_MAX_ELEVATION_DEGREES = GENERAL.SATELLITES_MAX_ELEVATION_DEGREES;
        SATELLITES_INCLUDED_ORES = GENERAL.SATELLITES_INCLUDED_ORES;
        SATELLITES_EXCLUDED_ORES = GENERAL.SATELLITES_EXCLUDED_ORES;
        SATELLITES_MOD_ORE_WEIGHT = GENERAL.SATELLITES_MOD_ORE_WEIGHT;
        SATELLITES_MOD_ORE_DENSITY_PERMILLE = GENERAL.SATELLITES_MOD_ORE_DENSITY_PERMILLE;
    }

    private SphereConfig() {
    }

    /** Registers the three specs on the mod container, each in its own file. */
    public static void setup(ModContainer container) {
        // Reading SolarConfig.SPEC and EasterEggConfig.SPEC here runs their classes' static
        // blocks, which build those specs; all three are COMMON configs told apart by their file
        // names.
        container.registerConfig(ModConfig.Type.COMMON, SPEC, "biosphereworlds-common.toml");
        container.registerConfig(ModConfig.Type.COMMON, SolarConfig.SPEC, "biosphereworlds-solar.toml");
        container.registerConfig(ModConfig.Type.COMMON, EasterEggConfig.SPEC, "biosphereworlds-easteregg.toml");
    }

    /** Sphere shape, shell, ocean and satellite options shared by the classic and Solar specs. */
    public static final class GeneralOptions {
        public final ModConfigSpec.IntValue CENTER_Y;
        public final ModConfigSpec.IntValue MIN_RADIUS;
        public final ModConfigSpec.IntValue RADIUS;
        public final ModConfigSpec.ConfigValue<List<? extends String>> SPHERE_BLOCK;
        public final ModConfigSpec.EnumValue<BedrockMode> BEDROCK_MODE;
        public final ModConfigSpec.BooleanValue CLOSE_OPEN_TOP;
        public final ModConfigSpec.BooleanValue EDGE_OCEAN_ENABLED;
        public final ModConfigSpec.IntValue EDGE_OCEAN_WIDTH;
        public final ModConfigSpec.IntValue EDGE_OCEAN_DEPTH;
        public final ModConfigSpec.BooleanValue SATELLITES_ENABLED;
        public final ModConfigSpec.IntValue SATELLITES_MAX_COUNT;
        public final ModConfigSpec.IntValue SATELLITES_MIN_SIZE_PERCENT;
        public final ModConfigSpec.IntValue SATELLITES_MAX_SIZE_PERCENT;
        public final ModConfigSpec.IntValue SATELLITES_MIN_GAP_PERCENT;
        public final ModConfigSpec.IntValue SATELLITES_MAX_GAP_PERCENT;
        public final ModConfigSpec.IntValue SATELLITES_MIN_GAP_BLOCKS;
        public final ModConfigSpec.IntValue SATELLITES_MIN_ELEVATION_DEGREES;
        public final ModConfigSpec.IntValue SATELLITES_MAX_ELEVATION_DEGREES;
        public final ModConfigSpec.ConfigValue<List<? extends String>> SATELLITES_INCLUDED_ORES;
        public final ModConfigSpec.ConfigValue<List<? extends String>> SATELLITES_EXCLUDED_ORES;
        public final ModConfigSpec.IntValue SATELLITES_MOD_ORE_WEIGHT;
        public final ModConfigSpec.IntValue SATELLITES_MOD_ORE_DENSITY_PERMILLE;

        /**
         * Defaults are taken from the built-in Solar settings each time this runs, so a change
         * there changes what newly written files contain but not values already saved.
         */
        public GeneralOptions(ModConfigSpec.Builder builder) {
            SolarLayout.Params layout = SolarLayout.Params.defaults();
            SolarSettings defaults = SolarSettings.defaults();
            SolarSettings.General general = defaults.general();
            SolarSettings.Satellites satellites = general.satellites();
            SolarSettings.Environment environment = defaults.environment();
            CENTER_Y = builder.defineInRange("center_y", general.centerY(), SolarLayout.MIN_Y, SolarLayout.MAX_Y);
            // 46_340 is the largest int whose square fits in an int: 46340 × 46340 =
            // 2,147,395,600, below 2,147,483,647, while 46341 squared exceeds it; min_radius and
            // radius are each limited to it.
            MIN_RADIUS = builder.defineInRange("min_radius", layout.minRadius(), 1, 46_340);
            RADIUS = builder.defineInRange("radius", layout.maxRadius(), 1, 46_340);
            // The list may be empty; the supplier gives the value for a newly added entry, and the
            // validator only checks that each entry is a String, not that it names a block.
            SPHERE_BLOCK = builder.comment("Block ids the sphere shells are made of.")
                    .defineListAllowEmpty("sphere_block", general.shellBlocks(), () -> "minecraft:glass", String.class::isInstance);
            BEDROCK_MODE = builder.defineEnum("bedrock_mode", general.bedrockMode());
            CLOSE_OPEN_TOP = builder.define("close_open_top", general.closeOpenTop());
            EDGE_OCEAN_ENABLED = builder.define("edge_ocean_enabled", environment.edgeOceanEnabled());
            EDGE_OCEAN_WIDTH = builder.defineInRange("edge_ocean_width", environment.edgeOceanWidth(), 0, 100);
            EDGE_OCEAN_DEPTH = builder.defineInRange("edge_ocean_depth", environment.edgeOceanDepth(), 0, 100);
            // Nested under whatever section the caller has open; if the pop at the end were lost,
            // the caller's own pop would close satellites instead and later keys would land inside
            // general.
            builder.push("satellites");
            // Enabled by default exactly when the default satellite count is above zero, e.g. a
            // count of 0 writes enabled = false.
            SATELLITES_ENABLED = builder.define("enabled", layout.satelliteCount() > 0);
            SATELLITES_MAX_COUNT = builder.defineInRange("max_count", layout.satelliteCount(), 0, 64);
            // Sizes are percentages from 1 to 100, and min and max are each checked only against
            // that range.
            SATELLITES_MIN_SIZE_PERCENT = builder.defineInRange("min_size_percent", satellites.minSize(), 1, 100);
            SATELLITES_MAX_SIZE_PERCENT = builder.defineInRange("max_size_percent", satellites.maxSize(), 1, 100);
            SATELLITES_MIN_GAP_PERCENT = builder.defineInRange("min_gap_percent", satellites.minGapPercent(), 0, 1000);
            SATELLITES_MAX_GAP_PERCENT = builder.defineInRange("max_gap_percent", satellites.maxGapPercent(), 0, 1000);
            SATELLITES_MIN_GAP_BLOCKS = builder.defineInRange("min_gap_blocks", layout.satelliteGap(), 0, 1024);
            // Elevations are in degrees from 0 to 90; as with sizes, the min and max limits are
            // checked separately.
            SATELLITES_MIN_ELEVATION_DEGREES = builder.defineInRange("min_elevation_degrees", layout.satelliteMinElevation(), 0, 90);
            SATELLITES_MAX_ELEVATION_DEGREES = builder.defineInRange("max_elevation_degrees", layout.satelliteMaxElevation(), 0, 90);
            // Entries are block ids or #-prefixed tags, checked here only for being Strings; both
            // ore lists may be empty.
            SATELLITES_INCLUDED_ORES = builder.comment("Block ids or #tags of extra satellite minerals.")
                    .defineListAllowEmpty("included_ores", satellites.included(), () -> "", String.class::isInstance);
            SATELLITES_EXCLUDED_ORES = builder.comment("Block ids or #tags never used as satellite minerals.")
                    .defineListAllowEmpty("excluded_ores", satellites.excluded(), () -> "", String.class::isInstance);
            // Weight runs 0 to 1000; the density below is in parts per thousand, so its top value
            // 1000 means every one of a thousand.
            SATELLITES_MOD_ORE_WEIGHT = builder.defineInRange("mod_ore_weight", satellites.modWeight(), 0, 1000);
            SATELLITES_MOD_ORE_DENSITY_PERMILLE = builder.defineInRange("mod_ore_density_permille", satellites.modDensity(), 0, 1000);
            builder.pop();
        }
    }

    /** Solar system options: orbits, climate, guardians and the sky guides. */
    public static final class SolarOptions {
        public final ModConfigSpec.IntValue SOLAR_PLANET_COUNT;
        public final ModConfigSpec.IntValue SOLAR_PLANET_GAP;
        public final ModConfigSpec.IntValue SOLAR_SYSTEM_GAP;
        public final ModConfigSpec.IntValue SOLAR_CLIMATE_DIRECTION;
        public final ModConfigSpec.BooleanValue SOLAR_GUARDIANS_ENABLED;
        public final ModConfigSpec.BooleanValue SOLAR_GUIDE_ENABLED;
        public final ModConfigSpec.BooleanValue SOLAR_PLANET_GUIDES_ENABLED;

        /**
         * Opens no section of its own, so these keys land directly in whichever section the
         * caller's builder has open.
         */
        public SolarOptions(ModConfigSpec.Builder builder) {
            SolarLayout.Params layout = SolarLayout.Params.defaults();
            SolarSettings defaults = SolarSettings.defaults();
            SOLAR_PLANET_COUNT = builder.defineInRange("solar_planet_count", layout.planetCount(), 1, 16);
            SOLAR_PLANET_GAP = builder.defineInRange("solar_planet_gap", layout.minGap(), 0, 4000);
            SOLAR_SYSTEM_GAP = builder.defineInRange("solar_system_gap", layout.systemGap(), 0, 16_000);
            // The default is 1 when the default central climate is COLD and 0 otherwise; the range
            // 0 to 1 limits saved values to those two.
            SOLAR_CLIMATE_DIRECTION = builder.comment("1: the sun is cold and the outer planets hot; any other value: the sun is hot.")
                    .defineInRange("solar_climate_direction", defaults.centralClimate() == SolarLayout.Climate.COLD ? 1 : 0, 0, 1);
            SOLAR_GUARDIANS_ENABLED = builder.define("solar_guardians_enabled", defaults.guardians().enabled());
            // Both guide switches default to true rather than to a value from SolarSettings.
            SOLAR_GUIDE_ENABLED = builder.define("solar_guide_enabled", true);
            SOLAR_PLANET_GUIDES_ENABLED = builder.define("solar_planet_guides_enabled", true);
        }
    }
}
