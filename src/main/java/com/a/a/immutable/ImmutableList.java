package com.a.a.immutable;

import com.shared.util.base.Equality;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Base for immutable lists. Every mutator throws UnsupportedOperationException. equals and
 * hashCode follow the List contract, so an instance equals any List with the same elements in the
 * same order.
 */
public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess {

    /**
     * Returns a list holding the single given element.
     */
    public static ImmutableList of(Object obj) {
	// Unlike the three- and six-element forms, this does not go through construct, so it has no
	// null check.
	return new SingletonList(obj);
    }

    /**
     * Returns a list holding the three given elements, none of which may be null.
     */
    public static ImmutableList of(Object arg1, Object arg2, Object arg3) {
	// A null argument fails in construct with the first null position in the message; of(a, null,
	// c) throws "at index 1".
	return ImmutableList.construct(new Object[] { arg1, arg2, arg3 });
    }

    /**
     * Returns a list holding the six given elements, none of which may be null.
     */
    public static ImmutableList of(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
	return ImmutableList.construct(new Object[] { arg1, arg2, arg3, arg4, arg5, arg6 });
    }

    // Constructor //

    /**
     * Construct an ImmutableList. The array is referenced directly; null
     * elements are rejected.
     */
    private static ImmutableList construct(Object... array) {
	for (int i = 0; i < array.length; i++) {
	    if (array[i] == null)
		throw new NullPointerException("at index " + i);
	}
	// Both callers build a fresh varargs array, so nothing else holds a reference to the array
	// kept here.
	return new RegularList(array);
    }

    ImmutableList() {
    }

    /**
     * Returns a typed iterator over the collections elements.
     */
    @Override
    public UnmodifiableIterator typedIterator() {
	// Both iterator forms start from listIteratorAt(0), so a subclass only has to implement
	// listIteratorAt.
	return this.startListIterator();
    }

    /**
     * Returns a list iterator over the elements in this (immutable) list
     * (in proper sequence).
     */
    public abstract UnmodifiableListIterator listIteratorAt(int startIndex);

    /**
     * Returns a list containing elements Object[startIndex,
     * endIndex-1].
     */
    public abstract ImmutableList sublist(int startIndex, int endIndex);

    /**
     * This operation is not supported.
     */
    public final void add(final int index, final Object obj) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    @SuppressWarnings("unchecked")
    public final boolean addAll(final int index, final Collection coll) {
	throw new UnsupportedOperationException();
    }

    /**
     * Returns a list iterator of the elements in this immutable list (in proper
     * sequence).
     */
    public UnmodifiableListIterator startListIterator() {
	return this.listIteratorAt(0);
    }

    /**
     * Any List may compare equal, not only an ImmutableList. Comparing sizes first rejects lists
     * of different length without iterating.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {

	// Compare to self
	if (obj == Equality.checkNotNull(this))
	    return true;
	// Perform checks required by List interface
	if (!(obj instanceof List<?>))
	    return false;

	List other = (List) obj;
	if (this.size() != other.size())
	    return false;

	return Iterators.elementsEqual(this.iterator(), other.iterator());
    }

    @Override
    public int hashCode() {

	// This is the List.hashCode formula, h = 31*h + elementHash starting from 1. For [a, b] it
	// gives 961 + 31*hash(a) + hash(b). Overflow wraps silently as int arithmetic.
	int hashcode = 1;
	for (Object elem : this) {
	    int elem_hash = elem == null ? 0 : elem.hashCode();
	    hashcode *= 31;
	    hashcode += elem_hash;
	}

	return hashcode;
    }

    /**
     * Returns a typed iterator over the collections elements.
     */
    @SuppressWarnings("unchecked")
    public Iterator iterator() {
	return this.typedIterator();
    }

    @SuppressWarnings("unchecked")
    public ListIterator listIterator() {
	return this.startListIterator();
    }

    @SuppressWarnings("unchecked")
    public ListIterator listIterator(int startIndex) {
	return this.listIteratorAt(startIndex);
    }

    /**
     * This operation is not supported.
     */
    public final Object remove(final int index) {
	throw new UnsupportedOperationException();
    }

    /**
     * This operation is not supported.
     */
    public final Object set(final int index, Object element) {
	throw new UnsupportedOperationException();
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
	// Delegates to sublist, so the view is also immutable. endIndex is exclusive.
	return this.sublist(fromIndex, toIndex);
    }
}
