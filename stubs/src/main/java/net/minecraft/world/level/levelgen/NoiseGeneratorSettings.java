// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid, NoiseRouter noiseRouter,
        SurfaceRules.RuleSource surfaceRule, List<Climate.ParameterPoint> spawnTarget, int seaLevel, boolean disableMobGeneration,
        boolean aquifersEnabled, boolean oreVeinsEnabled, boolean useLegacyRandomSource) {
    /**
     * default_block and default_fluid go through a codec that reads only a block name and yields
     * its default state; the game reads full block states with properties.
     */
    public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            NoiseSettings.CODEC.fieldOf("noise").forGetter(NoiseGeneratorSettings::noiseSettings),
            SurfaceRules.BLOCK_CODEC.fieldOf("default_block").forGetter(NoiseGeneratorSettings::defaultBlock),
            SurfaceRules.BLOCK_CODEC.fieldOf("default_fluid").forGetter(NoiseGeneratorSettings::defaultFluid),
            NoiseRouter.CODEC.fieldOf("noise_router").forGetter(NoiseGeneratorSettings::noiseRouter),
            SurfaceRules.RuleSource.CODEC.fieldOf("surface_rule").forGetter(NoiseGeneratorSettings::surfaceRule),
            Climate.ParameterPoint.CODEC.listOf().fieldOf("spawn_target").forGetter(NoiseGeneratorSettings::spawnTarget),
            Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel),
            Codec.BOOL.fieldOf("disable_mob_generation").forGetter(NoiseGeneratorSettings::disableMobGeneration),
            Codec.BOOL.fieldOf("aquifers_enabled").forGetter(NoiseGeneratorSettings::isAquifersEnabled),
            Codec.BOOL.fieldOf("ore_veins_enabled").forGetter(NoiseGeneratorSettings::oreVeinsEnabled),
            Codec.BOOL.fieldOf("legacy_random_source").forGetter(NoiseGeneratorSettings::useLegacyRandomSource)
    ).apply(i, NoiseGeneratorSettings::new));
    public static final Codec<Holder<NoiseGeneratorSettings>> CODEC = BootstrapContext.holderCodec(Registries.NOISE_SETTINGS, DIRECT_CODEC);
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace("overworld"));

    public boolean isAquifersEnabled() { return aquifersEnabled; }

    public static void bootstrap(BootstrapContext<NoiseGeneratorSettings> context) {
        // Only the overworld entry is registered; the game also registers settings for other
        // dimensions and world types.
        BootstrapContext.remember(OVERWORLD, context.register(OVERWORLD, overworld()));
    }

    public static NoiseGeneratorSettings dummy() {
        DensityFunction zero = DensityFunctions.zero();
        return new NoiseGeneratorSettings(new NoiseSettings(0, 0), Blocks.STONE.defaultBlockState(), Blocks.AIR.defaultBlockState(),
                new NoiseRouter(zero, zero, zero, zero, zero, zero, zero), overworldSurface(), List.of(), 63, true, false, false, false);
    }

    public static NoiseGeneratorSettings overworld() {
        DensityFunction hills = noise(-6, 1.0, 1.0, 0.5), continents = noise(-9, 1.0, 1.0, 1.0, 0.5);
        DensityFunction terrain = DensityFunctions.add(DensityFunctions.yClampedGradient(-64, 320, 136 / 24.0, -248 / 24.0),
                DensityFunctions.add(DensityFunctions.mul(DensityFunctions.constant(1.5), hills), DensityFunctions.mul(DensityFunctions.constant(1.2), continents)));
        NoiseRouter router = new NoiseRouter(noise(-9, 1.5, 0.0, 1.0), noise(-8, 1.0, 1.0, 0.0), continents, noise(-9, 1.0, 0.5),
                DensityFunctions.yClampedGradient(-64, 320, 1.5, -1.5), noise(-7, 1.0, 2.0), terrain);
        // Ore veins are off and the spawn target is empty here, and the router is a plain sum of a
        // few noises; the game's overworld settings enable ore veins, carry a spawn target list
        // and use a far richer router.
        return new NoiseGeneratorSettings(new NoiseSettings(-64, 384), Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(),
                router, overworldSurface(), List.of(), 63, false, true, false, false);
    }

    private static DensityFunction noise(int firstOctave, double... amplitudes) {
        return DensityFunctions.noise(Holder.direct(new NormalNoise.NoiseParameters(firstOctave, amplitudes)), 1.0, 0.0);
    }

    private static SurfaceRules.RuleSource overworldSurface() {
        return new SurfaceRules.RuleSource(Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.SAND.defaultBlockState(), 4);
    }
}
