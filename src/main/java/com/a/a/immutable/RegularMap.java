/*
 * Map backed by an entry array in insertion order. get scans that array linearly, and each view
 * call builds a new view object over the same entries.
 */
package com.a.a.immutable;

import java.util.Map;

/**
 * Immutable map over an array of entries, kept in insertion order.
 */
final class RegularMap extends ImmutableMap {

    private final Map.Entry[] entries;

    RegularMap(Map.Entry[] entries) {
	this.entries = entries;
    }

    public Object get(Object key) {
	for (Map.Entry entry : this.entries) {
	    // The first entry whose key equals the argument wins; no match gives null.
	    if (entry.getKey().equals(key))
		return entry.getValue();
	}
	return null;
    }

    public int size() {
	return this.entries.length;
    }

    public ImmutableSet entrySetView() {
	return new RegularImmutableSet(this.entries) {
	};
    }

    public ImmutableSet keySetView() {
	// The sum of the key hash codes is Set.hashCode's definition, so the key set hashes like a
	// HashSet of the same keys.
	int hash = 0;
	for (Map.Entry entry : this.entries) {
	    hash += entry.getKey().hashCode();
	}
	return new ImmutableMapKeySet(this.entries, hash) {
	    @Override
	    Object transform(Object obj) {
		return ((Map.Entry) obj).getKey();
	    }
	};
    }

    public ImmutableCollectionBase valuesView() {
	// Values are copied out in entry order into a list, so duplicate values are all kept.
	Object[] values = new Object[this.entries.length];
	for (int i = 0; i < values.length; i++) {
	    values[i] = this.entries[i].getValue();
	}
	return new RegularList(values);
    }
}
