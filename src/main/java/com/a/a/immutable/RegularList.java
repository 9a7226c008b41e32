/*
 * Backs a list of any size with a plain array: lookups index the array or scan it linearly, and
 * iterators read the same array by offset.
 */
package com.a.a.immutable;

import java.util.Arrays;

/**
 * Immutable list over an array, which is referenced, not copied.
 */
final class RegularList extends ImmutableList {

    private final Object[] array;

    RegularList(Object[] array) {
	this.array = array;
    }

    public int size() {
	return this.array.length;
    }

    public Object get(int index) {
	return this.array[index];
    }

    public int indexOf(Object obj) {
	for (int i = 0; i < this.array.length; i++) {
	    // Calls equals on the stored element, so this relies on the array holding no null; the
	    // first match wins.
	    if (this.array[i].equals(obj))
		return i;
	}
	return -1;
    }

    public int lastIndexOf(Object obj) {
	for (int i = this.array.length - 1; i >= 0; i--) {
	    if (this.array[i].equals(obj))
		return i;
	}
	return -1;
    }

    public boolean contains(Object obj) {
	return this.indexOf(obj) != -1;
    }

    @Override
    public UnmodifiableListIterator listIteratorAt(int startIndex) {
	// IndexedIterator rejects a start outside 0 to length with IndexOutOfBoundsException.
	return new IndexedIterator(this.array.length, startIndex) {
	    @Override
	    protected Object get(int offset) {
		return RegularList.this.array[offset];
	    }
	};
    }

    @Override
    public ImmutableList sublist(int startIndex, int endIndex) {
	// Copies the range from startIndex up to, but not including, endIndex into a new array, so the
	// sublist shares nothing with this list; e.g. (1, 4) of six elements holds indices 1, 2 and 3.
	return new RegularList(Arrays.copyOfRange(this.array, startIndex, endIndex));
    }
}
