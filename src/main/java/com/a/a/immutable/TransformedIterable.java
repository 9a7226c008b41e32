/*
 * Lazily applies a transformer to another iterable: each iterator call wraps a fresh source
 * iterator, so nothing is precomputed.
 */
package com.a.a.immutable;

import com.shared.util.base.Transformer;

import java.util.Iterator;

final class TransformedIterable extends AbstractIterable
{
    final Iterable source;
    final Transformer function;

    TransformedIterable(Iterable source, Transformer function) {
	this.source = source;
	this.function = function;
    }

    public final Iterator iterator() {
	return Iterators.transform(this.source.iterator(), this.function);
    }
}
