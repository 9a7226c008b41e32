/*
 * position is the cursor between elements: next reads get(position) and then advances, while
 * previous steps back first and then reads, so next followed by previous returns the same element.
 * Subclasses only map an offset to an element.
 */
package com.a.a.immutable;

import java.util.NoSuchElementException;

/**
 * List iterator over the offsets 0 to size-1, reading each element through get.
 */
abstract class IndexedIterator extends UnmodifiableListIterator {

    private final int size;
    private int position;

    IndexedIterator(int size) {
	this(size, 0);
    }

    IndexedIterator(int size, int position) {
	// A start equal to size is allowed and sits after the last element; e.g. size 6 at position 6
	// has no next, and previous returns get(5).
	if (position < 0 || position > size)
	    throw new IndexOutOfBoundsException("position " + position + " of " + size);
	this.size = size;
	this.position = position;
    }

    protected abstract Object get(int offset);

    public final boolean hasNext() {
	return this.position < this.size;
    }

    public final boolean hasPrevious() {
	return this.position > 0;
    }

    public final Object next() {
	if (!this.hasNext())
	    throw new NoSuchElementException();
	return this.get(this.position++);
    }

    public final Object previous() {
	if (!this.hasPrevious())
	    throw new NoSuchElementException();
	return this.get(--this.position);
    }

    public final int nextIndex() {
	return this.position;
    }

    public final int previousIndex() {
	return this.position - 1;
    }
}
