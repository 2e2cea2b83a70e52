// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final HolderGetter<NormalNoise.NoiseParameters> noises;
    private final NoiseRouter router;
    private final Climate.Sampler sampler;
    private final long seed;

    private RandomState(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        this.noises = noises;
        this.seed = seed;
        // Noise functions are bound straight to the seed and the noises lookup is never read; the
        // game wires each noise through its registry and seeded random factories.
        this.router = settings.noiseRouter().mapAll(function -> function instanceof DensityFunctions.Noise noise ? noise.bind(seed) : function);
        this.sampler = new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(), router.erosion(),
                router.depth(), router.ridges(), settings.spawnTarget());
    }

    public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<NormalNoise.NoiseParameters> noises, long seed) {
        return new RandomState(settings, noises, seed);
    }

    public NoiseRouter router() { return router; }

    public Climate.Sampler sampler() { return sampler; }

    public long seed() { return seed; }
}
