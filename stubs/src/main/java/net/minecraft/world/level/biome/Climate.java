// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.DensityFunction;

public class Climate {
    public static long quantizeCoord(float value) { return (long) (value * 10000.0F); }
    public static float unquantizeCoord(long value) { return value / 10000.0F; }

    public static TargetPoint target(float temperature, float humidity, float continentalness, float erosion, float depth, float weirdness) {
        return new TargetPoint(quantizeCoord(temperature), quantizeCoord(humidity), quantizeCoord(continentalness),
                quantizeCoord(erosion), quantizeCoord(depth), quantizeCoord(weirdness));
    }

    public static ParameterPoint parameters(float temperature, float humidity, float continentalness, float erosion, float depth, float weirdness, float offset) {
        return new ParameterPoint(Parameter.point(temperature), Parameter.point(humidity), Parameter.point(continentalness),
                Parameter.point(erosion), Parameter.point(depth), Parameter.point(weirdness), quantizeCoord(offset));
    }

    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {
        long[] toParameterArray() { return new long[]{temperature, humidity, continentalness, erosion, depth, weirdness}; }
    }

    public record Parameter(long min, long max) {
        public static final Codec<Parameter> CODEC = Codec.DOUBLE.listOf().comapFlatMap(
                values -> values.size() == 2 ? DataResult.success(span(values.get(0).floatValue(), values.get(1).floatValue()))
                        : values.size() == 1 ? DataResult.success(point(values.get(0).floatValue()))
                        : DataResult.error(() -> "Climate parameter needs [min, max]: " + values),
                parameter -> List.of((double) unquantizeCoord(parameter.min), (double) unquantizeCoord(parameter.max)));

        public static Parameter point(float value) { return span(value, value); }
        public static Parameter span(float min, float max) {
            if (min > max) throw new IllegalArgumentException("min > max: " + min + " " + max);
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }
        public long distance(long value) { return value < min ? min - value : value > max ? value - max : 0; }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
            Parameter depth, Parameter weirdness, long offset) {
        public static final Codec<ParameterPoint> CODEC = RecordCodecBuilder.create(i -> i.group(
                Parameter.CODEC.fieldOf("temperature").forGetter(ParameterPoint::temperature),
                Parameter.CODEC.fieldOf("humidity").forGetter(ParameterPoint::humidity),
                Parameter.CODEC.fieldOf("continentalness").forGetter(ParameterPoint::continentalness),
                Parameter.CODEC.fieldOf("erosion").forGetter(ParameterPoint::erosion),
                Parameter.CODEC.fieldOf("depth").forGetter(ParameterPoint::depth),
                Parameter.CODEC.fieldOf("weirdness").forGetter(ParameterPoint::weirdness),
                Codec.DOUBLE.fieldOf("offset").xmap(value -> quantizeCoord(value.floatValue()), value -> (double) unquantizeCoord(value))
                        .forGetter(ParameterPoint::offset)
        ).apply(i, ParameterPoint::new));

        long fitness(TargetPoint target) {
            long[] values = target.toParameterArray();
            Parameter[] parameters = {temperature, humidity, continentalness, erosion, depth, weirdness};
            long sum = offset * offset;
            for (int i = 0; i < values.length; i++) { long d = parameters[i].distance(values[i]); sum += d * d; }
            return sum;
        }
    }

    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            if (values.isEmpty()) throw new IllegalArgumentException("Need at least one value");
            this.values = List.copyOf(values);
        }

        public List<Pair<ParameterPoint, T>> values() { return values; }

        /**
         * The game looks the target up in a search tree built from these entries; this stub scans
         * the list in order, so among entries with equal fitness the earliest one wins.
         */
        public T findValue(TargetPoint target) {
            Pair<ParameterPoint, T> best = values.get(0);
            long bestFitness = Long.MAX_VALUE;
            for (Pair<ParameterPoint, T> value : values) {
                long fitness = value.getFirst().fitness(target);
                if (fitness < bestFitness) { bestFitness = fitness; best = value; }
            }
            return best.getSecond();
        }
    }

    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
            DensityFunction erosion, DensityFunction depth, DensityFunction weirdness, List<ParameterPoint> spawnTarget) {
        public TargetPoint sample(int quartX, int quartY, int quartZ) {
            DensityFunction.FunctionContext context = new DensityFunction.SinglePointContext(
                    QuartPos.toBlock(quartX), QuartPos.toBlock(quartY), QuartPos.toBlock(quartZ));
            return target((float) temperature.compute(context), (float) humidity.compute(context), (float) continentalness.compute(context),
                    (float) erosion.compute(context), (float) depth.compute(context), (float) weirdness.compute(context));
        }
    }
}
