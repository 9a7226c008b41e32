/*
 * Copies an iterable or array into a fresh array and wraps it in a RegularList, which keeps that
 * array without copying it again.
 */
package com.a.a.immutable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds immutable lists from other collections.
 */
public final class ImmutableListUtil {

    private ImmutableListUtil() {
    }

    /**
     * An immutable list of the iterable's elements, in its order.
     */
    public static ImmutableList copyOf(Iterable iterable) {
	ArrayList elements = new ArrayList();
	for (Object elem : iterable) {
	    elements.add(elem);
	}
	// The ArrayList's toArray gives a new array nobody else holds, so later changes to the source
	// never reach the list.
	return new RegularList(elements.toArray());
    }

    /**
     * An immutable list of the array's elements.
     */
    public static ImmutableList asList(Object[] array) {
	return copyOf(Arrays.asList(array));
    }
}
