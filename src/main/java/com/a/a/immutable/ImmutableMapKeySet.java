package com.a.a.immutable;

import java.util.Iterator;

/**
 * Set over an array whose elements are transformed on access, with a
 * precomputed hash code.
 */
abstract class ImmutableMapKeySet extends ImmutableSet {

	/**
	 * Holds the raw elements. transform is applied on every access, so the stored values differ
	 * from the values callers see.
	 */
	final Object[] elements;
        /**
         * Returned unchanged by hashCode. It must equal the sum of the transformed elements'
         * hashes, or equals and hashCode disagree with other sets.
         */
        final int hash;

	ImmutableMapKeySet(Object[] elements, int hash) {
		this.elements = elements;
                this.hash = hash;
	}

	/**
	 * Returns a typed iterator over the transformed elements.
	 */
	@Override
	public final UnmodifiableIterator typedIterator() {
		return new ImmutableMapKeyIterator(this, this.elements.length);
	}

	abstract Object transform(Object obj);


	@Override
	final boolean isHashCodeCached() {
	    // Turns on the cached-hash shortcut in ImmutableSet.equals.
	    return true;
        }

	public final int hashCode() {
	    return this.hash;
        }

	public boolean isEmpty() {
		return false;
	}

	public Iterator iterator() {
		return this.typedIterator();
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
		return this.toArray(new Object[this.size()]);
	}

	/**
	 * A bit optimized implementation of toArray(TypedArray). If too small array
	 * type is used a new container array has to be created, but if either it
	 * has the required size or it is big we can reuse it.
	 */
	public Object[] toArray(Object[] array) {
		final int size = this.size();

		if (array.length < size)
			array = ObjectArrays.newArray(array, size);
		else if (array.length > size)
			array[size] = null;

		// Writes transformed values, not raw elements. A larger array gets null right after the
		// last one.
		for (int i = 0; i < this.elements.length; i++) {
			final Object transformation = this.transform(this.elements[i]);
			array[i] = transformation;
		}

		return array;
	}
}
