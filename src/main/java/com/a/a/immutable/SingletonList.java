/*
 * One-element list that answers every query from its single field, with no backing array.
 */
package com.a.a.immutable;

/**
 * Immutable list of one element.
 */
final class SingletonList extends ImmutableList {

    private final Object element;

    SingletonList(Object element) {
	this.element = element;
    }

    public int size() {
	return 1;
    }

    public Object get(int index) {
	if (index != 0)
	    throw new IndexOutOfBoundsException("index " + index + " of 1");
	return this.element;
    }

    public int indexOf(Object obj) {
	// indexOf and lastIndexOf agree because the only possible position is 0.
	return this.contains(obj) ? 0 : -1;
    }

    public int lastIndexOf(Object obj) {
	return this.indexOf(obj);
    }

    public boolean contains(Object obj) {
	// Null-aware, so a null element matches only a null argument.
	return this.element == null ? obj == null : this.element.equals(obj);
    }

    @Override
    public UnmodifiableListIterator listIteratorAt(int startIndex) {
	return new IndexedIterator(1, startIndex) {
	    @Override
	    protected Object get(int offset) {
		// The offset is always 0, because the iterator's size is 1.
		return SingletonList.this.element;
	    }
	};
    }

    @Override
    public ImmutableList sublist(int startIndex, int endIndex) {
	if (startIndex < 0 || endIndex > 1 || startIndex > endIndex)
	    throw new IndexOutOfBoundsException(startIndex + ".." + endIndex + " of 1");
	// Equal bounds give an empty RegularList; the only other legal range, 0 to 1, is the whole
	// list, so this list itself is returned.
	return startIndex == endIndex ? new RegularList(new Object[0]) : this;
    }
}
