// Stand-in for Minecraft's net.minecraft.core.Holder: a reference to a value, maybe with its registry key;
// members by their SRG names.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is(key): whether this holder is registered under that key */
    default boolean m_203565_(ResourceKey<T> key) { return false; }

    /** unwrapKey */
    default Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }

    /** direct(value): a holder with no key */
    static <T> Holder<T> m_205709_(T value) { return () -> value; }

    /** A registered value with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public T m_203334_() { return value; }

        @Override
        public boolean m_203565_(ResourceKey<T> other) { return key == other; }

        @Override
        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
    }
}
