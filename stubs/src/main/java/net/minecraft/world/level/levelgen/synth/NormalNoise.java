// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen.synth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;

public class NormalNoise {
    private final long seed;
    private final NoiseParameters parameters;

    private NormalNoise(long seed, NoiseParameters parameters) { this.seed = seed; this.parameters = parameters; }

    public static NormalNoise create(long seed, NoiseParameters parameters) { return new NormalNoise(seed, parameters); }

    public NoiseParameters parameters() { return parameters; }

    /**
     * Blends hashed lattice values with a smoothstep curve per octave and divides by the summed
     * amplitude magnitudes; Minecraft instead adds two Perlin gradient noises times a factor
     * derived from the amplitude list, so results differ for the same seed.
     */
    public double getValue(double x, double y, double z) {
        double sum = 0, total = 0;
        List<Double> amplitudes = parameters.amplitudes();
        for (int i = 0; i < amplitudes.size(); i++) {
            double amplitude = amplitudes.get(i), frequency = Math.pow(2, parameters.firstOctave() + i);
            if (amplitude == 0) continue;
            sum += amplitude * octave(x * frequency, y * frequency, z * frequency, seed + 31L * i);
            total += Math.abs(amplitude);
        }
        return total == 0 ? 0 : sum / total;
    }

    private static double octave(double x, double y, double z, long seed) {
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y), z0 = (int) Math.floor(z);
        double fx = fade(x - x0), fy = fade(y - y0), fz = fade(z - z0), result = 0;
        for (int c = 0; c < 8; c++) {
            int dx = c & 1, dy = c >> 1 & 1, dz = c >> 2 & 1;
            result += (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz) * lattice(x0 + dx, y0 + dy, z0 + dz, seed);
        }
        return result;
    }

    private static double fade(double t) { return t * t * (3 - 2 * t); }

    private static double lattice(int x, int y, int z, long seed) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes)
        ).apply(i, NoiseParameters::new));

        public NoiseParameters(int firstOctave, double... amplitudes) {
            this(firstOctave, java.util.Arrays.stream(amplitudes).boxed().toList());
        }
    }
}
