/*
 * Shared empty immutable set whose iterator walks a fresh zero-length array, so hasNext is false
 * from the start.
 */
package com.a.a.immutable;

/**
 * The immutable set without elements.
 */
final class EmptySet extends ImmutableSet {

    static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {
    }

    @Override
    public UnmodifiableIterator typedIterator() {
	return Iterators.forArray(new Object[0]);
    }

    public int size() {
	return 0;
    }
}
