// Stand-in for the host (DataFixerUpper): plain replacement, not the real class.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Map keys are plain Java strings here, where DataFixerUpper's DynamicOps keys maps by encoded
 * values of type T.
 */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    T createBoolean(boolean value);
    T createString(String value);
    T createList(Stream<T> values);
    T createMap(Map<String, T> values);
    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Map<String, T>> getMap(T input);

    default T createInt(int value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
}
