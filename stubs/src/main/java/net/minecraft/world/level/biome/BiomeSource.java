// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public abstract class BiomeSource implements BiomeResolver {
    public static final Codec<BiomeSource> CODEC = BuiltInRegistries.BIOME_SOURCE.byNameCodec()
            .dispatch(BiomeSource::codec, Function.identity());
    private volatile Set<Holder<Biome>> possibleBiomes;

    protected BiomeSource() {}

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> biomes = possibleBiomes;
        // The set stays modifiable here, whereas the game collects it into an immutable set.
        if (biomes == null) possibleBiomes = biomes = collectPossibleBiomes().distinct()
                .collect(Collectors.toCollection(java.util.LinkedHashSet::new));
        return biomes;
    }

    @Override
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
