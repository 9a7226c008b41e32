/*
 * Static helpers that work purely through Iterator calls and consume the iterators they are given.
 * The iterators they build come from IndexedIterator or UnmodifiableIterator, so their remove
 * always throws.
 */
package com.a.a.immutable;

import com.shared.util.base.Transformer;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator helpers.
 */
final class Iterators {

    private Iterators() {
    }

    /**
     * "[a, b]"
     */
    static String toString(Iterator iterator) {
	StringBuilder builder = new StringBuilder("[");
	// An empty iterator gives "[]"; the separator is appended only when another element follows.
	while (iterator.hasNext()) {
	    builder.append(iterator.next());
	    if (iterator.hasNext())
		builder.append(", ");
	}
	return builder.append(']').toString();
    }

    /**
     * Whether both iterators give equal elements in the same order and end together.
     */
    static boolean elementsEqual(Iterator first, Iterator second) {
	while (first.hasNext() && second.hasNext()) {
	    Object a = first.next();
	    Object b = second.next();
	    if (a == null ? b != null : !a.equals(b))
		return false;
	}
	// Both must be used up: [a, b] against [a] leaves the first with an element, so the result is
	// false.
	return !first.hasNext() && !second.hasNext();
    }

    /**
     * The iterator's one element; NoSuchElementException when it is empty, IllegalArgumentException
     * when it has more.
     */
    static Object getOnlyElement(Iterator iterator) {
	// On an empty iterator, next throws NoSuchElementException under the Iterator contract.
	Object first = iterator.next();
	if (iterator.hasNext())
	    throw new IllegalArgumentException("more than one element");
	return first;
    }

    static UnmodifiableIterator forArray(final Object[] array) {
	// Reads the given array itself, so changes to it show through the iterator.
	return new IndexedIterator(array.length) {
	    @Override
	    protected Object get(int offset) {
		return array[offset];
	    }
	};
    }

    /**
     * Applies the transformer to each element as it is reached.
     */
    static Iterator transform(final Iterator iterator, final Transformer transformer) {
	return new UnmodifiableIterator() {
	    public boolean hasNext() {
		return iterator.hasNext();
	    }

	    // The transformer runs on every next call and nothing is cached, so two passes call it
	    // twice per element.
	    public Object next() {
		return transformer.transform(iterator.next());
	    }
	};
    }
}
