// Stand-in for Forge's CapabilityToken: an anonymous subclass whose type argument names the capability type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type t = getClass().getGenericSuperclass();
        if (!(t instanceof ParameterizedType p)) throw new IllegalStateException("CapabilityToken must be subclassed with a type argument");
        Type arg = p.getActualTypeArguments()[0];
        return arg instanceof Class<?> c ? c.getName() : arg.getTypeName();
    }

    @Override public String toString() { return "CapabilityToken[" + getType() + "]"; }
}
