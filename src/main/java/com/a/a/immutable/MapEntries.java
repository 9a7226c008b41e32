/*
 * Entry and string helpers shared by the immutable maps.
 */
package com.a.a.immutable;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map entry helpers.
 */
final class MapEntries {

    private MapEntries() {
    }

    /**
     * An entry whose setValue throws, with Map.Entry's equals and hashCode.
     */
    static Map.Entry immutableEntry(Object key, Object value) {
	// SimpleImmutableEntry throws UnsupportedOperationException from setValue and equals any
	// Map.Entry with the same key and value.
	return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    /**
     * "{k=v, ...}" in the map's iteration order.
     */
    static String mapToString(Map map) {
	StringBuilder builder = new StringBuilder("{");
	// An empty map gives "{}"; entries Artists=1 then Albums=2 give "{Artists=1, Albums=2}".
	for (Iterator it = map.entrySet().iterator(); it.hasNext(); /* nothing */) {
	    Map.Entry entry = (Map.Entry) it.next();
	    builder.append(entry.getKey()).append('=').append(entry.getValue());
	    if (it.hasNext())
		builder.append(", ");
	}
	return builder.append('}').toString();
    }
}
