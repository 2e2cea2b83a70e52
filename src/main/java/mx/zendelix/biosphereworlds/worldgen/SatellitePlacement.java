package mx.zendelix.biosphereworlds.worldgen;

import java.util.ArrayList;
import java.util.List;

/**
 * Deterministic <strong>golden-angle</strong> placement of satellite spheres
 * attached to a biosphere's parent.
 *
 * <p>Satellites are tried one at a time, each placed at the next position of a
 * golden-angle spiral anchored at a per-cell random start angle, so successive
 * candidates spread evenly around the parent instead of clumping. When height
 * fitting is requested, a satellite that would reach above {@link #WORLD_MAX_Y}
 * is lowered (never raised) while keeping its distance from the parent.</p>
 *
 * <p>Each satellite slot gets up to {@link #ATTEMPTS_PER_SATELLITE} candidates; a
 * candidate is accepted only if it keeps the {@code min_gap_blocks} margin against
 * the parent, every neighbouring parent, the cell bounds, and all accepted
 * satellites.</p>
 *
 * <p>Pure Java — no vanilla types — and <strong>thread-safe</strong>: it holds no
 * shared state, so it is deterministic for a cell and safe to call concurrently.</p>
 */
public final class SatellitePlacement {

    /** Lowest Y a satellite's bottom may reach. */
    public static final int WORLD_MIN_Y = -64;

    /** Highest Y a satellite's top may reach. */
    public static final int WORLD_MAX_Y = 319;

    /** Candidate positions tried per satellite slot before giving up on it (filter, not re-pick). */
    public static final int ATTEMPTS_PER_SATELLITE = 16;

    /** Golden-angle divergence in radians. */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    /** Total width, in radians, of the random jitter on the spiral angle. */
    private static final double ANGLE_JITTER = 0.25;

    private SatellitePlacement() {}

    /**
     * A horizontal 2-D validation domain for the satellites of one parent; the
     * configured gap is applied against it during the checks.
     */
    public record Bounds(double minX, double maxX, double minZ, double maxZ) {
        public Bounds {
            // Equal edges or NaN fail this test and are rejected.
            if (!(minX < maxX && minZ < maxZ)) {
                throw new IllegalArgumentException("invalid cell bounds");
            }
        }
    }

    /**
     * Place the satellites for {@code principal} without height fitting.
     *
     * @param neighbours the surrounding parents, for gap checks
     * @param params     the sphere params (only the {@code satellites*}/gap fields are read)
     * @param bounds     horizontal cell bounds supplied by {@link SphereLayout}
     */
    public static List<SphereLayout.Satellite> place(
            SphereLayout.Sphere principal,
            List<SphereLayout.Sphere> neighbours,
            SphereLayout.Params params,
            Bounds bounds) {
        return place(principal, neighbours, params, bounds, false);
    }

    /**
     * Place the satellites for {@code principal}.
     *
     * @param bounds    domain for horizontal containment of the satellites
     * @param fitHeight lower candidates that would reach above {@link #WORLD_MAX_Y}
     */
    public static List<SphereLayout.Satellite> place(
            SphereLayout.Sphere principal,
            List<SphereLayout.Sphere> neighbours,
            SphereLayout.Params params,
            Bounds bounds,
            boolean fitHeight) {
        if (!params.satellitesEnabled() || params.satellitesMaxCount() <= 0) return List.of();
        int count = countAt(principal.cellX(), principal.cellZ(), params.satellitesMaxCount());
        if (count == 0) return List.of();

        double gap = params.satellitesMinGapBlocks();
        List<SphereLayout.Satellite> placed = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            for (int attempt = 0; attempt < ATTEMPTS_PER_SATELLITE; attempt++) {
                SphereLayout.Satellite candidate =
                        candidate(principal, params, bounds, index, attempt, fitHeight);
                // Null means out of bounds or not lowerable; the next attempt reseeds.
                if (candidate == null) continue;
                if (isValid(candidate, principal, neighbours, placed, params, bounds, gap)) {
                    placed.add(candidate);
                    break;
                }
            }
            // if every attempt fails the satellite is dropped entirely
        }
        return List.copyOf(placed);
    }

    /** Deterministic satellite count for {@code (cellX, cellZ)}, uniform over {@code [0, max]}. */
    private static int countAt(int cellX, int cellZ, int max) {
        // The XOR constant keeps the count stream apart from the per-slot draws of the same cell.
        long h = mix64(cellSeed(cellX, cellZ) ^ 0x6A09E667F3BCC909L /* domain: count */);
        // Using max + 1L keeps the modulus in long, so max = Integer.MAX_VALUE cannot wrap, and
        // floorMod keeps a negative hash in range. Example: max 3 gives h mod 4, a count of 0 to
        // 3.
        return (int) Math.floorMod(h, max + 1L);
    }

    /** Candidate satellite for slot {@code index}, attempt {@code attempt}; null if it does not fit. */
    private static SphereLayout.Satellite candidate(
            SphereLayout.Sphere p,
            SphereLayout.Params params,
            Bounds bounds,
            int index,
            int attempt,
            boolean fitHeight) {
        int parentRadius = p.radius();
        double gap = params.satellitesMinGapBlocks();
        // Slot and attempt enter as index + 1 and attempt + 1 so slot 0 and attempt 0 still change
        // the seed; every draw below comes from s with a distinct salt.
        long s = mix64(cellSeed(p.cellX(), p.cellZ())
                ^ (long) (index + 1) * 1609587929392839161L /* domain: slot */
                ^ (long) (attempt + 1) * 0x27D4EB2F165667C5L /* domain: attempt */);

        // Elevation between the configured minimum and maximum.
        double elevationDeg = params.satellitesMinElevationDegrees()
                + u(s, 1) * (params.satellitesMaxElevationDegrees()
                        - params.satellitesMinElevationDegrees());
        double elevation = Math.toRadians(elevationDeg);

        // Independent satellite size and parent-edge-to-satellite-edge gap.
        int satR = Math.max(1, (int) Math.round(parentRadius * pickInt(s, 2,
                params.satellitesMinSizePercent(), params.satellitesMaxSizePercent()) / 100.0));
        double gapPercent = params.satellitesMinGapPercent()
                + u(s, 3) * (params.satellitesMaxGapPercent() - params.satellitesMinGapPercent());
        // The block gap is a floor on the percentage gap. Example: parent radius 40 at 50% gives
        // 20 blocks; with gap 16 the surface gap stays 20, and with satR 4 the centre distance is
        // 64.
        double surfaceGap = Math.max(gap, parentRadius * gapPercent / 100.0);
        double dist = parentRadius + surfaceGap + satR;

        // Golden-angle direction: a per-cell random start spun by the slot angle,
        // plus a small seeded jitter.
        double startAngle = u(cellSeed(p.cellX(), p.cellZ()), 4) * (2.0 * Math.PI);
        // The spiral step depends only on index, so all attempts for one slot aim at the same
        // spiral position and differ only by jitter of ±0.125 rad, elevation, size and gap.
        double angle = startAngle + index * GOLDEN_ANGLE + (u(s, 5) - 0.5) * ANGLE_JITTER;

        double horizontal = dist * Math.cos(elevation);
        double centerY = p.centerY() + dist * Math.sin(elevation);
        // Only lowering happens here: the centre is capped so its top touches WORLD_MAX_Y, and the
        // horizontal reach grows to keep dist. Example: parent centreY 280, dist 64, elevation
        // 90°, satR 4 reaches 348; capped to 315, rise 35, horizontal √(4096 − 1225) ≈ 53.6.
        if (fitHeight && centerY + satR > WORLD_MAX_Y) {
            double cappedY = WORLD_MAX_Y - satR;
            double verticalRise = cappedY - p.centerY();
            // A parent centre already above the cap would put the satellite below the parent, so
            // the candidate is dropped instead.
            if (verticalRise < 0.0) return null;
            centerY = cappedY;
            // Keep the centre-to-centre distance from the parent while lowering the satellite.
            horizontal = Math.sqrt(dist * dist - verticalRise * verticalRise);
        }

        double cx = p.centerX() + horizontal * Math.cos(angle);
        double cz = p.centerZ() + horizontal * Math.sin(angle);

        // Reject candidates that do not fit inside the bounds with the gap.
        if (cx - satR < bounds.minX() + gap || cx + satR > bounds.maxX() - gap
                || cz - satR < bounds.minZ() + gap || cz + satR > bounds.maxZ() - gap) return null;

        return new SphereLayout.Satellite(cx, centerY, cz, satR, s);
    }

    /** True if {@code c} keeps {@code gap} from the parent, neighbours, edges and all accepted. */
    private static boolean isValid(
            SphereLayout.Satellite c,
            SphereLayout.Sphere p,
            List<SphereLayout.Sphere> neighbours,
            List<SphereLayout.Satellite> placed,
            SphereLayout.Params params,
            Bounds bounds,
            double gap) {
        int r = c.radius();
        // Keep the satellite inside the allowed height range.
        if (c.centerY() - r < WORLD_MIN_Y || c.centerY() + r > WORLD_MAX_Y) return false;
        if (c.centerX() - r < bounds.minX() + gap || c.centerX() + r > bounds.maxX() - gap
                || c.centerZ() - r < bounds.minZ() + gap || c.centerZ() + r > bounds.maxZ() - gap) {
            return false;
        }

        // A centre distance below the summed radii plus gap means the two surfaces come closer
        // than gap blocks.
        if (distance(c, p.centerX(), p.centerY(), p.centerZ()) < p.radius() + r + gap) return false;
        for (SphereLayout.Sphere n : neighbours) {
            if (distance(c, n.centerX(), n.centerY(), n.centerZ()) < n.radius() + r + gap) return false;
        }
        // Slots are filled in order, so an earlier accepted satellite always wins over a later
        // candidate.
        for (SphereLayout.Satellite q : placed) {
            if (distance(c, q.centerX(), q.centerY(), q.centerZ()) < q.radius() + r + gap) return false;
        }
        return true;
    }

    private static double distance(SphereLayout.Satellite c, double x, double y, double z) {
        double dx = c.centerX() - x;
        double dy = c.centerY() - y;
        double dz = c.centerZ() - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Inclusive int in {@code [min, max]} keyed by {@code (s, salt)}; clamped to {@code max}. */
    private static int pickInt(long s, int salt, int min, int max) {
        // An empty or inverted range yields max.
        if (min >= max) return max;
        int v = min + (int) Math.floor(u(s, salt) * (max - min + 1));
        return v > max ? max : v;
    }

    /** Uniform [0,1) keyed by {@code (s, salt)} via a mix64 round. */
    private static double u(long s, int salt) {
        long h = mix64(s + (long) salt * 0x9E3779B97F4A7C15L);
        // The top 53 bits fill a double's mantissa exactly, so the result lies in [0, 1) and is
        // never 1.0.
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    private static long cellSeed(int cellX, int cellZ) {
        // The int coordinates widen to long before multiplying, so the products wrap in 64 bits.
        return cellX * 0x9E3779B97F4A7C15L ^ cellZ * 0xC2B2AE3D27D4EB4FL;
    }

    private static long mix64(long z) {
        z = (z ^ (z >>> 33)) * 0xFF51AFD7ED558CCDL;
        z = (z ^ (z >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return z ^ (z >>> 33);
    }
}
