package mx.zendelix.biosphereworlds.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The observer easter egg's own spec; its one section must be named exactly "Easter Egg". */
public final class EasterEggConfig {
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("Easter Egg");
        ENABLED = builder.comment("Lets observers visit players in biosphere and Solar worlds.").define("enabled", true);
        builder.pop();
        SPEC = builder.build();
    }

    private EasterEggConfig() {
    }
}
