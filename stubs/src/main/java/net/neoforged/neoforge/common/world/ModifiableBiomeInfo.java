// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.common.world;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;

public class ModifiableBiomeInfo {
    private final BiomeInfo original;
    private BiomeInfo modified;

    public ModifiableBiomeInfo(BiomeInfo original) { this.original = original; }

    public BiomeInfo get() { return modified != null ? modified : original; }

    public void applyBiomeModifiers(Holder<Biome> biome, List<BiomeModifier> modifiers) {
        BiomeInfo.Builder builder = BiomeInfo.Builder.copyOf(original);
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values())
            for (BiomeModifier modifier : modifiers) modifier.modify(biome, phase, builder);
        modified = builder.build();
    }

    /**
     * Holds only generation settings; NeoForge's BiomeInfo also carries climate, special effects
     * and mob spawn settings.
     */
    public record BiomeInfo(BiomeGenerationSettings generationSettings) {
        public static class Builder {
            private final BiomeGenerationSettingsBuilder generationSettings;

            private Builder(BiomeGenerationSettingsBuilder generationSettings) { this.generationSettings = generationSettings; }

            public static Builder copyOf(BiomeInfo original) { return new Builder(new BiomeGenerationSettingsBuilder(original.generationSettings())); }

            public BiomeGenerationSettingsBuilder getGenerationSettings() { return generationSettings; }

            public BiomeInfo build() { return new BiomeInfo(generationSettings.build()); }
        }
    }
}
