/*
 * Reads the mod's Solar options into one immutable worldgen snapshot. A static initializer
 * registers two option groups, "Settings" and "SolarOrbits", on one NeoForge spec builder and
 * builds SPEC. snapshot() reads the live values from both groups and packs them into nested
 * SolarSettings records. Callers must register SPEC and have it loaded before calling snapshot().
 */
package mx.zendelix.biosphereworlds.config;

import java.util.List;

import mx.zendelix.biosphereworlds.worldgen.SphereLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarLayout;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarSettings;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SolarConfig {
    public static final SphereConfig.GeneralOptions GENERAL;
    public static final SphereConfig.SolarOptions OPTIONS;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Independent Solar settings. Automatic bridges, classic grid spacing and hemispheres are disabled. Existing worlds retain their worldgen snapshot; the guide-star toggle is a runtime setting.").push("Settings");
        GENERAL = new SphereConfig.GeneralOptions(builder);
        // Popping before the next push keeps the SolarOptions keys in their own "SolarOrbits"
        // section rather than nested under "Settings".
        builder.pop();
        builder.push("SolarOrbits");
        OPTIONS = new SphereConfig.SolarOptions(builder);
        builder.pop();
        // build() runs only after both groups are pushed and popped, so SPEC covers every option
        // defined above.
        SPEC = builder.build();
    }

    private SolarConfig() {
    }

    public static SolarSettings snapshot() {
        // Radii are checked before anything is built, so a bad min/max pair stops the snapshot
        // early.
        SphereLayout.validateConfiguredRadii(GENERAL.MIN_RADIUS.get(), GENERAL.RADIUS.get());
        // Only value 1 selects cold; any other value means hot. The same flag feeds both Params
        // and the Climate argument, so the two always agree.
        boolean cold = OPTIONS.SOLAR_CLIMATE_DIRECTION.get() == 1;
        SolarSettings.General general = new SolarSettings.General(
                GENERAL.CENTER_Y.get(),
                List.copyOf(GENERAL.SPHERE_BLOCK.get()),
                GENERAL.BEDROCK_MODE.get(),
                new SolarSettings.Satellites(
                        GENERAL.SATELLITES_MIN_SIZE_PERCENT.get(), GENERAL.SATELLITES_MAX_SIZE_PERCENT.get(),
                        GENERAL.SATELLITES_MIN_GAP_PERCENT.get(), GENERAL.SATELLITES_MAX_GAP_PERCENT.get(),
                        List.copyOf(GENERAL.SATELLITES_INCLUDED_ORES.get()), List.copyOf(GENERAL.SATELLITES_EXCLUDED_ORES.get()),
                        GENERAL.SATELLITES_MOD_ORE_WEIGHT.get(), GENERAL.SATELLITES_MOD_ORE_DENSITY_PERMILLE.get()
                ),
                GENERAL.CLOSE_OPEN_TOP.get()
        );
        // The orbit region size is derived from planet count, planet radius, planet gap and the
        // satellite gap/size limits, so raising any of these enlarges each system.
        int region = SolarLayout.requiredSingleOrbitSystemRadius(
                OPTIONS.SOLAR_PLANET_COUNT.get(), GENERAL.RADIUS.get(), 180, OPTIONS.SOLAR_PLANET_GAP.get(),
                GENERAL.SATELLITES_MAX_GAP_PERCENT.get(), GENERAL.SATELLITES_MAX_SIZE_PERCENT.get(), GENERAL.SATELLITES_MIN_GAP_BLOCKS.get()
        );
        // Only the enabled flag comes from config; every other guardian value is taken from
        // SolarSettings.defaults().
        SolarSettings.Guardians defaults = SolarSettings.defaults().guardians();
        SolarSettings.Guardians guardians = new SolarSettings.Guardians(
                OPTIONS.SOLAR_GUARDIANS_ENABLED.get(), defaults.ghasts(), defaults.phantoms(), defaults.radius(),
                defaults.ghastMax(), defaults.phantomMax(), defaults.interval()
        );
        return new SolarSettings(
                new SolarLayout.Params(
                        region, OPTIONS.SOLAR_SYSTEM_GAP.get(), OPTIONS.SOLAR_PLANET_COUNT.get(),
                        GENERAL.MIN_RADIUS.get(), GENERAL.RADIUS.get(), 180, OPTIONS.SOLAR_PLANET_GAP.get(), OPTIONS.SOLAR_PLANET_GAP.get(),
                        cold, 30, 40, 30, GENERAL.SATELLITES_ENABLED.get() ? GENERAL.SATELLITES_MAX_COUNT.get() : 0,
                        GENERAL.SATELLITES_MIN_ELEVATION_DEGREES.get(), GENERAL.SATELLITES_MAX_ELEVATION_DEGREES.get(),
                        GENERAL.SATELLITES_MIN_GAP_BLOCKS.get()
                ),
                true,
                cold ? SolarLayout.Climate.COLD : SolarLayout.Climate.HOT,
                guardians,
                new SolarSettings.Environment(
                        GENERAL.EDGE_OCEAN_ENABLED.get(), GENERAL.EDGE_OCEAN_WIDTH.get(), GENERAL.EDGE_OCEAN_DEPTH.get(),
                        GENERAL.BEDROCK_MODE.get() == SphereConfig.BedrockMode.SHELL
                ),
                general,
                SolarSettings.CURRENT_LAYOUT_VERSION
        );
    }
}
