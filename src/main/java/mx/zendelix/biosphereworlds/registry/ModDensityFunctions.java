/*
 * Registers two density function types under the mod id, each with its existing codec. Router
 * entries of type multiple_spheres_distance decode through a unit codec to the single
 * MultipleSpheresDistanceFunction INSTANCE, which is what the generator biosphere check looks for
 * by instanceof.
 */
package mx.zendelix.biosphereworlds.registry;

import com.mojang.serialization.MapCodec;

import mx.zendelix.biosphereworlds.BiosphereWorlds;
import mx.zendelix.biosphereworlds.density.MultipleSpheresDistanceFunction;
import mx.zendelix.biosphereworlds.density.SphereEdgeOceanFunction;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDensityFunctions {
    public static final DeferredRegister<MapCodec<? extends DensityFunction>> DENSITY_FUNCTIONS =
            DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, BiosphereWorlds.MODID);
    public static final DeferredHolder<MapCodec<? extends DensityFunction>, MapCodec<SphereEdgeOceanFunction>> SPHERE_EDGE_OCEAN =
            DENSITY_FUNCTIONS.register("sphere_edge_ocean", () -> SphereEdgeOceanFunction.CODEC);
    /**
     * The unit codec reads no fields, so every such entry in a router yields the same shared
     * INSTANCE.
     */
    public static final DeferredHolder<MapCodec<? extends DensityFunction>, MapCodec<MultipleSpheresDistanceFunction>> MULTIPLE_SPHERES_DISTANCE =
            DENSITY_FUNCTIONS.register("multiple_spheres_distance", () -> MultipleSpheresDistanceFunction.CODEC);

    private ModDensityFunctions() {
    }
}
