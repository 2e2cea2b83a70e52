// Stand-in for the host (DataFixerUpper): plain replacement, not the real class.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    /**
     * Decodes straight to the value, unlike DataFixerUpper's decode, which returns a Pair of the
     * value and the input left over.
     */
    DataResult<A> read(DynamicOps<Object> ops, Object input);

    DataResult<Object> write(DynamicOps<Object> ops, A value);

    @SuppressWarnings("unchecked")
    static DynamicOps<Object> erase(DynamicOps<?> ops) { return (DynamicOps<Object>) ops; }

    static <A> Codec<A> of(BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader,
            BiFunction<DynamicOps<Object>, A, DataResult<Object>> writer) {
        return new Codec<>() {
            @Override public DataResult<A> read(DynamicOps<Object> ops, Object input) { return reader.apply(ops, input); }
            @Override public DataResult<Object> write(DynamicOps<Object> ops, A value) { return writer.apply(ops, value); }
        };
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return read(erase(ops), input); }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return (DataResult<T>) write(erase(ops), value); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((o, i) -> read(o, i).map(to), (o, s) -> write(o, from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of((o, i) -> read(o, i).flatMap(a -> to.apply(a).map(s -> (S) s)), (o, s) -> write(o, from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return of((o, i) -> read(o, i).flatMap(a -> to.apply(a).map(s -> (S) s)), (o, s) -> from.apply(s).flatMap(a -> write(o, a)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default Codec<List<A>> listOf() {
        return of((o, i) -> o.getStream(i).flatMap(stream -> {
            List<A> out = new ArrayList<>();
            for (Object element : (Iterable<Object>) stream::iterator) {
                DataResult<A> r = read(o, element);
                // Stops at the first element that fails and returns no partial list, unlike
                // DataFixerUpper's list codec, which goes on decoding and keeps the good elements
                // as a partial result.
                if (r instanceof DataResult.Error<A> e) return DataResult.error(() -> "List element: " + e.message());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        }), (o, list) -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) {
                DataResult<Object> r = write(o, a);
                if (r.isError()) return r;
                out.add(r.getOrThrow());
            }
            return DataResult.success(o.createList(out.stream()));
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((o, m) -> {
            Object v = m.get(name);
            if (v == null) return DataResult.error(() -> "No key " + name + " in " + m);
            return read(o, v).mapError(e -> name + ": " + e);
        }, (o, a, m) -> write(o, a).map(v -> { m.put(name, v); return m; }));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((o, m) -> {
            Object v = m.get(name);
            return v == null ? DataResult.success(Optional.<A>empty()) : read(o, v).mapError(e -> name + ": " + e).map(Optional::of);
        }, (o, a, m) -> a.isEmpty() ? DataResult.success(m) : write(o, a.get()).map(v -> { m.put(name, v); return m; }));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(a -> a.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return MapCodec.of((o, m) -> {
            Object t = m.get(typeKey);
            if (t == null) return DataResult.error(() -> "Missing type key " + typeKey + " in " + m);
            return read(o, t).flatMap(key -> codec.apply(key).read(o, m).map(e -> (E) e));
        }, (o, e, m) -> {
            A key = type.apply(e);
            @SuppressWarnings("unchecked") MapCodec<E> inner = (MapCodec<E>) codec.apply(key);
            return write(o, key).flatMap(k -> { m.put(typeKey, k); return inner.write(o, e, m); });
        });
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        Codec<?>[] cache = new Codec<?>[1];
        @SuppressWarnings("unchecked") Supplier<Codec<A>> get = () -> (Codec<A>) (cache[0] != null ? cache[0] : (cache[0] = supplier.get()));
        return of((o, i) -> get.get().read(o, i), (o, a) -> get.get().write(o, a));
    }

    static <A> Codec<A> unit(A value) { return MapCodec.unit(value).codec(); }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(checkRange(min, max)); }

    Codec<Boolean> BOOL = of((o, i) -> o.getBooleanValue(i), (o, v) -> DataResult.success(o.createBoolean(v)));
    Codec<String> STRING = of((o, i) -> o.getStringValue(i), (o, v) -> DataResult.success(o.createString(v)));
    Codec<Integer> INT = of((o, i) -> o.getNumberValue(i).map(Number::intValue), (o, v) -> DataResult.success(o.createInt(v)));
    Codec<Float> FLOAT = of((o, i) -> o.getNumberValue(i).map(Number::floatValue), (o, v) -> DataResult.success(o.createFloat(v)));
    Codec<Double> DOUBLE = of((o, i) -> o.getNumberValue(i).map(Number::doubleValue), (o, v) -> DataResult.success(o.createDouble(v)));
}
