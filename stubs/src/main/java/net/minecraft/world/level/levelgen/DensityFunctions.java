// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class DensityFunctions {
    private DensityFunctions() {}

    /**
     * Registers only constant, gradient, noise and the four two-argument types, while the game
     * registers many more, so other type names fail to decode.
     */
    public static MapCodec<? extends DensityFunction> bootstrap(Registry<MapCodec<? extends DensityFunction>> registry) {
        Registry.register(registry, "constant", Constant.CODEC.codec());
        Registry.register(registry, "y_clamped_gradient", YClampedGradient.CODEC.codec());
        Registry.register(registry, "noise", Noise.CODEC.codec());
        for (TwoArgumentSimpleFunction.Type type : TwoArgumentSimpleFunction.Type.values())
            Registry.register(registry, type.name, type.codec.codec());
        return Constant.CODEC.codec();
    }

    public static DensityFunction zero() { return constant(0); }
    public static DensityFunction constant(double value) { return new Constant(value); }
    public static DensityFunction add(DensityFunction a, DensityFunction b) { return new TwoArgumentSimpleFunction(TwoArgumentSimpleFunction.Type.ADD, a, b); }
    public static DensityFunction mul(DensityFunction a, DensityFunction b) { return new TwoArgumentSimpleFunction(TwoArgumentSimpleFunction.Type.MUL, a, b); }
    public static DensityFunction min(DensityFunction a, DensityFunction b) { return new TwoArgumentSimpleFunction(TwoArgumentSimpleFunction.Type.MIN, a, b); }
    public static DensityFunction max(DensityFunction a, DensityFunction b) { return new TwoArgumentSimpleFunction(TwoArgumentSimpleFunction.Type.MAX, a, b); }
    public static DensityFunction yClampedGradient(int fromY, int toY, double fromValue, double toValue) { return new YClampedGradient(fromY, toY, fromValue, toValue); }
    public static DensityFunction noise(Holder<NormalNoise.NoiseParameters> noise, double xzScale, double yScale) { return new Noise(noise, null, xzScale, yScale); }

    /**
     * Accepts only inline noise parameters, while the game's codec also takes a registered noise
     * id.
     */
    private static final Codec<Holder<NormalNoise.NoiseParameters>> NOISE_HOLDER = NormalNoise.NoiseParameters.DIRECT_CODEC.xmap(Holder::direct, Holder::value);

    record Constant(double value) implements DensityFunction.SimpleFunction {
        static final KeyDispatchDataCodec<Constant> CODEC = KeyDispatchDataCodec.of(Codec.DOUBLE.fieldOf("argument").xmap(Constant::new, Constant::value));
        @Override public double compute(FunctionContext context) { return value; }
        @Override public double minValue() { return value; }
        @Override public double maxValue() { return value; }
        @Override public KeyDispatchDataCodec<? extends DensityFunction> codec() { return CODEC; }
    }

    record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements DensityFunction.SimpleFunction {
        static final KeyDispatchDataCodec<YClampedGradient> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.INT.fieldOf("from_y").forGetter(YClampedGradient::fromY), Codec.INT.fieldOf("to_y").forGetter(YClampedGradient::toY),
                Codec.DOUBLE.fieldOf("from_value").forGetter(YClampedGradient::fromValue), Codec.DOUBLE.fieldOf("to_value").forGetter(YClampedGradient::toValue)
        ).apply(i, YClampedGradient::new)));
        @Override public double compute(FunctionContext context) {
            double t = Math.max(0.0, Math.min(1.0, (context.blockY() - fromY) / (double) (toY - fromY)));
            return fromValue + t * (toValue - fromValue);
        }
        @Override public double minValue() { return Math.min(fromValue, toValue); }
        @Override public double maxValue() { return Math.max(fromValue, toValue); }
        @Override public KeyDispatchDataCodec<? extends DensityFunction> codec() { return CODEC; }
    }

    public record Noise(Holder<NormalNoise.NoiseParameters> noiseData, NormalNoise noise, double xzScale, double yScale) implements DensityFunction.SimpleFunction {
        static final KeyDispatchDataCodec<Noise> CODEC = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(i -> i.group(
                NOISE_HOLDER.fieldOf("noise").forGetter(Noise::noiseData), Codec.DOUBLE.fieldOf("xz_scale").forGetter(Noise::xzScale),
                Codec.DOUBLE.fieldOf("y_scale").forGetter(Noise::yScale)
        ).apply(i, (data, xz, y) -> new Noise(data, null, xz, y))));
        /**
         * The game seeds each noise from its registry key through the level's random state, not
         * from a hash of the parameters.
         */
        public Noise bind(long seed) {
            return new Noise(noiseData, NormalNoise.create(seed ^ noiseData.value().hashCode() * 0x5DEECE66DL, noiseData.value()), xzScale, yScale);
        }
        @Override public double compute(FunctionContext c) { return noise == null ? 0 : noise.getValue(c.blockX() * xzScale, c.blockY() * yScale, c.blockZ() * xzScale); }
        /**
         * These bounds are fixed, while the game takes them from the noise itself, whose range can
         * exceed 1.
         */
        @Override public double minValue() { return -1; }
        @Override public double maxValue() { return 1; }
        @Override public KeyDispatchDataCodec<? extends DensityFunction> codec() { return CODEC; }
    }

    record TwoArgumentSimpleFunction(Type type, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        enum Type {
            ADD("add"), MUL("mul"), MIN("min"), MAX("max");
            final String name;
            final KeyDispatchDataCodec<TwoArgumentSimpleFunction> codec;
            Type(String name) {
                this.name = name;
                this.codec = KeyDispatchDataCodec.of(RecordCodecBuilder.mapCodec(i -> i.group(
                        DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument1").forGetter(TwoArgumentSimpleFunction::argument1),
                        DensityFunction.HOLDER_HELPER_CODEC.fieldOf("argument2").forGetter(TwoArgumentSimpleFunction::argument2)
                ).apply(i, (a, b) -> new TwoArgumentSimpleFunction(this, a, b))));
            }
            double apply(double a, double b) {
                return switch (this) { case ADD -> a + b; case MUL -> a * b; case MIN -> Math.min(a, b); case MAX -> Math.max(a, b); };
            }
        }
        @Override public double compute(FunctionContext context) { return type.apply(argument1.compute(context), argument2.compute(context)); }
        /**
         * Always fills both arguments in full, while the game skips the second where the first
         * already decides the result, as with a zero product.
         */
        @Override public void fillArray(double[] values, ContextProvider provider) {
            double[] other = new double[values.length];
            argument1.fillArray(values, provider);
            argument2.fillArray(other, provider);
            for (int i = 0; i < values.length; i++) values[i] = type.apply(values[i], other[i]);
        }
        @Override public DensityFunction mapAll(Visitor visitor) {
            return visitor.apply(new TwoArgumentSimpleFunction(type, argument1.mapAll(visitor), argument2.mapAll(visitor)));
        }
        @Override public double minValue() {
            double a = argument1.minValue(), b = argument2.minValue(), c = argument1.maxValue(), d = argument2.maxValue();
            return type == Type.MUL ? Math.min(Math.min(a * b, a * d), Math.min(c * b, c * d)) : type.apply(a, b);
        }
        @Override public double maxValue() {
            double a = argument1.minValue(), b = argument2.minValue(), c = argument1.maxValue(), d = argument2.maxValue();
            return type == Type.MUL ? Math.max(Math.max(a * b, a * d), Math.max(c * b, c * d)) : type.apply(c, d);
        }
        @Override public KeyDispatchDataCodec<? extends DensityFunction> codec() { return type.codec; }
    }
}
