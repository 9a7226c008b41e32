package com.a.a.immutable;

import java.util.Iterator;
import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollectionBase implements
	Set {

    // Static //

    public static ImmutableSet of(Object individual) {
	return new SingletonSet(individual);
    }


    public static ImmutableSet empty() {
	return EmptySet.INSTANCE;
    }

    /**
     * Default constructor to be used by subclasses
     */
    ImmutableSet() {
    }

    /**
     * Returns a typed iterator over the collections elements.
     */
    @Override
    public abstract UnmodifiableIterator typedIterator();

    /**
     * Whether the hashCode is cached. This is used for optimizing .equals
     */
    boolean isHashCodeCached() {
	// Subclasses with a precomputed hash return true, which enables the shortcut in equals.
	return false;
    }

    public boolean equals(Object object) {

	if (object == this) {
		return true;
	}

	/*
	 *  Shortcut: both sets are immutable and cache their hashCode,
	 *  and the cached values are different
	 */
	if (object instanceof ImmutableSet) {
	    final ImmutableSet other = (ImmutableSet) object;
	    // Equal sets must have equal hashes, so differing cached hashes prove inequality without
	    // comparing elements. Both hashes must be cached, otherwise hashCode would iterate the
	    // whole set.
	    if (isHashCodeCached() && other.isHashCodeCached() && this.hashCode() != object.hashCode()) {
		    return false;
	    }
	}

	return Sets.equalsImpl(this, object);
    }

    public int hashCode() {
	// Follows the Set contract: the hash is the sum of the element hashes, so element order does
	// not matter. Overflow wraps.
	int sum = 0;
	for (final Iterator it = this.iterator(); it.hasNext(); /* nothing */) {
	    final Object e = it.next();
	    sum += (e != null ? e.hashCode() : 0);
	}

	return sum;
    }

    @SuppressWarnings("unchecked")
    public Iterator iterator() {
	return this.typedIterator();
    }
}
