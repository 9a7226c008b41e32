package com.a.a.immutable;

import java.util.Collection;
import java.util.Iterator;

/**
 * Immutable set backed by an array of elements.
 */
abstract class RegularImmutableSet extends ImmutableSet {

    /**
     * The caller's array is kept as given. It must not be modified afterwards, or size, iteration
     * and containment change with it.
     */
    final transient Object[] elements;

    /**
     * Construct from an array. The array is referenced, not copied.
     */
    RegularImmutableSet(Object[] elements) {
	this.elements = elements;
    }

    /**
     * Returns a typed iterator over the element array.
     */
    @Override
    public final UnmodifiableIterator typedIterator() {
	return Iterators.forArray(this.elements);
    }

    /**
     * When the other collection is also a RegularImmutableSet, a bigger size
     * means false; otherwise each of its elements is looked up directly.
     */
    @SuppressWarnings("unchecked")
    public boolean containsAll(Collection collection) {
	if (collection == this) {
	    return true;
	}

	if (!(collection instanceof RegularImmutableSet)) {
	    return super.containsAll(collection);
	}

	// A larger set cannot be a subset of this one.
	if (collection.size() > this.size()) {
	    return false;
	}

	// Reads the other set's array directly instead of creating an iterator.
	for (Object element : ((RegularImmutableSet) collection).elements) {
	    if (!this.contains(element)) {
		return false;
	    }
	}

	return true;
    }

    public boolean isEmpty() {
	// Reports non-empty whatever the array holds, so an instance should hold at least one element.
	return false;
    }

    public Iterator iterator() {
	return Iterators.forArray(this.elements);
    }

    /**
     * Returns the size from the cached array
     */
    public int size() {
	return this.elements.length;
    }

    /**
     * Returns the element array in a new array
     */
    public Object[] toArray() {
	// Returns a copy, so callers cannot alter the backing array.
	Object[] array = new Object[this.size()];
	System.arraycopy(this.elements, 0, array, 0, this.size());
	return array;
    }

    /**
     * A bit optimized implementation of toArray(TypedArray). If too small array
     * type is used a new container array has to be created, but if either it
     * has the required size or it is big we can reuse it.
     */
    public Object[] toArray(Object[] array) {
	final int size = this.size();

	// Follows Collection.toArray(T[]). With size 3 and an array of length 5, array[3] is set to
	// null and array[4] is left as it was.
	if (array.length < size)
	    array = ObjectArrays.newArray(array, size);
	else if (array.length > size)
	    array[size] = null;

	System.arraycopy(this.elements, 0, array, 0, size);

	return array;
    }
}
