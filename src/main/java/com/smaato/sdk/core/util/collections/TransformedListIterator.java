package com.smaato.sdk.core.util.collections;

import java.util.ListIterator;

/**
 * {@link ListIterator} that applies a transform on the backing iterator.
 */

abstract class TransformedListIterator<F, T> extends TransformedIterator<F, T> implements ListIterator<T> {

    TransformedListIterator(ListIterator<? extends F> backingIterator) {
        super(backingIterator);
    }

    private ListIterator<? extends F> backingListIterator() {
        // The cast holds because the only constructor takes a ListIterator.
        return Iterators.cast(backingIterator);
    }

    /**
     * @throws UnsupportedOperationException this operation is not supported
     */
    @Override
    public void add(T t) {
        // There is no inverse transform to turn a T back into the F the backing iterator holds.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return backingListIterator().hasPrevious();
    }

    @Override
    public final int nextIndex() {
        // Indices pass straight through because each source element maps to exactly one result.
        return backingListIterator().nextIndex();
    }

    @Override
    public final T previous() {
        // Both directions map through the same transform, so previous and next yield the same T
        // for a position.
        return transform(backingListIterator().previous());
    }

    @Override
    public final int previousIndex() {
        return backingListIterator().previousIndex();
    }

    /**
     * @throws UnsupportedOperationException this operation is not supported
     */
    @Override
    public void set(T t) {
        throw new UnsupportedOperationException();
    }
}
