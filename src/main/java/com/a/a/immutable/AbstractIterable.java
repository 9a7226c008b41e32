/*
 * Gives iterables a toString built from a fresh iterator via Iterators.
 */
package com.a.a.immutable;

abstract class AbstractIterable implements Iterable {

    public String toString() {
	return Iterators.toString(this.iterator());
    }

}
