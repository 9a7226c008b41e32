/*
 * Walks a key set's backing array by position, passing each element through the set's transform
 * before returning it.
 */
package com.a.a.immutable;

final class ImmutableMapKeyIterator extends IndexedIterator {

    final ImmutableMapKeySet keySet;

    ImmutableMapKeyIterator(ImmutableMapKeySet set, int listSize) {
	super(listSize);
	this.keySet = set;
    }

    @Override
    protected final Object get(int offset) {
	return this.keySet.transform(this.keySet.elements[offset]);
    }
}
