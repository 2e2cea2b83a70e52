/*
 * Adds every carver in the held set to the air carving stage of each biome during NeoForge biome
 * modification, while biomes tagged as Nether or End keep their carvers unchanged; codec() ties
 * the record to a registered serializer entry.
 */
package mx.zendelix.biosphereworlds.data;

import com.mojang.serialization.MapCodec;

import mx.zendelix.biosphereworlds.registry.SphereBiomeModifierSerializers;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.neoforged.neoforge.common.world.BiomeGenerationSettingsBuilder;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Runtime-built biome modifier that adds the sphere world's carvers to every
 * biome outside the Nether and the End.
 */
public record SphereBiomeCarverModifier(HolderSet<ConfiguredWorldCarver<?>> carvers) implements BiomeModifier {
    @Override
    public void modify(@NotNull Holder<Biome> biome, @NotNull Phase phase, ModifiableBiomeInfo.BiomeInfo.@NotNull Builder builder) {
        // Only the ADD phase does any work; in every other phase the builder is left as it is.
        if (phase == Phase.ADD) {
            // A biome with either tag is skipped, even if it also carries other tags.
            if (biome.is(BiomeTags.IS_NETHER) || biome.is(BiomeTags.IS_END)) {
                return;
            }
            BiomeGenerationSettingsBuilder settings = builder.getGenerationSettings();
            // Carvers are added in the set's iteration order, and an empty set adds nothing.
            carvers.forEach(carver -> settings.addCarver(GenerationStep.Carving.AIR, carver));
        }
    }

    @Override
    public @NotNull MapCodec<? extends BiomeModifier> codec() {
        // Returns the codec registered under ADD_CARVER.
        return SphereBiomeModifierSerializers.ADD_CARVER.get();
    }
}
