/*
 * Opens ChunkGeneratorStructureState's constructor to outside code, so a structure state can be
 * built from a chosen random state, biome source, seeds and structure sets.
 */
package mx.zendelix.biosphereworlds.mixin.accessor;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChunkGeneratorStructureState.class)
public interface SolarStructureStateInvoker {
    @Invoker("<init>")
    static ChunkGeneratorStructureState biosphereworlds$create(RandomState random, BiomeSource biomes, long seed,
            long ringsSeed, List<Holder<StructureSet>> sets) {
        // Mixin replaces this body with the constructor call, so the throw only runs if the
        // invoker was not applied.
        throw new AssertionError();
    }
}
