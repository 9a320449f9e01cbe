// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken: carries a type argument
// (subclass it anonymously) to name a capability.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected String getType() {
        Type arg = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (arg instanceof ParameterizedType p ? p.getRawType() : arg).getTypeName();
    }
}
