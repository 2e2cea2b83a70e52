/*
 * Gives every ChunkGenerator a lazily computed biosphere test and a slot for its bound classic
 * world. The test walks a noise generator's router and records whether any function in it is a
 * MultipleSpheresDistanceFunction; a generator that is not noise-based is never a biosphere
 * generator. The answer is cached in a Boolean, where null means not yet computed.
 */
package mx.zendelix.biosphereworlds.mixin;

import mx.zendelix.biosphereworlds.density.MultipleSpheresDistanceFunction;
import mx.zendelix.biosphereworlds.worldgen.BiosphereGeneratorAccess;
import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * A noise generator whose router uses multiple_spheres_distance is a biosphere generator; it also
 * holds the classic world bound to it.
 */
@Mixin(ChunkGenerator.class)
public abstract class MixinClassicGenerator implements BiosphereGeneratorAccess {
    @Unique private volatile ClassicWorldSettings.Bound biosphereworlds$classicWorld;
    @Unique private Boolean biosphereworlds$biosphere;

    @Override
    public boolean biosphereworlds$isBiosphereGenerator() {
        if (biosphereworlds$biosphere == null) {
            // A one-element array, because the lambda below cannot assign a local variable.
            boolean[] found = {false};
            if ((Object) this instanceof NoiseBasedChunkGenerator noise) {
                // mapAll is used only to visit every function; each is returned unchanged and the
                // rebuilt router is discarded.
                noise.generatorSettings().value().noiseRouter().mapAll(function -> {
                    found[0] |= function instanceof MultipleSpheresDistanceFunction;
                    return function;
                });
            }
            biosphereworlds$biosphere = found[0];
        }
        return biosphereworlds$biosphere;
    }

    @Override public ClassicWorldSettings.Bound biosphereworlds$classicWorld() { return biosphereworlds$classicWorld; }
    @Override public void biosphereworlds$setClassicWorld(ClassicWorldSettings.Bound bound) { biosphereworlds$classicWorld = bound; }
}
