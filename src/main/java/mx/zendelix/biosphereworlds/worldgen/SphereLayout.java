package mx.zendelix.biosphereworlds.worldgen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import mx.zendelix.biosphereworlds.config.SphereConfig;

/**
 * The deterministic layout function for Biospheres worlds.
 *
 * <p>Every sphere center sits at {@code cell * spacing} on a square grid, all at
 * the same configured Y level. A per-cell radius in {@code [minR, maxR]} is
 * derived deterministically from the cell coordinates. Optional satellites are
 * placed around each sphere by {@link SatellitePlacement}.</p>
 */
public final class SphereLayout {

    /** Shell thickness — the rendered sphere is a {@code SHELL_THICKNESS}-block-thick shell. */
    public static final double SHELL_THICKNESS = 2.0;

    /** Memoisation cache size ( 2^N slots and N bits used for hashing).*/
    private static final int CACHE_BITS = 12;
    /**
     * 4096 slots; the mask keeps the low 12 bits.
     */
    private static final int CACHE_SIZE = 1 << CACHE_BITS;
    private static final int CACHE_MASK = CACHE_SIZE - 1;

    /** Singleton rebuilt whenever any sphere/satellite config knob changes. */
    private static volatile SphereLayout current;

    private final Params params;

    /** Memoised spheres, one slot per hashed grid cell. */
    private final AtomicReferenceArray<Sphere> cache = new AtomicReferenceArray<>(CACHE_SIZE);
    /** Memoised satellite lists, one slot per hashed grid cell; null when satellites are off. */
    private final AtomicReferenceArray<SatelliteCell> satelliteCache;

    public SphereLayout(Params params) {
        this.params = params;
        // Null when satellites are off; satellitesAtCell and isInsideSatellite test this field
        // instead of reading params.
        this.satelliteCache = params.satellitesEnabled() ? new AtomicReferenceArray<>(CACHE_SIZE) : null;
    }

    /**
     * All inputs of the terrain/satellite layout function.
     *
     * @param spacing              grid spacing in blocks; center-to-center
     * @param centerY              shared Y level for every sphere center
     * @param minRadius            smallest possible sphere radius in blocks
     * @param maxRadius            largest possible sphere radius in blocks
     * @param satellitesEnabled    master switch for satellite generation
     * @param satellitesMaxCount   per-parent upper bound of the per-cell hash count {@code C=[0,N]}
     * @param satellitesMinSizePercent minimum satellite radius, % of parent radius
     * @param satellitesMaxSizePercent maximum satellite radius, % of parent radius
     * @param satellitesMinGapPercent minimum separation as % radius
     * @param satellitesMaxGapPercent maximum separation as % radius
     * @param satellitesMinGapBlocks hard minimum gap between any two bounding spheres in blocks
     * @param satellitesMinElevationDegrees lower elevation bound, {@code [0, 90]}
     * @param satellitesMaxElevationDegrees upper elevation bound, {@code [0, 90]}
     */
    public record Params(
            int spacing, int centerY, int minRadius, int maxRadius,
            boolean satellitesEnabled, int satellitesMaxCount,
            int satellitesMinSizePercent, int satellitesMaxSizePercent,
            int satellitesMinGapPercent, int satellitesMaxGapPercent,
            int satellitesMinGapBlocks, int satellitesMinElevationDegrees,
            int satellitesMaxElevationDegrees) {

        /** Validate and normalize satellite bounds; they are independent sampling controls. */
        public Params {
            // Non-positive spacing is rejected because every cell lookup divides by it.
            if (spacing <= 0) throw new IllegalArgumentException("spacing must be > 0, got " + spacing);
            satellitesMaxCount = Math.max(0, satellitesMaxCount);
            satellitesMinSizePercent = clamp(satellitesMinSizePercent, 1, 100);
            satellitesMaxSizePercent = clamp(satellitesMaxSizePercent, 1, 100);
            // When min exceeds max after clamping, min is lowered to max; max is never raised.
            if (satellitesMinSizePercent > satellitesMaxSizePercent) {
                satellitesMinSizePercent = satellitesMaxSizePercent;
            }
            satellitesMinGapPercent = clamp(satellitesMinGapPercent, 0, 1000);
            satellitesMaxGapPercent = clamp(satellitesMaxGapPercent, 0, 1000);
            if (satellitesMinGapPercent > satellitesMaxGapPercent) {
                satellitesMinGapPercent = satellitesMaxGapPercent;
            }
            satellitesMinGapBlocks = Math.max(0, satellitesMinGapBlocks);
            satellitesMinElevationDegrees = clamp(satellitesMinElevationDegrees, 0, 90);
            satellitesMaxElevationDegrees = clamp(satellitesMaxElevationDegrees, 0, 90);
            if (satellitesMinElevationDegrees > satellitesMaxElevationDegrees) {
                satellitesMinElevationDegrees = satellitesMaxElevationDegrees;
            }
        }

        /** Satellites disabled, with default satellite settings. */
        public Params(int spacing, int centerY, int minRadius, int maxRadius) {
            // Satellites are off with a count of 0; the other satellite values take effect only if
            // copied into an enabled Params.
            this(spacing, centerY, minRadius, maxRadius, false, 0, 8, 12, 25, 75, 16, 30, 55);
        }
    }

    /** The full definition of a single sphere after the layout function has been applied. */
    public record Sphere(int cellX, int cellZ, double centerX, double centerY, double centerZ, int radius) {}

    /** A satellite body placed around a parent sphere. */
    public record Satellite(double centerX, double centerY, double centerZ, int radius, long seed) {}

    /** Memoised satellite list for a parent cell, tagged so stale entries are rebuilt. */
    private record SatelliteCell(int cellX, int cellZ, List<Satellite> satellites) {}

    /** Get or rebuild the singleton from {@link SphereConfig}. */
    public static SphereLayout current() {
        // Each knob is normalised exactly as the Params constructor does, so it can equal the
        // stored, already-normalised Params; a raw out-of-range value would otherwise never match
        // and force a rebuild on every call.
        int spacing      = SphereConfig.SPACING.get();
        int centerY      = SphereConfig.CENTER_Y.get();
        int minR         = SphereConfig.MIN_RADIUS.get();
        int maxR         = SphereConfig.RADIUS.get();
        // Bad radii throw on every call, before the existing layout is consulted.
        validateConfiguredRadii(minR, maxR);
        boolean satOn    = SphereConfig.SATELLITES_ENABLED.get();
        int satMax       = Math.max(0, SphereConfig.SATELLITES_MAX_COUNT.get());
        int satMinSize   = clamp(SphereConfig.SATELLITES_MIN_SIZE_PERCENT.get(), 1, 100);
        int satMaxSize   = clamp(SphereConfig.SATELLITES_MAX_SIZE_PERCENT.get(), 1, 100);
        if (satMinSize > satMaxSize) satMinSize = satMaxSize;
        int satMinGap    = clamp(SphereConfig.SATELLITES_MIN_GAP_PERCENT.get(), 0, 1000);
        int satMaxGap    = clamp(SphereConfig.SATELLITES_MAX_GAP_PERCENT.get(), 0, 1000);
        if (satMinGap > satMaxGap) satMinGap = satMaxGap;
        int satGap       = Math.max(0, SphereConfig.SATELLITES_MIN_GAP_BLOCKS.get());
        int satMinEle    = clamp(SphereConfig.SATELLITES_MIN_ELEVATION_DEGREES.get(), 0, 90);
        int satMaxEle    = clamp(SphereConfig.SATELLITES_MAX_ELEVATION_DEGREES.get(), 0, 90);
        if (satMinEle > satMaxEle) satMinEle = satMaxEle;

        // The volatile field is read once; concurrent callers seeing a change may each build a
        // layout, and the last write stays.
        SphereLayout cur = current;
        if (cur != null) {
            Params p = cur.params;
            if (p.spacing() == spacing && p.centerY() == centerY
                    && p.minRadius() == minR && p.maxRadius() == maxR
                    && p.satellitesEnabled() == satOn && p.satellitesMaxCount() == satMax
                    && p.satellitesMinSizePercent() == satMinSize
                    && p.satellitesMaxSizePercent() == satMaxSize
                    && p.satellitesMinGapPercent() == satMinGap
                    && p.satellitesMaxGapPercent() == satMaxGap
                    && p.satellitesMinGapBlocks() == satGap
                    && p.satellitesMinElevationDegrees() == satMinEle
                    && p.satellitesMaxElevationDegrees() == satMaxEle) {
                return cur;
            }
        }
        // A new layout starts with empty caches, so every sphere and satellite is recomputed under
        // the new params.
        SphereLayout fresh = new SphereLayout(new Params(spacing, centerY, minR, maxR, satOn, satMax,
                satMinSize, satMaxSize, satMinGap, satMaxGap, satGap, satMinEle, satMaxEle));
        current = fresh;
        return fresh;
    }

    /**
     * Reject a configured radius pair unless {@code 1 <= min <= max <= 46340}.
     */
    public static void validateConfiguredRadii(int minRadius, int maxRadius) {
        // 46340 squared is 2,147,395,600, which still fits in an int.
        if (minRadius < 1 || minRadius > maxRadius || maxRadius > 46_340) {
            throw new IllegalArgumentException(
                    "Biospheres requires 1 <= Settings.min_radius <= Settings.radius <= 46340");
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The parameters this layout was built with. */
    public Params params() {
        return params;
    }

    /** X-axis grid index closest to {@code worldX}. */
    public int cellX(double worldX) {
        // Math.round sends halves toward positive infinity. Example: spacing 100, worldX 150 gives
        // cell 2, and −150 gives cell −1.
        return (int) Math.round(worldX / params.spacing());
    }

    /** Z-axis grid index closest to {@code worldZ}. */
    public int cellZ(double worldZ) {
        return (int) Math.round(worldZ / params.spacing());
    }

    /** Grid index of {@code blockCoord / spacing}, rounded down. */
    public int firstCellIndex(int blockCoord) {
        // The double division keeps floor correct for negatives, unlike int division. Example:
        // spacing 100, blockCoord −1 gives −1 here and 0 from lastCellIndex.
        return (int) Math.floor(blockCoord / (double) params.spacing());
    }

    /** Grid index of {@code blockCoord / spacing}, rounded up. */
    public int lastCellIndex(int blockCoord) {
        return (int) Math.ceil(blockCoord / (double) params.spacing());
    }

    /** World-space X of the center of the given grid column. */
    public double centerX(int cellX) {
        return cellX * params.spacing();
    }

    /** World-space Z of the center of the given grid row. */
    public double centerZ(int cellZ) {
        return cellZ * params.spacing();
    }

    /**
     * Deterministic radius for a cell. Same inputs always return the same
     * output, independent of which thread / chunk / call order observes it.
     */
    public int radiusAt(int cellX, int cellZ) {
        int minR = params.minRadius();
        int maxR = params.maxRadius();
        // Equal or inverted bounds give every cell maxR.
        if (minR >= maxR) return maxR;
        // One LCG step over the combined cell coordinates.
        int h = cellX * 31 + cellZ;
        // The int arithmetic wraps on overflow as part of the hash. Example: cell (0, 0) gives h =
        // 1013904223; with radii 20 to 40 that is 1013904223 % 21 = 10, radius 30.
        h = h * 1664525 + 1013904223;
        return minR + Math.abs(h) % (maxR - minR + 1);
    }

    /** The {@link Sphere} for the given cell coordinate, memoised per slot. */
    public Sphere sphereAtCell(int cellX, int cellZ) {
        int s = slot(cellX, cellZ);
        Sphere hit = cache.get(s);
        // A slot can hold another cell that hashed to it, so the cell tag is checked and a
        // collision overwrites the entry. Two threads racing here store equal Spheres, so a lost
        // write only costs recomputation.
        if (hit != null && hit.cellX() == cellX && hit.cellZ() == cellZ) return hit;
        Sphere fresh = new Sphere(
                cellX, cellZ,
                centerX(cellX),
                params.centerY(),
                centerZ(cellZ),
                radiusAt(cellX, cellZ));
        cache.set(s, fresh);
        return fresh;
    }

    /** Convenience: the sphere of the grid cell nearest to a world coordinate. */
    public Sphere sphereContaining(double worldX, double worldZ) {
        return sphereAtCell(cellX(worldX), cellZ(worldZ));
    }

    /**
     * Whether satellites may be generated for a chunk: it must be biosphere ground
     * and satellites must be enabled.
     *
     * @param biosphereChunk   whether the chunk is biosphere ground
     * @param satellitesEnabled the gameplay toggle
     * @return true iff {@code (biosphereChunk && satellitesEnabled)}
     */
    public static boolean satellitesAllowed(boolean biosphereChunk, boolean satellitesEnabled) {
        return biosphereChunk && satellitesEnabled;
    }

    /**
     * Memoised satellites for a parent cell. Placement is checked against the 8
     * neighbouring parent spheres and bounded by the parent's grid cell.
     */
    public List<Satellite> satellitesAtCell(int cellX, int cellZ) {
        AtomicReferenceArray<SatelliteCell> sc = satelliteCache;
        if (sc == null) return List.of();
        int s = slot(cellX, cellZ);
        SatelliteCell hit = sc.get(s);
        if (hit != null && hit.cellX() == cellX && hit.cellZ() == cellZ) return hit.satellites();

        Sphere p = sphereAtCell(cellX, cellZ);
        // Only the 8 adjacent parents take part in the gap checks.
        List<Sphere> neighbours = new ArrayList<>(8);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (dx != 0 || dz != 0) neighbours.add(sphereAtCell(cellX + dx, cellZ + dz));
        // The bounds are the square of half a spacing around the parent, the same region
        // cellX/cellZ map to this cell, so a satellite never extends past it and isInsideSatellite
        // need only query the nearest cell.
        double inset = params.spacing() / 2.0;
        SatellitePlacement.Bounds bounds = new SatellitePlacement.Bounds(
                p.centerX() - inset, p.centerX() + inset,
                p.centerZ() - inset, p.centerZ() + inset);

        // Height fitting is always on here, so candidates above WORLD_MAX_Y are lowered rather
        // than dropped.
        List<Satellite> placed = SatellitePlacement.place(p, neighbours, params, bounds, true);
        SatelliteCell fresh = new SatelliteCell(cellX, cellZ, List.copyOf(placed));
        sc.set(s, fresh);
        return fresh.satellites();
    }

    /**
     * True if the point lies inside any satellite of the grid cell nearest to it.
     */
    public boolean isInsideSatellite(double worldX, double worldY, double worldZ) {
        if (satelliteCache == null) return false;
        List<Satellite> sats = satellitesAtCell(cellX(worldX), cellZ(worldZ));
        for (Satellite s : sats) {
            double dx = worldX - s.centerX(), dy = worldY - s.centerY(), dz = worldZ - s.centerZ();
            double r = s.radius();
            // Inclusive test: a point exactly on a satellite's surface counts as inside, unlike
            // the strict test in contains.
            if (dx * dx + dy * dy + dz * dz <= r * r) return true;
        }
        return false;
    }

    /**
     * The 9 spheres (3x3 grid neighborhood) that could possibly contain the
     * given world coordinate, so each query only iterates a constant set.
     */
    public List<Sphere> candidatesAt(double worldX, double worldY, double worldZ) {
        // worldY is not used; the same 9 spheres come back for any height.
        int gx = cellX(worldX);
        int gz = cellZ(worldZ);
        List<Sphere> result = new ArrayList<>(9);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                result.add(sphereAtCell(gx + dx, gz + dz));
            }
        }
        return result;
    }

    /**
     * Candidate spheres whose inner bound, shrunk by an additional inward margin,
     * contains the given coordinate.
     */
    public List<Sphere> spheresAt(double worldX, double worldY, double worldZ, double extraInteriorMargin) {
        List<Sphere> candidates = candidatesAt(worldX, worldY, worldZ);
        List<Sphere> inside = new ArrayList<>(candidates.size());
        for (Sphere s : candidates) {
            if (contains(s, worldX, worldY, worldZ, extraInteriorMargin)) inside.add(s);
        }
        return inside;
    }

    /** True if the coordinate lies inside the inner bound of any candidate sphere. */
    public boolean isInside(double worldX, double worldY, double worldZ, double extraInteriorMargin) {
        int gx = cellX(worldX);
        int gz = cellZ(worldZ);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Returns on the first hit without building a candidate list.
                if (contains(sphereAtCell(gx + dx, gz + dz), worldX, worldY, worldZ, extraInteriorMargin)) return true;
            }
        }
        return false;
    }

    /** True when strictly inside the inner bound of any candidate sphere, with no extra margin. */
    public boolean isInside(double worldX, double worldY, double worldZ) {
        return isInside(worldX, worldY, worldZ, 0.0);
    }

    /**
     * Largest signed distance to the inner bound over all 9 candidate spheres.
     * Positive means inside (distance to nearest edge in blocks); zero means on the surface; negative means in the shell
     * or in Void. Matched for the most-inside sphere when spheres overlap.
     */
    public double distanceToEdge(double worldX, double worldY, double worldZ) {
        int gx = cellX(worldX);
        int gz = cellZ(worldZ);
        // Starting at negative infinity lets the first of the 9 candidates always replace it.
        double best = Double.NEGATIVE_INFINITY;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Sphere s = sphereAtCell(gx + dx, gz + dz);
                double ex = worldX - s.centerX();
                double ey = worldY - s.centerY();
                double ez = worldZ - s.centerZ();
                double dist = Math.sqrt(ex * ex + ey * ey + ez * ez);
                // Measured against the inner bound, radius minus SHELL_THICKNESS. Example: radius
                // 30 and a point 25 from the centre give 3; at 29 it is −1, in the shell.
                double signed = (s.radius() - SHELL_THICKNESS) - dist;
                if (signed > best) best = signed;
            }
        }
        return best;
    }

    private boolean contains(Sphere s, double worldX, double worldY, double worldZ, double extraInteriorMargin) {
        double ex = worldX - s.centerX();
        double ey = worldY - s.centerY();
        double ez = worldZ - s.centerZ();
        double innerBound = s.radius() - SHELL_THICKNESS - extraInteriorMargin;
        double limit = innerBound * innerBound;
        double dist = ex * ex + ey * ey + ez * ez;
        // Strict: a point exactly on the inner bound is not inside. A bound of 0 or less leaves
        // no interior.
        return innerBound > 0 && dist < limit;
    }

    /** Cache slot index for the given grid cell — deterministic across all callers. */
    private static int slot(int cellX, int cellZ) {
        // Folding the high half into the low bits lets the 12-bit mask see bits from both
        // coordinates' products.
        int h = cellX * 0x9E3779B1 ^ cellZ * 0x85EBCA77;
        h ^= h >>> 16;
        return h & CACHE_MASK;
    }
}
