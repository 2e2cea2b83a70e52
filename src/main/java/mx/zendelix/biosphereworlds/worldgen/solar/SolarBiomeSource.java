/*
 * Chooses biomes for the solar world by wrapping another biome source. Positions outside every
 * body get the void biome, and central bodies may get a fixed badlands or ice-spikes biome. Any
 * other body position is passed to the wrapped source, and that source may see its temperature
 * noise replaced by the body's climate. `bind` must run before any lookup, because `forcedBiome`
 * and `climateSampler` throw while the layout is unset. Volatile fields and a cached sampler
 * record let generation threads read this state without locks.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.DensityFunctions;

/** Wraps the vanilla source and injects one solar climate per declared body. */
public final class SolarBiomeSource extends BiomeSource {
    /**
     * Only the wrapped source, the void biome and the settings are serialized, so a decoded
     * instance has no layout and needs `bind` before use.
     */
    public static final MapCodec<SolarBiomeSource> CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    BiomeSource.CODEC.fieldOf("source").forGetter(source -> source.source),
                    Biome.CODEC.fieldOf("void_biome").forGetter(source -> source.voidBiome),
                    SolarSettings.CODEC.fieldOf("solar").forGetter(source -> source.settings)
            ).apply(instance, SolarBiomeSource::new));

    private final BiomeSource source;
    private final Holder<Biome> voidBiome;
    private volatile SolarSettings settings;
    /**
     * Written last in `bind`, so a thread that reads a non-null layout also sees the settings and
     * central biomes written before it.
     */
    private volatile SolarLayout layout;
    /**
     * Null when the wrapped source does not list badlands; `coldCentral` is likewise null without
     * ice spikes.
     */
    private Holder<Biome> hotCentral;
    private Holder<Biome> coldCentral;
    /**
     * Holds the three climate variants for the most recently seen sampler and is swapped as a
     * whole record, so a reader never sees variants from two different samplers.
     */
    private volatile Samplers climateSamplers;

    private record Samplers(
            Climate.Sampler original,
            Climate.Sampler hot,
            Climate.Sampler temperate,
            Climate.Sampler cold
    ) {
    }

    public SolarBiomeSource(BiomeSource source, Holder<Biome> voidBiome, SolarSettings settings) {
        this.source = source;
        this.voidBiome = voidBiome;
        this.settings = settings;
    }

    public BiomeSource source() {
        return source;
    }

    public Holder<Biome> voidBiome() {
        return voidBiome;
    }

    /** Binds the generator layout and settings and resolves the central biomes. */
    public void bind(SolarLayout value, SolarSettings snapshot) {
        // Binding again with the same layout instance is allowed and refreshes the settings and
        // central biomes; only a different layout is rejected.
        if (layout != null && layout != value) throw new IllegalStateException("Solar biome source rebound");
        settings = snapshot;
        // Resolved from what the wrapped source can produce, so a missing badlands biome yields
        // null and the central body falls back to climate selection.
        hotCentral = source.possibleBiomes().stream()
                .filter(biome -> biome.is(Biomes.BADLANDS))
                .findFirst()
                .orElse(null);
        coldCentral = source.possibleBiomes().stream()
                .filter(biome -> biome.is(Biomes.ICE_SPIKES))
                .findFirst()
                .orElse(null);
        layout = value;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        // The void biome is added because `forcedBiome` can return it; `distinct` drops it if the
        // wrapped source already lists it.
        return Stream.concat(source.possibleBiomes().stream(), Stream.of(voidBiome)).distinct();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // The forced check runs first, so void and fixed central biomes bypass the climate
        // override entirely.
        var forced = forcedBiome(x, y, z);
        if (forced != null) return forced;
        return source.getNoiseBiome(x, y, z, climateSampler(x, y, z, sampler));
    }

    /** Returns a fixed body/void biome, or null where vanilla climate should choose a biome. */
    public Holder<Biome> forcedBiome(int x, int y, int z) {
        SolarLayout current = layout;
        if (current == null) throw new IllegalStateException("Solar biome lookup before world seed binding");
        // Biome coordinates are quarter-resolution, so they are scaled to block coordinates before
        // the body lookup; for example, quart 3 becomes block 12.
        var body = current.bodyAt(QuartPos.toBlock(x), QuartPos.toBlock(y), QuartPos.toBlock(z), -4);
        if (body == null) return voidBiome;
        // Layouts older than version 2 never force a central biome.
        if (!body.central() || settings.layoutVersion() < 2) return null;
        // A TEMPERATE central climate, or an unresolved central biome, yields null, so the wrapped
        // source decides.
        Holder<Biome> central = settings.centralClimate() == SolarLayout.Climate.COLD
                ? coldCentral
                : settings.centralClimate() == SolarLayout.Climate.HOT ? hotCentral : null;
        if (central != null) return central;
        return null;
    }

    /** Replaces the sampler's temperature according to the climate of the body at the position. */
    public Climate.Sampler climateSampler(int x, int y, int z, Climate.Sampler sampler) {
        // Without climate enabled or a multi-noise wrapped source, the caller's sampler is
        // returned unchanged.
        if (!settings.climateEnabled() || !(source instanceof MultiNoiseBiomeSource)) return sampler;
        SolarLayout current = layout;
        if (current == null) throw new IllegalStateException("Solar biome lookup before world seed binding");
        var body = current.bodyAt(QuartPos.toBlock(x), QuartPos.toBlock(y), QuartPos.toBlock(z), -4);
        if (body == null) return sampler;
        var cached = climateSamplers;
        // The cache key is sampler identity, so a different sampler instance rebuilds all three
        // variants; concurrent rebuilds are harmless because each builds the same values and the
        // last write wins.
        if (cached == null || cached.original() != sampler) {
            cached = new Samplers(
                    sampler,
                    withTemperature(sampler, 0.8f),
                    withTemperature(sampler, 0.0f),
                    withTemperature(sampler, -0.8f));
            climateSamplers = cached;
        }
        // A central body takes its climate from the settings rather than from its own climate
        // field.
        var climate = body.central() ? settings.centralClimate() : body.climate();
        return switch (climate) {
            case HOT -> cached.hot();
            case TEMPERATE -> cached.temperate();
            case COLD -> cached.cold();
        };
    }

    /**
     * Copies every noise function except temperature, which becomes a constant so that every
     * position inside the body reads, for example, 0.8 for HOT.
     */
    private static Climate.Sampler withTemperature(
            Climate.Sampler sampler,
            float temperature
    ) {
        return new Climate.Sampler(
                DensityFunctions.constant(temperature),
                sampler.humidity(),
                sampler.continentalness(),
                sampler.erosion(),
                sampler.depth(),
                sampler.weirdness(),
                sampler.spawnTarget());
    }
}
