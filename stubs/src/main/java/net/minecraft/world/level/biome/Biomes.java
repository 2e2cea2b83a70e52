// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Biomes {
    public static final ResourceKey<Biome> THE_VOID = register("the_void");
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> DESERT = register("desert");
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains");
    public static final ResourceKey<Biome> OCEAN = register("ocean");
    public static final ResourceKey<Biome> BADLANDS = register("badlands");
    public static final ResourceKey<Biome> ICE_SPIKES = register("ice_spikes");

    public static void bootstrap(BootstrapContext<Biome> context) {
        Object[][] temperatures = {{THE_VOID, 0.5F}, {PLAINS, 0.8F}, {DESERT, 2.0F}, {SNOWY_PLAINS, 0.0F}, {OCEAN, 0.5F}, {BADLANDS, 2.0F}, {ICE_SPIKES, 0.0F}};
        for (Object[] entry : temperatures) {
            @SuppressWarnings("unchecked") ResourceKey<Biome> key = (ResourceKey<Biome>) entry[0];
            // Each biome gets only a temperature and empty generation settings, while the game's
            // biomes also carry features, spawns and effects.
            BootstrapContext.remember(key, context.register(key, new Biome((Float) entry[1], BiomeGenerationSettings.EMPTY)));
        }
    }

    private static ResourceKey<Biome> register(String name) {
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }
}
