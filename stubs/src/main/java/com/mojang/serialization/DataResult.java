// Stand-in for the host (DataFixerUpper): plain replacement, not the real class.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    record Success<R>(R value) implements DataResult<R> {}

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public String toString() { return "DataResult.Error[" + message() + "]"; }
    }

    static <R> DataResult<R> success(R value) { return new Success<>(value); }
    static <R> DataResult<R> error(Supplier<String> message) { return new Error<>(message, Optional.empty()); }
    static <R> DataResult<R> error(Supplier<String> message, R partial) { return new Error<>(message, Optional.ofNullable(partial)); }

    default Optional<R> result() { return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty(); }
    default Optional<Error<R>> error() { return this instanceof Error<R> e ? Optional.of(e) : Optional.empty(); }
    default boolean isSuccess() { return this instanceof Success; }
    default boolean isError() { return this instanceof Error; }

    default <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (this instanceof Success<R> s) return success(f.apply(s.value()));
        Error<R> e = (Error<R>) this;
        return new Error<>(e.messageSupplier(), e.partialValue().map(f));
    }

    default <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (this instanceof Success<R> s) return f.apply(s.value());
        Error<R> e = (Error<R>) this;
        // Drops any partial value, unlike DataFixerUpper, where an error with a partial value
        // passes it to the function and joins the two error messages.
        return new Error<>(e.messageSupplier(), Optional.empty());
    }

    default DataResult<R> mapError(Function<String, String> f) {
        return this instanceof Error<R> e ? new Error<>(() -> f.apply(e.message()), e.partialValue()) : this;
    }

    default R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return ((Success<R>) this).value();
    }
}
