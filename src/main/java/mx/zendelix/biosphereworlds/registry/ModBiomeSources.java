/*
 * Registers SolarBiomeSource's codec as biome source type solar under the mod id. The supplier
 * returns the existing CODEC when the register fires, which happens only once BIOME_SOURCES is
 * registered on the mod event bus.
 */
package mx.zendelix.biosphereworlds.registry;

import com.mojang.serialization.MapCodec;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarBiomeSource;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBiomeSources {
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, BiosphereWorlds.MODID);
    public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<SolarBiomeSource>> SOLAR =
            BIOME_SOURCES.register("solar", () -> SolarBiomeSource.CODEC);

    private ModBiomeSources() {
    }
}
