// Stand-in for the host (Minecraft): plain replacement, not the real class.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.KeyDispatchDataCodec;

public interface DensityFunction {
    Codec<DensityFunction> TYPED_CODEC = BuiltInRegistries.DENSITY_FUNCTION_TYPE.byNameCodec()
            .dispatch(function -> function.codec().codec(), Function.identity());
    /** A plain number stands for a constant, as in the game's data. */
    Codec<DensityFunction> DIRECT_CODEC = Codec.of((ops, input) -> {
        var number = Codec.DOUBLE.read(ops, input).result();
        return number.isPresent() ? DataResult.success(DensityFunctions.constant(number.get())) : TYPED_CODEC.read(ops, input);
    }, TYPED_CODEC::write);
    /**
     * Only inline definitions decode here, while in the game this codec also accepts the id of a
     * registered density function.
     */
    Codec<DensityFunction> HOLDER_HELPER_CODEC = DIRECT_CODEC;

    double compute(FunctionContext context);
    void fillArray(double[] values, ContextProvider provider);
    DensityFunction mapAll(Visitor visitor);
    double minValue();
    double maxValue();
    KeyDispatchDataCodec<? extends DensityFunction> codec();

    interface FunctionContext { int blockX(); int blockY(); int blockZ(); }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {}

    interface ContextProvider {
        FunctionContext forIndex(int index);
        default void fillAllDirectly(double[] values, DensityFunction function) {
            for (int i = 0; i < values.length; i++) values[i] = function.compute(forIndex(i));
        }
    }

    interface Visitor { DensityFunction apply(DensityFunction function); }

    interface SimpleFunction extends DensityFunction {
        @Override default void fillArray(double[] values, ContextProvider provider) { provider.fillAllDirectly(values, this); }
        @Override default DensityFunction mapAll(Visitor visitor) { return visitor.apply(this); }
    }
}
