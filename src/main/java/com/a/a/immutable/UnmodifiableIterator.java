/*
 * Iterator base whose package-private constructor keeps subclasses in this package, and whose
 * final remove cannot be overridden.
 */
package com.a.a.immutable;

import java.util.Iterator;

/**
 * An iterator whose remove throws UnsupportedOperationException.
 */
public abstract class UnmodifiableIterator implements Iterator {

    UnmodifiableIterator() {
    }

    /**
     * This operation is not supported.
     */
    public final void remove() {
	throw new UnsupportedOperationException();
    }
}
