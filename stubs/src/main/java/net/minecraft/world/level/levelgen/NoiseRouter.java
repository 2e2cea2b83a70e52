// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Holds seven of the game's density functions; the game's router also carries aquifer, lava, vein
 * and initial-density functions.
 */
public record NoiseRouter(DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
        DensityFunction erosion, DensityFunction depth, DensityFunction ridges, DensityFunction finalDensity) {
    public static final Codec<NoiseRouter> CODEC = RecordCodecBuilder.create(i -> i.group(
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("temperature").forGetter(NoiseRouter::temperature),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("vegetation").forGetter(NoiseRouter::vegetation),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("continents").forGetter(NoiseRouter::continents),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("erosion").forGetter(NoiseRouter::erosion),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("depth").forGetter(NoiseRouter::depth),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("ridges").forGetter(NoiseRouter::ridges),
            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("final_density").forGetter(NoiseRouter::finalDensity)
    ).apply(i, NoiseRouter::new));

    public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
        return new NoiseRouter(temperature.mapAll(visitor), vegetation.mapAll(visitor), continents.mapAll(visitor),
                erosion.mapAll(visitor), depth.mapAll(visitor), ridges.mapAll(visitor), finalDensity.mapAll(visitor));
    }
}
