package com.a.a.immutable;

import com.shared.util.base.Equality;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Base for immutable maps. All mutators throw UnsupportedOperationException. equals and hashCode
 * both go through the entry set.
 */
public abstract class ImmutableMap implements Serializable, Map {

    @SuppressWarnings("unchecked")
    static Map.Entry entryOf(Object key, Object value) {
	// Entries built here never hold a null key or value. containsKey depends on this, because it
	// reads a null from get() as "absent".
	Equality.checkNotNull(key, "null key");
	Equality.checkNotNull(value, "null value");
	return MapEntries.immutableEntry(key, value);
    }

    public static ImmutableMap empty() {
	return EmptyMap.INSTANCE;
    }

    /**
     * Package-private constructor to prevent outside extensions of this abstract
     * class.
     */
    ImmutableMap() {
    }

    // Methods we explicitly implement as they are related to the entry-set
    /**
     * Returns an immutable set view of the mappings contained in this map.
     */
    public abstract ImmutableSet entrySetView();
    /**
     * Returns an immutable view of the keys contained in this map.
     */
    public abstract ImmutableSet keySetView();
    /**
     * Returns an immutable view of the values contained in this map.
     */
    public abstract ImmutableCollectionBase valuesView();

    /**
     * This operation is not supported.
     */
    public final void clear() {
	throw new UnsupportedOperationException();
    }

    public boolean containsKey(Object key) {
	// Correct only while no value is null; see entryOf.
	return this.get(key) != null;
    }

    public boolean containsValue(Object value) {
	return this.valuesView().contains(value);
    }

    @SuppressWarnings("unchecked")
    public Set entrySet() {
	return this.entrySetView();
    }

    /**
     * Equal to itself and to any map with an equal entry set.
     */
    public boolean equals(Object obj) {
	if (obj == this)
	    return true;
	if (!(obj instanceof Map)) {
	    return false;
	}

	Map other = (Map) obj;

	// Any Map with an equal entry set is equal, whatever its implementation.
	return this.entrySetView().equals(other.entrySet());
    }

    /**
     * Get the mapped value of the given key
     */
    public abstract Object get(Object key);

    public int hashCode() {
	// Uses the same entry set as equals, so equal maps hash alike.
	return this.entrySetView().hashCode();
    }

    public boolean isEmpty() {
	return this.size() == 0;
    }

    public Set keySet() {
	return this.keySetView();
    }

    /**
     * This operation is not supported.
     */
    public final Object put(Object key, Object value) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final void putAll(final Map map) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final Object remove(Object key) {
	throw new UnsupportedOperationException();
    }

    /**
     * Returns a string representation of the Map's entries.
     */
    public String toString() {
	return MapEntries.mapToString(this);
    }

    @SuppressWarnings("unchecked")
    public Collection values() {
	return this.valuesView();
    }
}
