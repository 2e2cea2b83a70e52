/*
 * Rewrites a noise router so that sphere-distance and sphere-edge-ocean functions are driven by
 * the solar layout instead. `adapt` walks the router's functions and swaps in wrappers of the
 * matching kind. At sample time, `compute` finds the body at the block and returns either a
 * normalized squared distance to its center or the input reshaped by edge-ocean weighting.
 * Wrappers exist only at runtime and cannot be encoded.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import mx.zendelix.biosphereworlds.density.MultipleSpheresDistanceFunction;
import mx.zendelix.biosphereworlds.density.SphereEdgeOcean;
import mx.zendelix.biosphereworlds.density.SphereEdgeOceanFunction;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseRouter;

/** Applies solar density fields to the selected terrain router. */
public record SolarDensityFunction(
        DensityFunction input,
        SolarLayout layout,
        SolarSettings.Environment environment,
        SolarDensityFunction.Kind kind
) implements DensityFunction {
    public enum Kind { DISTANCE, FLOOR, CLIMATE }

    public static NoiseRouter adapt(
            NoiseRouter template, SolarLayout layout, SolarSettings.Environment environment) {
        // Distance functions are replaced with a zero input, so their own input is dropped;
        // edge-ocean functions keep their input and mode.
        return template.mapAll(function -> {
            if (function instanceof MultipleSpheresDistanceFunction) {
                return new SolarDensityFunction(
                        DensityFunctions.zero(), layout, environment, Kind.DISTANCE);
            }
            if (function instanceof SphereEdgeOceanFunction ocean) {
                return new SolarDensityFunction(
                        ocean.input(), layout, environment,
                        ocean.mode() == SphereEdgeOcean.Mode.FLOOR ? Kind.FLOOR : Kind.CLIMATE);
            }
            return function;
        });
    }

    @Override
    public double compute(FunctionContext context) {
        double original = input.compute(context);
        // With edge oceans disabled, FLOOR and CLIMATE pass the input through unchanged, but
        // DISTANCE is still computed from the layout.
        if (kind != Kind.DISTANCE && !environment.edgeOceanEnabled()) {
            return original;
        }
        SolarLayout.Body body = layout.bodyAt(
                context.blockX(), context.blockY(), context.blockZ(), 0.0);
        if (body == null) {
            // Blocks outside every body report distance 2.0, which matches `maxValue`; the other
            // kinds keep the input.
            return kind == Kind.DISTANCE ? 2.0 : original;
        }
        double dx = context.blockX() - body.x();
        double dy = context.blockY() - body.y();
        double dz = context.blockZ() - body.z();
        if (kind == Kind.DISTANCE) {
            // Squared distance over squared radius: a block 50 away from the center of a
            // radius-100 body gives 2500 / 10000 = 0.25, and a block on the surface gives 1.0.
            return (dx * dx + dy * dy + dz * dz) / ((double) body.radius() * body.radius());
        }
        // Central bodies keep their terrain untouched, so the ocean ring applies only to the other
        // bodies.
        if (body.central()) return original;
        double weight = SphereEdgeOcean.weight(body.radius(), dx, dy, dz,
                environment.edgeOceanWidth() / 100.0);
        return SphereEdgeOcean.transformWeighted(
                kind == Kind.FLOOR ? SphereEdgeOcean.Mode.FLOOR : SphereEdgeOcean.Mode.CLIMATE,
                environment.edgeOceanDepth(), context.blockY(), original, weight);
    }

    @Override
    public void fillArray(double[] values, ContextProvider provider) {
        // Fills each entry by calling `compute` for that point, with no batched path.
        provider.fillAllDirectly(values, this);
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        // The input is mapped first; the visitor then sees the rebuilt wrapper, so it can also
        // replace the wrapper itself.
        return visitor.apply(new SolarDensityFunction(
                input.mapAll(visitor), layout, environment, kind));
    }

    @Override
    public double minValue() {
        if (kind == Kind.DISTANCE) return 0.0;
        if (!environment.edgeOceanEnabled()) return input.minValue();
        // The lower bounds leave room for the ocean transform: CLIMATE may go 0.5 below the
        // input's minimum, and FLOOR may go down to at least -1.0.
        return kind == Kind.CLIMATE ? input.minValue() - 0.5 : Math.min(input.minValue(), -1.0);
    }

    @Override
    public double maxValue() { return kind == Kind.DISTANCE ? 2.0 : input.maxValue(); }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        throw new UnsupportedOperationException("Solar density adapters are runtime-only");
    }
}
