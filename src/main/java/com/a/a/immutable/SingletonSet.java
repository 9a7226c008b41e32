/*
 * One-element set whose iterator reads a fresh one-slot array on every call, so iterators never
 * share state.
 */
package com.a.a.immutable;

/**
 * Immutable set of one element.
 */
final class SingletonSet extends ImmutableSet {

    private final Object element;

    SingletonSet(Object element) {
	this.element = element;
    }

    @Override
    public UnmodifiableIterator typedIterator() {
	return Iterators.forArray(new Object[] { this.element });
    }

    public int size() {
	return 1;
    }
}
