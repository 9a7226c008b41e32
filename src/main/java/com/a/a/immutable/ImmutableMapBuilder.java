/*
 * Collects entries in insertion order, each checked for a null key or value by
 * ImmutableMap.entryOf when put, and build picks a map class by entry count.
 */
package com.a.a.immutable;

import java.util.ArrayList;
import java.util.Map;

public class ImmutableMapBuilder {

    final ArrayList entries;

    public ImmutableMapBuilder() {
	this.entries = new ArrayList();
    }

    /**
     * Return the new map thus constructed
     */
    public ImmutableMap build() {

	final ArrayList entries = this.entries;
	final ImmutableMap map;

	// Zero entries give the shared empty map, one gives a SingletonMap, and two or more are copied
	// into an array for RegularMap.
	switch (entries.size()) {
	case 0:
	    map = ImmutableMap.empty();
	    break;
	case 1:
	    final Map.Entry entry = (Map.Entry) Iterators.getOnlyElement(entries.iterator());
	    map = new SingletonMap(entry);
	    break;
	default:
	    final Map.Entry[] array = (Map.Entry[]) entries
		    .toArray(new Map.Entry[entries.size()]);
	    map = new RegularMap(array);
	}
	return map;
    }

    /**
     * Add an entry and return this builder
     */
    public ImmutableMapBuilder put(Object key, Object value) {
	this.entries.add(ImmutableMap.entryOf(key, value));
	return this;
    }
}
