// Stand-in for the host (DataFixerUpper): plain replacement, not the real class.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Reads and writes plain string-keyed maps, where DataFixerUpper's MapCodec decodes from MapLike
 * input and encodes through a RecordBuilder.
 */
public abstract class MapCodec<A> {
    public interface Reader<A> { DataResult<A> read(DynamicOps<Object> ops, Map<String, Object> map); }

    public interface Writer<A> { DataResult<Map<String, Object>> write(DynamicOps<Object> ops, A value, Map<String, Object> out); }

    public abstract DataResult<A> read(DynamicOps<Object> ops, Map<String, Object> map);

    public abstract DataResult<Map<String, Object>> write(DynamicOps<Object> ops, A value, Map<String, Object> out);

    public static <A> MapCodec<A> of(Reader<A> reader, Writer<A> writer) {
        return new MapCodec<>() {
            @Override public DataResult<A> read(DynamicOps<Object> ops, Map<String, Object> map) { return reader.read(ops, map); }
            @Override public DataResult<Map<String, Object>> write(DynamicOps<Object> ops, A value, Map<String, Object> out) { return writer.write(ops, value, out); }
        };
    }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return of((o, m) -> DataResult.success(value.get()), (o, a, m) -> DataResult.success(m)); }

    public Codec<A> codec() {
        return Codec.of((o, i) -> o.getMap(i).flatMap(m -> read(o, m)), (o, a) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            return write(o, a, m).map(o::createMap);
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((o, m) -> read(o, m).map(to), (o, s, m) -> write(o, from.apply(s), m));
    }
}
