// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdStructure;

public interface BuiltinStructures {
    ResourceKey<Structure> STRONGHOLD = ResourceKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace("stronghold"));

    static void bootstrap(BootstrapContext<Structure> context) {
        // The biome predicate only excludes the void here, while Minecraft uses the has_stronghold
        // biome tag.
        BootstrapContext.remember(STRONGHOLD, context.register(STRONGHOLD, new StrongholdStructure(new Structure.StructureSettings(
                biome -> !biome.is(Biomes.THE_VOID), GenerationStep.Decoration.STRONGHOLDS))));
    }
}
