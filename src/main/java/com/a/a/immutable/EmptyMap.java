/*
 * Shared empty immutable map: every lookup gives null, size is zero and all three views are the
 * one empty set, so callers reach it through INSTANCE instead of constructing it.
 */
package com.a.a.immutable;

/**
 * The immutable map without entries.
 */
final class EmptyMap extends ImmutableMap {

    static final EmptyMap INSTANCE = new EmptyMap();

    private EmptyMap() {
    }

    public Object get(Object key) {
	return null;
    }

    public int size() {
	return 0;
    }

    public ImmutableSet entrySetView() {
	return ImmutableSet.empty();
    }

    public ImmutableSet keySetView() {
	return ImmutableSet.empty();
    }

    public ImmutableCollectionBase valuesView() {
	return ImmutableSet.empty();
    }
}
