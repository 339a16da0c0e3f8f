/*
 * Static helpers that drive a PrimitiveIterator.OfInt. They either feed each remaining value to a
 * consumer or return the next value as an object.
 */
package com.smaato.sdk.core.util;

import com.smaato.sdk.core.util.fi.Consumer;

public final class IntIterators {

    public static void forEachRemaining(PrimitiveIterator.OfInt  iterator, IntConsumer consumer) {
        Objects.requireNonNull(consumer);
        // Pulls values until hasNext reports none, so an already exhausted iterator never calls
        // the consumer.
        while (iterator.hasNext())
            consumer.accept(iterator.nextInt());
    }

    public static void forEachRemaining(PrimitiveIterator.OfInt  iterator, Consumer consumer) {
        // A null consumer fails instanceof and so takes the else branch, where it is checked.
        if (consumer instanceof IntConsumer) {
            iterator.forEachRemaining((IntConsumer) consumer);
        } else {
            Objects.requireNonNull(consumer);
            java.util.Objects.requireNonNull(consumer);
            iterator.forEachRemaining(consumer::accept);
        }
    }

    // The untyped consumer is expected to be an IntConsumer.
    public static void forEachRemaining(PrimitiveIterator.OfInt iterator, Object consumer) {
        // An argument that is not an IntConsumer fails this cast with ClassCastException before
        // any value is read.
        iterator.forEachRemaining((IntConsumer) consumer);
    }
    public static Integer next(PrimitiveIterator.OfInt iterator) {
        return iterator.nextInt();
    }

    public static Object nextObject(PrimitiveIterator.OfInt iterator) {
        return iterator.nextObject();
    }
}
