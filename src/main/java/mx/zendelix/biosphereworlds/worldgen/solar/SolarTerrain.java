package mx.zendelix.biosphereworlds.worldgen.solar;

/** Pure Solar terrain rules. */
public final class SolarTerrain {
    /** Highest Y a central stronghold may reach. */
    public static final int STRONGHOLD_MAX_Y = 48;
    /** Lowest Y of the exposed central surface band and of central water. */
    public static final int CENTRAL_HAZARD_MIN_Y = 56;
    /**
     * Highest Y the bedrock liner reaches in a central body.
     */
    public static final int CENTRAL_BEDROCK_MAX_Y = 63;
    /** Depth of the exposed central surface band. */
    private static final int CENTRAL_SURFACE_DEPTH = 5;
    /** Margin keeping strongholds inside the central sphere. */
    public static final int STRONGHOLD_INTERIOR_MARGIN = 5;
    private static final int BEDROCK_INNER_MARGIN = STRONGHOLD_INTERIOR_MARGIN;

    private SolarTerrain() {
    }

    /** True for the top five blocks under the surface, at or above the hazard floor. */
    public static boolean centralSurface(int y, int surfaceY) {
        // With surfaceY 70 this accepts Y 65..70. With surfaceY 58 it accepts 56..58, because the
        // hazard floor cuts the band off.
        return y >= CENTRAL_HAZARD_MIN_Y && y <= surfaceY && y >= surfaceY - CENTRAL_SURFACE_DEPTH;
    }

    /** True for water at or above the hazard floor. */
    public static boolean centralFluid(int y, boolean water) {
        return y >= CENTRAL_HAZARD_MIN_Y && water;
    }

    /** Edge ocean band override: 0 for none, 1 above sea level, 2 at or below it. */
    public static int legacyOceanOverride(SolarLayout.Body body, int x, int y, int z,
            boolean enabled, int width, int depth, int seaLevel) {
        // Blocks at or below seaLevel - depth, and blocks failing the margin-2 containment test,
        // get no override.
        if (!enabled || width == 0 || y <= seaLevel - depth
                || !body.contains(x, y, z, 2.0)) {
            return 0;
        }
        double dy = seaLevel - body.y();
        // Squared radius of the sea-level cross-section of the sphere shrunk by 2. With radius 42
        // and center Y = sea level, it is 40² = 1600.
        double section = (body.radius() - 2.0) * (body.radius() - 2.0) - dy * dy;
        // Sea level misses the shrunk sphere, so there is no ring.
        if (section <= 0.0) {
            return 0;
        }
        // Width is a percent of that radius taken from the rim inward: radius 40 and width 20 give
        // start = 32.
        double start = Math.sqrt(section) * (1.0 - width / 100.0);
        double dx = x - body.x();
        double dz = z - body.z();
        if (dx * dx + dz * dz < start * start) {
            return 0;
        }
        return y <= seaLevel ? 2 : 1;
    }

    /** Whether the block lies in the bedrock liner band of the shell. */
    public static boolean bedrockLiner(SolarLayout.Body body, int x, int y, int z, boolean enabled) {
        if (!enabled) {
            return false;
        }
        // Central bodies are lined only up to min(center Y, 63); other bodies up to their center
        // Y.
        double ceiling = body.central() ? Math.min(body.y(), CENTRAL_BEDROCK_MAX_Y) : body.y();
        // Lined blocks pass the margin-2 containment test but fail the margin-5 one, the same
        // margin that keeps strongholds inside.
        return y <= ceiling
                && body.contains(x, y, z, 2.0)
                && !body.contains(x, y, z, STRONGHOLD_INTERIOR_MARGIN);
    }
}
