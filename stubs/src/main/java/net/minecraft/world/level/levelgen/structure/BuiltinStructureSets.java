// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;

public interface BuiltinStructureSets {
    ResourceKey<StructureSet> STRONGHOLDS = ResourceKey.create(Registries.STRUCTURE_SET, ResourceLocation.withDefaultNamespace("strongholds"));

    static void bootstrap(BootstrapContext<StructureSet> context) {
        // Strongholds get a random spread placement here (spacing 80, separation 40, salt 0),
        // while Minecraft places them with concentric rings.
        BootstrapContext.remember(STRONGHOLDS, context.register(STRONGHOLDS, new StructureSet(
                context.lookup(Registries.STRUCTURE).getOrThrow(BuiltinStructures.STRONGHOLD),
                new RandomSpreadStructurePlacement(80, 40, RandomSpreadType.TRIANGULAR, 0))));
    }
}
