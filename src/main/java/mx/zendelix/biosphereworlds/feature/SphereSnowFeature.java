/*
 * Wraps the vanilla snow-and-freeze feature so that it runs unchanged for biosphere and solar
 * generators and is skipped for any other generator.
 */
package mx.zendelix.biosphereworlds.feature;

import mx.zendelix.biosphereworlds.worldgen.BiosphereWorldgen;
import mx.zendelix.biosphereworlds.worldgen.solar.SolarChunkGenerator;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SnowAndFreezeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Snow and ice placement that only runs in biosphere or solar worlds; other
 * generators place nothing.
 */
public final class SphereSnowFeature extends SnowAndFreezeFeature {
    public SphereSnowFeature() {
        // The feature takes no settings, so it uses the empty configuration codec.
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        ChunkGenerator generator = context.chunkGenerator();
        // Returning false reports that nothing was placed, and the parent's snow and ice pass is
        // never reached.
        if (!BiosphereWorldgen.isBiosphereGenerator(generator) && !(generator instanceof SolarChunkGenerator)) {
            return false;
        }
        return super.place(context);
    }
}
