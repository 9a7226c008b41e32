/*
 * Subclasses supply only size and typedIterator, and contains, containsAll, isEmpty and toArray
 * are derived from those two in linear passes. The mutators are final, so no subclass can
 * re-enable them.
 */
package com.a.a.immutable;

import java.util.Collection;
import java.util.Iterator;

/**
 * Base for immutable collections. Queries walk typedIterator; every mutator throws
 * UnsupportedOperationException.
 */
public abstract class ImmutableCollectionBase implements Collection {

    ImmutableCollectionBase() {
    }

    /**
     * Returns a typed iterator over the collections elements.
     */
    public abstract UnmodifiableIterator typedIterator();

    /**
     * Linear, null-aware scan: a null argument matches only a null element, otherwise equals
     * decides; RegularList and SingletonList replace it with their own lookups.
     */
    public boolean contains(Object obj) {
	for (Iterator it = this.typedIterator(); it.hasNext(); /* nothing */) {
	    Object elem = it.next();
	    if (elem == null ? obj == null : elem.equals(obj))
		return true;
	}
	return false;
    }

    public boolean containsAll(Collection coll) {
	// Stops at the first missing element; an empty argument gives true.
	for (Object elem : coll) {
	    if (!this.contains(elem))
		return false;
	}
	return true;
    }

    public boolean isEmpty() {
	return this.size() == 0;
    }

    public Object[] toArray() {
	// The array passed is exactly size long, so neither adjustment branch of the two-argument form
	// fires.
	return this.toArray(new Object[this.size()]);
    }

    public Object[] toArray(Object[] array) {
	final int size = this.size();
	// Too short: a new array of the same component type is made; too long: the slot after the last
	// element is nulled, as Collection.toArray requires. Example: size 3 into a length-5 array
	// fills 0 to 2 and sets index 3 to null.
	if (array.length < size)
	    array = ObjectArrays.newArray(array, size);
	else if (array.length > size)
	    array[size] = null;

	int i = 0;
	// Relies on the iterator yielding exactly size elements, since the array was sized from size.
	for (Iterator it = this.typedIterator(); it.hasNext(); i++) {
	    array[i] = it.next();
	}
	return array;
    }

    /**
     * This operation is not supported.
     */
    public final boolean add(Object obj) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final boolean addAll(Collection coll) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final void clear() {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final boolean remove(Object obj) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final boolean removeAll(Collection coll) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final boolean retainAll(Collection coll) {
	throw new UnsupportedOperationException();
    }
}
