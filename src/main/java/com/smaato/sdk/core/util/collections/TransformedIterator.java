package com.smaato.sdk.core.util.collections;

import com.smaato.sdk.core.util.Objects;

import java.util.Iterator;

/**
 * {@link Iterator} that applies a transform on the source iterator.
 */

abstract class TransformedIterator<F, T> implements Iterator<T> {

    final Iterator<? extends F> backingIterator;

    TransformedIterator(Iterator<? extends F> backingIterator) {
        // A null source fails here at construction rather than at the first hasNext.
        this.backingIterator = Objects.requireNonNull(backingIterator);
    }

    /**
     * @param from source object of type F
     * @return result of type T derived from the source of type F
     */
    abstract T transform(F from);

    @Override
    public final boolean hasNext() {
        return backingIterator.hasNext();
    }

    /**
     * Return iterator result of the applied transformation to the data set of the source iterator.
     * @return T transformed type
     */
    @Override
    public final T next() {
        // Results are not cached, so an element reached again through previous is transformed
        // again.
        return transform(backingIterator.next());
    }

    @Override
    public final void remove() {
        // This deletes from the source collection, and only if the backing iterator supports
        // remove.
        backingIterator.remove();
    }
}
