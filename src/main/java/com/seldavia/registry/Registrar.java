/*
 * Callback that registers a value under a string path and returns it, typed as the caller's own
 * subtype.
 */
package com.seldavia.registry;

@FunctionalInterface
public interface Registrar<T> {
    <V extends T> V register(String path, V value);
}
