/*
 * Holds two routes to the void biome holder: one taken from the server's biome registry just
 * before the server starts, and one from a lookup handed to register. voidBiome prefers the cached
 * holder and falls back to the lookup, returning null if neither is set.
 */
package mx.zendelix.biosphereworlds.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

public class ModBiomeAccess {
    public static volatile HolderGetter<Biome> LOOKUP;
    private static volatile Holder<Biome> voidBiome;

    public static void register(HolderGetter<Biome> lookup) {
        LOOKUP = lookup;
    }

    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        Registry<Biome> biomes = event.getServer().registryAccess().registryOrThrow(Registries.BIOME);
        voidBiome = biomes.getHolderOrThrow(Biomes.THE_VOID);
    }

    public static Holder<Biome> voidBiome() {
        Holder<Biome> current = voidBiome;
        // A cached holder that is not bound is skipped, not returned.
        if (current != null && current.isBound()) {
            return current;
        }
        HolderGetter<Biome> lookup = LOOKUP;
        // getOrThrow throws if the lookup lacks the void biome key.
        return lookup == null ? null : lookup.getOrThrow(Biomes.THE_VOID);
    }
}
