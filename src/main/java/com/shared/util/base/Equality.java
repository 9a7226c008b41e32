/*
 * Argument checks that hand back their input, so a check can sit inside an assignment or a call; a
 * null fails with NullPointerException, carrying a message if one is given.
 */
package com.shared.util.base;

/**
 * Null checks for arguments.
 */
public final class Equality {

    private Equality() {
    }

    /**
     * Returns obj, or throws NullPointerException when it is null.
     */
    public static Object checkNotNull(Object obj) {
	if (obj == null)
	    throw new NullPointerException();
	return obj;
    }

    /**
     * Returns obj, or throws NullPointerException with the given message when it is null.
     */
    public static Object checkNotNull(Object obj, String message) {
	if (obj == null)
	    throw new NullPointerException(message);
	return obj;
    }
}
