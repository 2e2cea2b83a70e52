package mx.zendelix.biosphereworlds.density;

import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

/**
 * Shared fade model for Classic sphere-edge transitions.
 *
 * <p>A width of 0% has zero influence. A 100% width fades from no influence
 * at a sphere center to full influence near its edge.
 */
public final class SphereEdgeOcean {
    public static final int SEA_LEVEL = 63;
    public static final double CLIMATE_BIAS = 0.5;
    public static final double FLOOR_SHARPNESS = 40.0;
    public static final double FLOOR_MIN_PROFILE = -1.0;

    public enum Mode {
        FLOOR,
        CLIMATE
    }

    private SphereEdgeOcean() {}

    /** Computes the smooth edge influence from block coordinates. */
    public static double weight(
            SphereLayout layout,
            int blockX,
            int blockY,
            int blockZ,
            double width
    ) {
        SphereLayout.Sphere sphere = layout.sphereContaining(blockX, blockZ);
        return weight(
                sphere.radius(),
                blockX - sphere.centerX(),
                blockY - sphere.centerY(),
                blockZ - sphere.centerZ(),
                width
        );
    }

    /** Computes the smooth edge influence from block-center offsets. */
    public static double weight(int radius, double dx, double dy, double dz, double width) {
        // A non-positive radius gives no influence and avoids dividing by zero.
        if (radius <= 0) return 0.0;
        double spherical = Math.sqrt(dx * dx + dy * dy + dz * dz) / radius;
        if (spherical >= 1.0) return 0.0;

        // Width is a fraction of the radius. With width 0.25, influence starts at 75% of the
        // radius. With width 0, no point inside the sphere gets any influence.
        double innerBound = 1.0 - width;
        if (spherical <= innerBound) return 0.0;

        // The outermost two blocks inside the sphere get full influence.
        double fullInfluenceBound = (radius - 2.0) / radius;
        // For radius 20 this bound is 0.9.
        if (spherical >= fullInfluenceBound) return 1.0;

        // The earlier returns guarantee innerBound < spherical < fullInfluenceBound, so the
        // divisor is positive. Smoothstep 3t² − 2t³ eases from 0 to 1 with a flat slope at both
        // ends.
        double t = (spherical - innerBound) / (fullInfluenceBound - innerBound);
        return t * t * (3.0 - 2.0 * t);
    }

    /** Applies the selected edge transition to an already sampled value. */
    public static double transform(
            Mode mode,
            boolean enabled,
            double width,
            int depth,
            SphereLayout layout,
            int blockX,
            int blockY,
            int blockZ,
            double input
    ) {
        if (!enabled) return input;

        double weight = weight(
                layout,
                blockX,
                blockY,
                blockZ,
                width / 100.0
        );
        return transformWeighted(mode, depth, blockY, input, weight);
    }

    /** Applies the edge transition once the influence has already been weighed. */
    public static double transformWeighted(
            Mode mode,
            int depth,
            int blockY,
            double input,
            double weight
    ) {
        // Zero weight returns the input exactly, untouched by the arithmetic below.
        if (weight == 0.0) return input;

        if (mode == Mode.CLIMATE) {
            return input - weight * CLIMATE_BIAS;
        }

        // With depth 20 the floor is at Y 43. There the profile is 0; at Y 44 it is −40, clamped
        // to −1; at Y 42 it is 40.
        double floorY = SEA_LEVEL - depth;
        // The profile drops with height above the ocean floor and never goes
        // below -1.
        double profile = Math.max(
                FLOOR_MIN_PROFILE,
                (floorY - blockY) * FLOOR_SHARPNESS
        );
        // Taking the min means FLOOR can only lower the input. The weight then blends linearly
        // from the input to the capped value.
        double cappedInput = Math.min(input, profile);
        return input + weight * (cappedInput - input);
    }
}
