// Stand-in for DataFixerUpper's DelegatingOps: ops that forward every call to another ops (base of RegistryOps).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/**
 * convertTo is not forwarded, so the DynamicOps default runs with this wrapper as the source,
 * unlike DataFixerUpper's DelegatingOps, which hands convertTo to its delegate.
 */
public abstract class DelegatingOps<T> implements DynamicOps<T> {
    protected final DynamicOps<T> delegate;

    protected DelegatingOps(DynamicOps<T> delegate) { this.delegate = delegate; }

    @Override public T empty() { return delegate.empty(); }
    @Override public T createString(String v) { return delegate.createString(v); }
    @Override public T createNumeric(Number v) { return delegate.createNumeric(v); }
    @Override public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    @Override public T createByte(byte v) { return delegate.createByte(v); }
    @Override public T createShort(short v) { return delegate.createShort(v); }
    @Override public T createInt(int v) { return delegate.createInt(v); }
    @Override public T createLong(long v) { return delegate.createLong(v); }
    @Override public T createFloat(float v) { return delegate.createFloat(v); }
    @Override public T createDouble(double v) { return delegate.createDouble(v); }
    @Override public T createList(Stream<T> v) { return delegate.createList(v); }
    @Override public T createMap(Map<String, T> v) { return delegate.createMap(v); }
    @Override public DataResult<String> getStringValue(T in) { return delegate.getStringValue(in); }
    @Override public DataResult<Number> getNumberValue(T in) { return delegate.getNumberValue(in); }
    @Override public DataResult<Boolean> getBooleanValue(T in) { return delegate.getBooleanValue(in); }
    @Override public DataResult<Stream<T>> getStream(T in) { return delegate.getStream(in); }
    @Override public DataResult<Map<String, T>> getMap(T in) { return delegate.getMap(in); }
}
