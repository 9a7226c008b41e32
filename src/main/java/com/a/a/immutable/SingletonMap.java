/*
 * One-entry map: get compares the key with equals, and each view call builds a new singleton set
 * or list from the entry.
 */
package com.a.a.immutable;

import java.util.Map;

/**
 * Immutable map of one entry.
 */
final class SingletonMap extends ImmutableMap {

    private final Map.Entry entry;

    SingletonMap(Map.Entry entry) {
	this.entry = entry;
    }

    public Object get(Object key) {
	// A null argument never equals the stored key and gives null.
	return this.entry.getKey().equals(key) ? this.entry.getValue() : null;
    }

    public int size() {
	return 1;
    }

    public ImmutableSet entrySetView() {
	return ImmutableSet.of(this.entry);
    }

    public ImmutableSet keySetView() {
	return ImmutableSet.of(this.entry.getKey());
    }

    public ImmutableCollectionBase valuesView() {
	return ImmutableList.of(this.entry.getValue());
    }
}
