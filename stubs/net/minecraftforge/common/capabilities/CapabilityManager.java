// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityManager: one capability per type name.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new ConcurrentHashMap<>();

    private CapabilityManager() {}

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(type.getType(), n -> new Capability<>());
    }

    /**
     * Nothing here marks a capability as registered, unlike Forge, whose Capability reports
     * whether it was.
     */
    static void register(Class<?> type) {
        CAPABILITIES.computeIfAbsent(type.getName(), n -> new Capability<>());
    }
}
