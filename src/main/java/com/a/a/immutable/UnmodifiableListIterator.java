/*
 * List iterator base: subclasses supply the navigation methods, while add and set here, and remove
 * from UnmodifiableIterator, are final and always throw UnsupportedOperationException.
 */
package com.a.a.immutable;

import java.util.ListIterator;

/**
 * A list iterator whose add, set and remove throw UnsupportedOperationException.
 */
public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator {

    UnmodifiableListIterator() {
    }

    /**
     * This operation is not supported.
     */
    public final void add(Object obj) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final void set(Object obj) {
	throw new UnsupportedOperationException();
    }
}
