package mx.zendelix.biosphereworlds.worldgen;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Pure radial geography and deterministic mineral sampling for one classic satellite.
 *
 * <p>The model does not use Minecraft registries. Radii are measured from the satellite center.
 * An outer shell uses the caller's block, a stone crust lies beneath it, a magma belt separates
 * crust from core, and deterministic ore replacement places resources inside the core.</p>
 */
public final class SatelliteLayers {
    /** Material band occupied by a point. */
    public enum Region {
        SHELL,
        STONE,
        MAGMA,
        CORE
    }

    /**
     * Inner radii for every concentric band.
     *
     * <p>{@code coreRadius < 2} denotes a tiny body without a core; everything inside the shell
     * is stone.</p>
     */
    public record Layers(int innerRadius, int magmaOuterRadius, int coreRadius) {
        public boolean hasCore() { return coreRadius >= 2; }
    }

    /** One selectable core material. Density is expressed in parts per thousand. */
    public record Mineral(String blockId, int weight, int densityPermille) {
        public Mineral {
            Objects.requireNonNull(blockId, "blockId");
            if (blockId.isBlank()) {
                throw new IllegalArgumentException("blockId must not be blank");
            }
            if (weight < 0) {
                throw new IllegalArgumentException("weight must be >= 0, got " + weight);
            }
            if (densityPermille < 0 || densityPermille > 1_000) {
                throw new IllegalArgumentException(
                        "densityPermille must be in 0..1000, got " + densityPermille);
            }
        }
    }

    /** Vanilla ore palette, sorted by block identifier. */
    public static final List<Mineral> VANILLA_MINERALS = sorted(List.of(
            new Mineral("minecraft:coal_ore", 25, 200),
            new Mineral("minecraft:copper_ore", 20, 160),
            new Mineral("minecraft:iron_ore", 20, 120),
            new Mineral("minecraft:gold_ore", 10, 40),
            new Mineral("minecraft:redstone_ore", 10, 30),
            new Mineral("minecraft:lapis_ore", 8, 20),
            new Mineral("minecraft:diamond_ore", 5, 10),
            new Mineral("minecraft:emerald_ore", 2, 5)
    ));

    /**
     * Separate salts keep the mineral choice and per-block ore placement independent, even though
     * both derive from the same satellite seed.
     */
    private static final long SALT_MINERAL = 0x6A09E667F3BCC909L;
    private static final long SALT_ORE = 0xBB67AE8584CAA73BL;

    private SatelliteLayers() {}

    /**
     * Splits a satellite radius into a two-block shell, a one-block stone crust, a magma belt of
     * two to four blocks and the core inside it.
     */
    public static Layers layers(int satelliteRadius) {
        int shell = 2;
        int inner = Math.max(0, satelliteRadius - shell);
        int magmaThickness = Math.max(2, Math.min(4, satelliteRadius / 6));
        int magmaOuter = inner - 1;
        int core = magmaOuter - magmaThickness;
        return new Layers(inner, magmaOuter, core);
    }

    /** Resolves the band for a squared distance from the center; inner boundaries are inclusive. */
    public static Region regionAt(Layers layers, double distanceSq) {
        // Every distance beyond the inner radius counts as shell, including points outside the
        // satellite; callers must bound the radius themselves.
        if (distanceSq > square(layers.innerRadius())) return Region.SHELL;
        if (!layers.hasCore()) return Region.STONE;
        if (distanceSq <= square(layers.coreRadius())) return Region.CORE;
        if (distanceSq <= square(layers.magmaOuterRadius())) return Region.MAGMA;
        return Region.STONE;
    }

    /**
     * Selects one weighted core mineral.
     *
     * <p>Every zero-weight entry receives an empty interval and is never picked.</p>
     */
    public static Mineral selectMineral(long satelliteSeed, List<Mineral> candidates) {
        Objects.requireNonNull(candidates, "candidates");
        if (candidates.isEmpty()) {
            throw new IllegalArgumentException("candidates must not be empty");
        }
        // Weights are summed in a long, so many large int weights cannot overflow.
        long totalWeight = 0;
        for (Mineral candidate : candidates) totalWeight += candidate.weight();
        if (totalWeight <= 0) {
            throw new IllegalArgumentException("total mineral weight must be > 0");
        }
        // Example weights [25, 0, 10]: total 35. Rolls 0..24 pick the first entry and rolls 25..34
        // the third. Reordering candidates changes which mineral an existing seed gets.
        long roll = Math.floorMod(mix64(satelliteSeed ^ SALT_MINERAL), totalWeight);
        long cumulative = 0;
        for (Mineral candidate : candidates) {
            cumulative += candidate.weight();
            if (roll < cumulative) return candidate;
        }
        // Never reached because the roll is always below the total; it only satisfies the return
        // requirement.
        return candidates.get(candidates.size() - 1);
    }

    /**
     * Mixes the satellite seed with world coordinates and decides whether an individual
     * core position hosts the selected mineral.
     *
     * <p>A density of zero or less generates no ore; a density of 1000 or above fills the core.</p>
     */
    public static boolean isOre(long satelliteSeed, int x, int y, int z, int densityPermille) {
        if (densityPermille <= 0) return false;
        if (densityPermille >= 1_000) return true;
        long hash = satelliteSeed ^ SALT_ORE;
        hash ^= (long) x * 0x9E3779B97F4A7C15L;
        hash ^= (long) y * 0xC2B2AE3D27D4EB4FL;
        hash ^= (long) z * 0x165667B19E3779B9L;
        hash = mix64(hash);
        // floorMod keeps negative hashes in 0..999, so a density of 300 selects about 30% of core
        // positions.
        return Math.floorMod(hash, 1_000L) < densityPermille;
    }

    /**
     * Returns an immutable catalog ordered first by block identifier, then weight, then density.
     */
    public static List<Mineral> sorted(List<Mineral> candidates) {
        // Ids compare as plain strings. Weight and density break ties only between duplicate ids.
        return candidates.stream()
                .sorted(Comparator.comparing(Mineral::blockId)
                        .thenComparingInt(Mineral::weight)
                        .thenComparingInt(Mineral::densityPermille))
                .toList();
    }

    /**
     * Counts every core position that holds ore for the given density.
     */
    public static int countOre(long satelliteSeed, Layers layers, int densityPermille,
                               double centerX, double centerY, double centerZ) {
        // Uses the same inclusive core test as regionAt, so the count matches CORE positions only
        // when given the same center.
        if (!layers.hasCore()) return 0;
        int radius = layers.coreRadius();
        double radiusSq = square(radius);
        int minX = (int) Math.floor(centerX - radius);
        int maxX = (int) Math.ceil(centerX + radius);
        int minY = (int) Math.floor(centerY - radius);
        int maxY = (int) Math.ceil(centerY + radius);
        int minZ = (int) Math.floor(centerZ - radius);
        int maxZ = (int) Math.ceil(centerZ + radius);
        int count = 0;
        for (int x = minX; x <= maxX; x++) {
            double dx = x - centerX;
            double dx2 = dx * dx;
            for (int y = minY; y <= maxY; y++) {
                double dy = y - centerY;
                double horizontal = dx2 + dy * dy;
                // Skips the inner z loop once x and y alone already leave the core sphere.
                if (horizontal > radiusSq) continue;
                for (int z = minZ; z <= maxZ; z++) {
                    double dz = z - centerZ;
                    if (horizontal + dz * dz > radiusSq) continue;
                    if (isOre(satelliteSeed, x, y, z, densityPermille)) count++;
                }
            }
        }
        return count;
    }

    /**
     * Widening before multiplying avoids int overflow for large radii.
     */
    private static double square(int value) { return (double) value * value; }

    /**
     * The MurmurHash3 64-bit finalizer. Changing it moves every mineral and ore placement in
     * existing worlds.
     */
    private static long mix64(long value) {
        value = (value ^ (value >>> 33)) * 0xFF51AFD7ED558CCDL;
        value = (value ^ (value >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return value ^ (value >>> 33);
    }
}
