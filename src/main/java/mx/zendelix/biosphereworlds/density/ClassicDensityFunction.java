/*
 * Rewrites a noise router so that its sphere density functions read one Classic world's bound
 * layout and settings instead of their usual sources. adapt walks the router with mapAll and swaps
 * each MultipleSpheresDistanceFunction for a distance adapter with a null mode and a zero input.
 * It swaps each SphereEdgeOceanFunction for an edge-ocean adapter that keeps the original input
 * and mode. Whether mode is null decides the role in compute, fillArray and both bounds. Adapters
 * cannot be encoded, so they belong only in routers built at runtime.
 */
package mx.zendelix.biosphereworlds.density;

import mx.zendelix.biosphereworlds.worldgen.ClassicWorldSettings;
import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseRouter;

/**
 * Runtime-only adapter that replaces the sphere density functions of a noise
 * router with versions bound to a Classic world's layout and settings.
 */
public record ClassicDensityFunction(
        DensityFunction input,
        ClassicWorldSettings.Bound world,
        SphereEdgeOcean.Mode mode
) implements DensityFunction {
    public static NoiseRouter adapt(NoiseRouter router, ClassicWorldSettings.Bound world) {
        return router.mapAll(function -> {
            // The distance function's own fields are dropped, and the replacement works from the
            // bound layout alone.
            if (function instanceof MultipleSpheresDistanceFunction) {
                return new ClassicDensityFunction(DensityFunctions.zero(), world, null);
            }
            if (function instanceof SphereEdgeOceanFunction ocean) {
                return new ClassicDensityFunction(ocean.input(), world, ocean.mode());
            }
            return function;
        });
    }

    @Override
    public double compute(FunctionContext context) {
        // Distance mode returns squared distance over squared radius, so 0 is the center and 1.0
        // is the surface; for example, radius 10 with offset (3, 0, 4) gives 25 / 100 = 0.25, and
        // offset (6, 0, 8) gives 100 / 100 = 1.0.
        if (this.mode == null) {
            SphereLayout.Sphere sphere = this.world.layout().sphereContaining(
                    context.blockX(), context.blockZ()
            );
            double dx = context.blockX() - sphere.centerX();
            double dy = context.blockY() - sphere.centerY();
            double dz = context.blockZ() - sphere.centerZ();
            double distance = dx * dx + dy * dy + dz * dz;
            int radius = sphere.radius();
            return distance / (radius * radius);
        }

        double value = this.input.compute(context);
        ClassicWorldSettings.Ocean ocean = this.world.settings().ocean();
        // The enable flag comes from the bound world settings, not the mod config, which is why
        // transform is passed a constant true.
        if (!ocean.enabled()) return value;
        return SphereEdgeOcean.transform(
                this.mode,
                true,
                ocean.width(),
                ocean.depth(),
                this.world.layout(),
                context.blockX(),
                context.blockY(),
                context.blockZ(),
                value
        );
    }

    @Override
    public void fillArray(double[] output, ContextProvider provider) {
        if (this.mode == null) {
            // Distance mode has no batched path, so each cell is filled by calling compute on this
            // adapter.
            provider.fillAllDirectly(output, this);
            return;
        }
        // The input fills the array first, then each entry is transformed in place with the block
        // coordinates of its own index.
        this.input.fillArray(output, provider);
        ClassicWorldSettings.Ocean ocean = this.world.settings().ocean();
        if (!ocean.enabled()) return;
        for (int i = 0; i < output.length; i++) {
            FunctionContext context = provider.forIndex(i);
            output[i] = SphereEdgeOcean.transform(
                    this.mode,
                    true,
                    ocean.width(),
                    ocean.depth(),
                    this.world.layout(),
                    context.blockX(),
                    context.blockY(),
                    context.blockZ(),
                    output[i]
            );
        }
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        // The input is mapped first, and then the rebuilt adapter itself is offered to the
        // visitor, so any nested functions are reached too.
        return visitor.apply(new ClassicDensityFunction(
                this.input.mapAll(visitor), this.world, this.mode
        ));
    }

    @Override
    public double minValue() {
        // A squared ratio is never negative; the maximum is unbounded because points far from the
        // center give large ratios.
        if (this.mode == null) return 0.0;
        if (!this.world.settings().ocean().enabled()) return this.input.minValue();
        // At full weight, climate mode subtracts up to CLIMATE_BIAS, while floor mode blends
        // toward a profile clamped at FLOOR_MIN_PROFILE, so its minimum is the lower of that value
        // and the input's minimum.
        return this.mode == SphereEdgeOcean.Mode.CLIMATE ?
                this.input.minValue() - SphereEdgeOcean.CLIMATE_BIAS
                : Math.min(this.input.minValue(), SphereEdgeOcean.FLOOR_MIN_PROFILE);
    }

    @Override
    public double maxValue() {
        // Neither edge mode can push a value above its input, because floor mode blends toward
        // min(input, profile) with a weight from 0 to 1 and climate mode subtracts.
        return this.mode == null ? Double.POSITIVE_INFINITY : this.input.maxValue();
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        throw new UnsupportedOperationException("Classic density adapters are runtime-only");
    }
}
