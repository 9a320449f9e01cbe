// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: a level's registries by key, members by SRG names.
package net.minecraft.core;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** registryOrThrow */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** The given registries. */
    class ImmutableRegistryAccess implements RegistryAccess {
        private final List<? extends Registry<?>> registries;

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) { this.registries = List.copyOf(registries); }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
            for (Registry<?> registry : registries)
                if (registry.m_123023_() == key) return (Registry<E>) registry;
            throw new IllegalStateException("Missing registry: " + key);
        }
    }
}
