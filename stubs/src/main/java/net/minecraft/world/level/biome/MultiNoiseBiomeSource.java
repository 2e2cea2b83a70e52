// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

public class MultiNoiseBiomeSource extends BiomeSource {
    private static final Codec<Pair<Climate.ParameterPoint, Holder<Biome>>> ENTRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            Climate.ParameterPoint.CODEC.fieldOf("parameters").forGetter((Pair<Climate.ParameterPoint, Holder<Biome>> p) -> p.getFirst()),
            Biome.CODEC.fieldOf("biome").forGetter((Pair<Climate.ParameterPoint, Holder<Biome>> p) -> p.getSecond())
    ).apply(i, Pair::of));
    private static final MapCodec<MultiNoiseBiomeSource> LIST_CODEC = ENTRY_CODEC.listOf().fieldOf("biomes").xmap(
            entries -> createFromList(new Climate.ParameterList<>(entries)), source -> source.parameters.values());
    /**
     * Any preset name other than the overworld one is an error here, while the game also accepts
     * its nether preset.
     */
    public static final MapCodec<MultiNoiseBiomeSource> CODEC = MapCodec.of((ops, map) -> map.containsKey("preset")
            ? Codec.STRING.read(ops, map.get("preset")).flatMap(preset -> preset.equals("minecraft:overworld")
                    ? DataResult.success(overworld(MultiNoiseBiomeSource::bound)) : DataResult.error(() -> "Unknown preset " + preset))
            : LIST_CODEC.read(ops, map), LIST_CODEC::write);
    private final Climate.ParameterList<Holder<Biome>> parameters;

    private MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) { this.parameters = parameters; }

    public static MultiNoiseBiomeSource createFromList(Climate.ParameterList<Holder<Biome>> parameters) {
        return new MultiNoiseBiomeSource(parameters);
    }

    public Climate.ParameterList<Holder<Biome>> parameters() { return parameters; }

    @Override
    protected MapCodec<? extends BiomeSource> codec() { return CODEC; }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() { return parameters.values().stream().map(Pair::getSecond); }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return parameters.findValue(sampler.sample(x, y, z));
    }

    @SuppressWarnings("unchecked")
    private static Holder<Biome> bound(ResourceKey<Biome> key) {
        Holder<Biome> holder = (Holder<Biome>) BootstrapContext.BOUND.get(key);
        if (holder == null) throw new IllegalStateException("Biome not bootstrapped: " + key);
        return holder;
    }

    public static MultiNoiseBiomeSource overworld(HolderGetter<Biome> biomes) { return overworld(biomes::getOrThrow); }

    /**
     * The game's overworld preset covers dozens of biomes across all six climate axes; this table
     * holds six, and every entry leaves erosion, depth and weirdness spanning -1 to 1 with zero
     * offset.
     */
    private static MultiNoiseBiomeSource overworld(Function<ResourceKey<Biome>, Holder<Biome>> biomes) {
        return createFromList(new Climate.ParameterList<>(List.of(
                Pair.of(point(-1, 1, -1, 1, -1, -0.35F), biomes.apply(Biomes.OCEAN)),
                Pair.of(point(0.45F, 1, -1, 0, -0.35F, 1), biomes.apply(Biomes.DESERT)),
                Pair.of(point(0.45F, 1, 0, 1, -0.35F, 1), biomes.apply(Biomes.BADLANDS)),
                Pair.of(point(-0.2F, 0.45F, -1, 1, -0.35F, 1), biomes.apply(Biomes.PLAINS)),
                Pair.of(point(-1, -0.2F, -1, 0.3F, -0.35F, 1), biomes.apply(Biomes.SNOWY_PLAINS)),
                Pair.of(point(-1, -0.2F, 0.3F, 1, -0.35F, 1), biomes.apply(Biomes.ICE_SPIKES)))));
    }

    private static Climate.ParameterPoint point(float t0, float t1, float h0, float h1, float c0, float c1) {
        Climate.Parameter any = Climate.Parameter.span(-1, 1);
        return new Climate.ParameterPoint(Climate.Parameter.span(t0, t1), Climate.Parameter.span(h0, h1), Climate.Parameter.span(c0, c1), any, any, any, 0);
    }
}
