/*
 * Holds the pure rules behind the observer lights, with no world state. A caller draws 0..99 rolls
 * for the light count and the mode, and turns a time-of-day, terrain and season rate into
 * encounter gaps in ticks (20 per second). Per tick it asks for each light's position offset and
 * brightness by mode, age and seed. The formation brightness and the redstone pulse share one
 * 180-tick beat. DrainBudget caps energy taken across targets, and its request must come before
 * consumed for a given ledger.
 */
package mx.zendelix.biosphereworlds.easteregg;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.random.RandomGenerator;

public final class ObserverRules {
    public static final int QUIET_TICKS = 48_000, SEPARATION = 512, MAX_LIGHTS = 5;
    static final int MIN_INTERVAL_SECONDS = 10_800, MAX_INTERVAL_SECONDS = 21_600, MIN_DURATION_SECONDS = 15, MAX_DURATION_SECONDS = 40,
            INTERFERENCE_RADIUS = 64, BLOCK_SCAN_BUDGET = 8_192, MAX_DRAIN_FE = 5_000, EXTERIOR_CLEARANCE = 96,
            INTERIOR_CLEARANCE = 80, SHOT_RANGE = 224, WARNING_TICKS = 40, RETALIATION_CHARGE_TICKS = 60, BLAST_RADIUS = 16,
            HOSTILE_TICKS = 200;

    private ObserverRules() {}

    /**
     * The roll bands give 35, 30, 20, 10 and 5 chances in 100 for one to five lights, e.g. roll 70
     * falls in 65..84 and gives 3.
     */
    public static int lightCount(int roll) {
        if (roll < 0 || roll >= 100) throw new IllegalArgumentException("Expected roll 0..99");
        return roll < 35 ? 1 : roll < 65 ? 2 : roll < 85 ? 3 : roll < 95 ? 4 : 5;
    }

    public enum Mode { WATCH, FORMATION, DART, GLASS, FLYBY, ATTACK }

    /**
     * Roll 0 is ATTACK even when open. When open, rolls 1..60 become FLYBY, so roll 40 gives FLYBY
     * when open and FORMATION when not. Rolls 61..99 give the same mode either way.
     */
    public static Mode mode(int roll, boolean open) {
        if (roll < 0 || roll >= 100) throw new IllegalArgumentException("Expected roll 0..99");
        if (roll == 0) return Mode.ATTACK;
        if (open && roll <= 60) return Mode.FLYBY;
        return roll < 35 ? Mode.WATCH : roll < 65 ? Mode.FORMATION : roll < 85 ? Mode.DART : Mode.GLASS;
    }

    public static boolean movingInAir(double bodySpeed, int clearance) {
        // All three bounds are inclusive.
        return bodySpeed >= 4 && bodySpeed <= 120 && clearance >= 10;
    }

    public static boolean halloween(LocalDate date) {
        // Covers 25 October through 2 November of any year; && binds tighter than ||.
        return date.getMonthValue() == 10 && date.getDayOfMonth() >= 25 || date.getMonthValue() == 11 && date.getDayOfMonth() <= 2;
    }

    public static double timeWeight(long dayTime) {
        // floorMod keeps negative or multi-day times in 0..23999, e.g. 37000 becomes 13000 and
        // weighs 1.92.
        long day = Math.floorMod(dayTime, 24_000);
        return day >= 13_000 && day < 23_000 ? 1.92 : day >= 1_000 && day < 11_000 ? 0.12 : 0.9;
    }

    public static double rate(long dayTime, boolean mountain, boolean halloween) {
        // The factors multiply, so the largest rate is 1.92 * 1.5 * 3 = 8.64.
        return timeWeight(dayTime) * (mountain ? 1.5 : 1) * (halloween ? 3 : 1);
    }

    public static int sampleTicks(RandomGenerator random, int minSeconds, int maxSeconds) {
        // The guard keeps maxSeconds * 20 + 1 from overflowing.
        if (minSeconds < 0 || minSeconds > maxSeconds || maxSeconds > Integer.MAX_VALUE / 20)
            throw new IllegalArgumentException("Invalid encounter interval");
        // The +1 makes the upper bound inclusive, e.g. 15..40 seconds gives 300..800 ticks.
        return random.nextInt(minSeconds * 20, maxSeconds * 20 + 1);
    }

    public record Offset(double x, double y, double z) {}

    public static Offset offset(Mode mode, int i, int count, double age, int duration, long seed) {
        return offset(mode, i, count, age, duration, seed, false);
    }

    public static Offset offset(Mode mode, int i, int count, double age, int duration, long seed, boolean interior) {
        if (i < 0 || i >= count || count > MAX_LIGHTS || duration <= 0) throw new IllegalArgumentException("Invalid formation");
        if (mode == Mode.FORMATION) return offset(i, count, age, duration, seed);
        // lane centres the lights 8 apart, so three lights sit at -8, 0 and 8. retreat eases from
        // 0 to 1 over the last quarter of progress.
        double progress = Math.clamp(age / duration, 0, 1), lane = (i - (count - 1) / 2.0) * 8;
        double wave = Math.sin(age * .025 + i) * 1.2, retreat = smooth((progress - .75) / .25);
        return switch (mode) {
            case WATCH -> new Offset(lane + retreat * 45, wave + retreat * 18, Math.sin(age * .008) * 3);
            // FLYBY sweeps z from 80 down to -40 outdoors, or 32 to -32 indoors, over the first
            // 55% of progress, and the seed varies its height.
            case FLYBY -> new Offset(lane + (interior ? 96 : 140),
                wave + (interior ? 50 + Math.floorMod(seed, 13) : 66 + Math.floorMod(seed, 27)) + retreat * 24,
                (interior ? 32 : 80) - smooth(progress / .55) * (interior ? 64 : 120) - retreat * (interior ? 48 : 65));
            // DART shifts one way over progress .15..0.27 and back over .5..0.6.
            case DART -> { double left = smooth((progress - .15) / .12), right = smooth((progress - .5) / .1); yield new Offset(lane + left * 35 - right * 55 + retreat * 70, wave + right * 10 + retreat * 20, left * 18 - right * 30); }
            case GLASS -> new Offset(lane + Math.sin(age * .012) * 4, wave - smooth(progress / .4) * 24 + retreat * 48, retreat * 45);
            case ATTACK -> new Offset(lane + (interior ? 104 : 128) + Math.sin(age * .012) * 8, wave + 56 + retreat * 25, retreat * 60);
            // FORMATION has already returned, and the default keeps the switch expression
            // exhaustive.
            default -> throw new IllegalArgumentException("Unknown mode");
        };
    }

    // Smoothstep easing over the clamped range 0..1.
    private static double smooth(double value) { value = Math.clamp(value, 0, 1); return value * value * (3 - 2 * value); }

    public static Offset offset(int i, int count, double age, int duration, long seed) {
        if (i < 0 || i >= count || count > MAX_LIGHTS || duration <= 0) throw new IllegalArgumentException("Invalid formation");
        // The slide rises 0.09 per tick to 7.2 at age 80, holds until 65% of the duration, then
        // drifts 0.12 per tick.
        double slide = age < 80 ? age * .09 : age < duration * .65 ? 7.2 : 7.2 + (age - duration * .65) * .12;
        // Lights are spaced evenly around a ring, and the seed's low byte rotates the ring.
        double phase = i * Math.PI * 2 / count + (seed & 255) * Math.PI / 128 + age * .002;
        double spread = count == 1 ? 0 : 6 + Math.max(0, age - duration * .8) * .25;
        // mix blends a line with lanes 6 apart into the ring over ages 80..200. A single light has
        // no spread.
        double mix = Math.clamp((age - 80) / 120, 0, 1), lane = (i - (count - 1) / 2.0) * 6;
        double x = lane * (1 - mix) + Math.cos(phase) * spread * mix, y = Math.sin(phase) * spread * mix * .6;
        return new Offset(x + slide, y + Math.sin(age * .025) * .5, Math.sin(phase) * spread * mix * .4);
    }

    public static float brightness(Mode mode, double age, int i, long seed) {
        return switch (mode) {
            case WATCH -> .85F + (float) Math.sin(age * .018 + i) * .1F;
            // DART dims to .15 for 10 ticks of every 150, and the seed's low six bits shift when
            // that happens.
            case DART -> Math.floorMod((int) age + (int) (seed & 63), 150) < 10 ? .15F : 1F;
            case FLYBY -> .95F;
            default -> brightness(age, i, seed);
        };
    }

    public static float brightness(double age, int i, long seed) {
        // Each light lags the next by 14 beats, so the blinking runs down the row.
        int beat = Math.floorMod((int) age - i * 14 + (int) (seed & 31), 180);
        // Inside beats 60..109 a light is on for 7 of every 16, e.g. beat 64 gives 1. Outside that
        // window it shimmers at .75 ± .12.
        return beat >= 60 && beat < 110 ? beat % 16 < 7 ? 1 : 0 : .75F + (float) Math.sin(age * .06 + i) * .12F;
    }

    public static int redstonePulse(int age, long seed) {
        int beat = Math.floorMod(age + (int) (seed & 31), 180);
        // Uses the same window without the per-light lag. It returns -1 outside it and 15 or 0
        // inside.
        return beat < 60 || beat >= 110 ? -1 : beat % 16 < 7 ? 15 : 0;
    }

    /**
     * Ledger keys use equals and hashCode, so each distinct key has its own allowance against one
     * shared total.
     */
    public static final class DrainBudget {
        private final Map<Object, Integer> allowances = new HashMap<>();
        private int remaining;

        public DrainBudget(int total) {
            if (total < 0) throw new IllegalArgumentException("Negative energy budget");
            remaining = total;
        }

        public int remaining() { return remaining; }

        // Each target may give up at most a twentieth of what it first held.
        public int request(Object ledger, long stored) {
            int allowance = allowances.computeIfAbsent(ledger, ignored -> (int) Math.min(Integer.MAX_VALUE, Math.max(0, stored) / 20L));
            // A grant is also capped at 500 per call, e.g. stored 4000 with 5000 remaining gives
            // 200.
            return Math.min(500, Math.min(remaining, allowance));
        }

        public void consumed(Object ledger, int amount) {
            // A ledger never requested counts as 0, so only amount 0 passes, and that stores a 0
            // allowance that later requests keep.
            int allowance = Math.min(remaining, allowances.getOrDefault(ledger, 0));
            if (amount < 0 || amount > allowance) throw new IllegalArgumentException("Energy extraction exceeds budget");
            remaining -= amount;
            allowances.put(ledger, allowances.getOrDefault(ledger, 0) - amount);
        }
    }
}
