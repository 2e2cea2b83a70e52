// Stand-in for the host (NeoForge): plain replacement, not the real class.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;

public class BiomeGenerationSettingsBuilder extends BiomeGenerationSettings.PlainBuilder {
    public BiomeGenerationSettingsBuilder(BiomeGenerationSettings original) {
        for (GenerationStep.Carving step : GenerationStep.Carving.values()) original.getCarvers(step).forEach(c -> addCarver(step, c));
        original.features().forEach(list -> features.add(new ArrayList<>(list)));
    }
}
