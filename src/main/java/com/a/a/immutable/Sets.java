/*
 * Shared equals logic for the immutable sets.
 */
package com.a.a.immutable;

import java.util.Set;

/**
 * Set helpers.
 */
final class Sets {

    private Sets() {
    }

    /**
     * Set's equals contract: a set of the same size holding every element.
     */
    static boolean equalsImpl(Set set, Object object) {
	if (set == object)
	    return true;
	if (!(object instanceof Set))
	    return false;
	Set other = (Set) object;
	// A containsAll that throws NullPointerException or ClassCastException counts as unequal
	// instead of propagating.
	try {
	    return set.size() == other.size() && set.containsAll(other);
	} catch (NullPointerException | ClassCastException e) {
	    return false;
	}
    }
}
