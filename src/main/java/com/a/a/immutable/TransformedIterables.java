package com.a.a.immutable;

import com.shared.util.base.Equality;
import com.shared.util.base.Transformer;

/**
 * Utilities for creating Iterables with transformed elements.
 */
public final class TransformedIterables {

    /**
     * Constructs a lazy iterable containing all elements in the given elements,
     * with the given function applied to them.
     *
     * @param elements
     *            The list of items to be transformed
     * @param function
     *            The function to apply to each object
     */
    public static Iterable transform(final Iterable elements,
	    final Transformer function) {
	// Checked eagerly because the result is lazy; a null would otherwise surface only on first
	// iteration.
	Equality.checkNotNull(elements);
	Equality.checkNotNull(function);
	return new TransformedIterable(elements, function);
    }
}
