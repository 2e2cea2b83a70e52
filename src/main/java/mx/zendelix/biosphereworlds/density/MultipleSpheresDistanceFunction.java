package mx.zendelix.biosphereworlds.density;

import com.mojang.serialization.MapCodec;

import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Squared distance to the centre of the nearest sphere of the configured layout over its squared
 * radius: 0 at a centre, 1 on the surface. A Classic world's router gets it replaced by
 * ClassicDensityFunction.adapt, bound to the world's saved layout.
 */
public final class MultipleSpheresDistanceFunction implements DensityFunction.SimpleFunction {
    public static final MultipleSpheresDistanceFunction INSTANCE = new MultipleSpheresDistanceFunction();
    public static final MapCodec<MultipleSpheresDistanceFunction> CODEC = MapCodec.unit(INSTANCE);
    public static final KeyDispatchDataCodec<MultipleSpheresDistanceFunction> KEY_CODEC = KeyDispatchDataCodec.of(CODEC);

    private MultipleSpheresDistanceFunction() {
    }

    @Override
    public double compute(FunctionContext context) {
        SphereLayout.Sphere sphere = SphereLayout.current().sphereContaining(context.blockX(), context.blockZ());
        double dx = context.blockX() - sphere.centerX();
        double dy = context.blockY() - sphere.centerY();
        double dz = context.blockZ() - sphere.centerZ();
        return (dx * dx + dy * dy + dz * dz) / ((double) sphere.radius() * sphere.radius());
    }

    @Override
    public double minValue() {
        return 0.0;
    }

    @Override
    public double maxValue() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return KEY_CODEC;
    }
}
