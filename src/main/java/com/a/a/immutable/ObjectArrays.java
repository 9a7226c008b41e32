/*
 * Creates arrays reflectively so that a String[] argument yields a String[] result with every slot
 * null; toArray uses it when a caller's array is too short.
 */
package com.a.a.immutable;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
final class ObjectArrays {

    private ObjectArrays() {
    }

    /**
     * A new array of the given length with the component type of the given array.
     */
    static Object[] newArray(Object[] array, int length) {
	return (Object[]) Array.newInstance(array.getClass().getComponentType(), length);
    }
}
