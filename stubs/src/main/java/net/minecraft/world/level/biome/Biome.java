// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

public class Biome {
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.fieldOf("temperature").forGetter(Biome::getBaseTemperature)
    ).apply(i, temperature -> new Biome(temperature, BiomeGenerationSettings.EMPTY)));
    public static final Codec<Holder<Biome>> CODEC = BootstrapContext.holderCodec(Registries.BIOME, DIRECT_CODEC);
    private final float temperature;
    private final ModifiableBiomeInfo modifiableBiomeInfo;

    public Biome(float temperature, BiomeGenerationSettings generationSettings) {
        this.temperature = temperature;
        this.modifiableBiomeInfo = new ModifiableBiomeInfo(new ModifiableBiomeInfo.BiomeInfo(generationSettings));
    }

    public float getBaseTemperature() { return temperature; }

    /**
     * The game also adds a per-column noise term above y 80, and this code drops it; at y 100 a
     * biome of 0.8 gives 0.8 - 20 × 0.00125 = 0.775.
     */
    public float getTemperature(BlockPos pos) { return temperature - Math.max(0, pos.getY() - 80) * 0.00125F; }

    public boolean coldEnoughToSnow(BlockPos pos) { return getTemperature(pos) < 0.15F; }

    public BiomeGenerationSettings getGenerationSettings() { return modifiableBiomeInfo.get().generationSettings(); }

    public ModifiableBiomeInfo modifiableBiomeInfo() { return modifiableBiomeInfo; }
}
