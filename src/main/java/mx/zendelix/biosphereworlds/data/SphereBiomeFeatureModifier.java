/*
 * Adds every placed feature in the held set to the generation settings of each biome during the
 * ADD phase of NeoForge biome modification, with no biome filter; codec() reports the ADD_FEATURE
 * serializer entry.
 */
package mx.zendelix.biosphereworlds.data;

import com.mojang.serialization.MapCodec;

import mx.zendelix.biosphereworlds.registry.SphereBiomeModifierSerializers;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeGenerationSettingsBuilder;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Runtime-built biome modifier that registers the sphere world's surface
 * decoration in every biome.
 *
 * <p>Features go in at TOP_LAYER_MODIFICATION.
 */
public record SphereBiomeFeatureModifier(HolderSet<PlacedFeature> features)
        implements BiomeModifier {

    @Override
    public void modify(@NotNull Holder<Biome> biome, @NotNull Phase phase, ModifiableBiomeInfo.BiomeInfo.@NotNull Builder builder) {
        // Other phases leave the builder untouched, and unlike the carver modifier, Nether and End
        // biomes are not excluded here.
        if (phase == Phase.ADD) {
            BiomeGenerationSettingsBuilder settings = builder.getGenerationSettings();
            // Features are appended in the set's iteration order within that single decoration
            // step, and an empty set adds nothing.
            features.forEach(feature -> settings.addFeature(GenerationStep.Decoration.TOP_LAYER_MODIFICATION, feature));
        }
    }

    @Override
    public @NotNull MapCodec<? extends BiomeModifier> codec() {
        return SphereBiomeModifierSerializers.ADD_FEATURE.get();
    }
}
