/*
 * Wraps a density function and, when the mod config turns edge oceans on, reshapes its output near
 * sphere edges with SphereEdgeOcean.transform in floor or climate mode. The enable flag, width,
 * depth and layout are not stored; they are read from SphereConfig and SphereLayout.current() each
 * time the function is sampled, so both must be ready before generation runs. CODEC decodes it
 * from an input and a mode name, and ClassicDensityFunction.adapt replaces it at runtime with an
 * adapter bound to one world.
 */
package mx.zendelix.biosphereworlds.density;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mx.zendelix.biosphereworlds.config.SphereConfig;
import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

import org.jetbrains.annotations.NotNull;

/**
 * Density wrapper that applies the shared edge transition computed by
 * SphereEdgeOcean.transform, using the mod config settings.
 */
public final class SphereEdgeOceanFunction implements DensityFunction {
    /**
     * Decodes floor and climate to the two modes, and any other string gives an error result that
     * names it; encoding maps FLOOR to floor and anything else to climate.
     */
    public static final Codec<SphereEdgeOcean.Mode> MODE_CODEC =
            Codec.STRING.comapFlatMap(
                    name -> switch (name) {
                        case "floor" -> DataResult.success(SphereEdgeOcean.Mode.FLOOR);
                        case "climate" ->
                                DataResult.success(SphereEdgeOcean.Mode.CLIMATE);
                        default -> DataResult.error(
                                () -> "Unknown sphere edge ocean mode: " + name
                        );
                    },
                    mode -> mode == SphereEdgeOcean.Mode.FLOOR ? "floor" : "climate"
            );
    /**
     * Both fields are required, and input may be an inline density function or a reference to a
     * registered one.
     */
    public static final MapCodec<SphereEdgeOceanFunction> CODEC =
            RecordCodecBuilder.mapCodec(
                    instance -> instance.group(
                            DensityFunction.HOLDER_HELPER_CODEC.fieldOf("input")
                                    .forGetter(SphereEdgeOceanFunction::input),
                            MODE_CODEC.fieldOf("mode")
                                    .forGetter(SphereEdgeOceanFunction::mode)
                    ).apply(instance, SphereEdgeOceanFunction::new)
            );
    public static final KeyDispatchDataCodec<SphereEdgeOceanFunction> KEY_CODEC =
            KeyDispatchDataCodec.of(CODEC);

    private final DensityFunction input;
    private final SphereEdgeOcean.Mode mode;

    public SphereEdgeOceanFunction(
            DensityFunction input,
            SphereEdgeOcean.Mode mode
    ) {
        this.input = input;
        this.mode = mode;
    }

    /**
     * These accessors serve CODEC, and ClassicDensityFunction.adapt uses them to copy the input
     * and mode.
     */
    public DensityFunction input() { return this.input; }
    public SphereEdgeOcean.Mode mode() { return this.mode; }

    @Override
    public double compute(FunctionContext context) {
        // When the config flag is off, the raw input is returned, so the constant true below is
        // only reached while the flag is on.
        if (!SphereConfig.EDGE_OCEAN_ENABLED.get()) {
            return this.input.compute(context);
        }
        return SphereEdgeOcean.transform(
                this.mode,
                true,
                SphereConfig.EDGE_OCEAN_WIDTH.get(),
                SphereConfig.EDGE_OCEAN_DEPTH.get(),
                SphereLayout.current(),
                context.blockX(),
                context.blockY(),
                context.blockZ(),
                this.input.compute(context)
        );
    }

    @Override
    public void fillArray(double[] output, ContextProvider provider) {
        // The input always fills the array, so the array holds valid values even when the flag is
        // off.
        this.input.fillArray(output, provider);
        if (!SphereConfig.EDGE_OCEAN_ENABLED.get()) return;
        // Config and layout are read once per fill, so every entry uses one set of values; the
        // width is a percent that transform divides by 100, so 50 means the fade starts halfway
        // out from the center.
        double width = SphereConfig.EDGE_OCEAN_WIDTH.get();
        int depth = SphereConfig.EDGE_OCEAN_DEPTH.get();
        SphereLayout layout = SphereLayout.current();
        for (int i = 0; i < output.length; i++) {
            FunctionContext context = provider.forIndex(i);
            // In floor mode with depth 10, floorY is 53, so at blockY 60 the profile is max(-1,
            // -280) = -1, and weight 0.5 with input 0.4 gives 0.4 + 0.5 × (-1 - 0.4) = -0.3.
            output[i] = SphereEdgeOcean.transform(
                    this.mode,
                    true,
                    width,
                    depth,
                    layout,
                    context.blockX(),
                    context.blockY(),
                    context.blockZ(),
                    output[i]
            );
        }
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        // The input is mapped first, and then the rebuilt wrapper with the same mode is offered to
        // the visitor.
        return visitor.apply(new SphereEdgeOceanFunction(
                this.input.mapAll(visitor), this.mode));
    }

    @Override
    public double minValue() {
        // The lower bound follows the config flag as it stands when the bound is asked for; the
        // branches match ClassicDensityFunction.minValue.
        if (!SphereConfig.EDGE_OCEAN_ENABLED.get()) {
            return this.input.minValue();
        }
        return this.mode == SphereEdgeOcean.Mode.CLIMATE ?
                this.input.minValue() - SphereEdgeOcean.CLIMATE_BIAS
                : Math.min(this.input.minValue(), SphereEdgeOcean.FLOOR_MIN_PROFILE);
    }
    /**
     * Neither mode can raise a value above its input, so the input's maximum still holds.
     */
    @Override public double maxValue() { return this.input.maxValue(); }

    @Override
    public @NotNull KeyDispatchDataCodec<? extends DensityFunction> codec() {
        // Unlike the Classic adapter, this function can be encoded, with its mode written back as
        // floor or climate.
        return KEY_CODEC;
    }
}
