/*
 * Static helpers that drive a PrimitiveIterator.OfLong. They either feed each remaining value to a
 * consumer or return the next value as an object.
 */
package com.smaato.sdk.core.util;

import com.smaato.sdk.core.util.fi.Consumer;

public final class LongIterators {

    public static void forEachRemaining(PrimitiveIterator.OfLong  iterator, LongConsumer consumer) {
        Objects.requireNonNull(consumer);
        // Pulls values until hasNext reports none, so an already exhausted iterator never calls
        // the consumer.
        while (iterator.hasNext())
            consumer.accept(iterator.nextLong());
    }

    public static void forEachRemaining(PrimitiveIterator.OfLong  iterator, Consumer consumer) {
        // A null consumer fails instanceof and so takes the else branch, where it is checked.
        if (consumer instanceof LongConsumer) {
            iterator.forEachRemaining((LongConsumer) consumer);
        } else {
            Objects.requireNonNull(consumer);
            java.util.Objects.requireNonNull(consumer);
            iterator.forEachRemaining(consumer::accept);
        }
    }

    // The untyped consumer is expected to be a LongConsumer.
    public static void forEachRemaining(PrimitiveIterator.OfLong iterator, Object consumer) {
        // An argument that is not a LongConsumer fails this cast with ClassCastException before
        // any value is read.
        iterator.forEachRemaining((LongConsumer) consumer);
    }

    public static Long next(PrimitiveIterator.OfLong iterator) {
        return iterator.nextLong();
    }

    public static Object nextObject(PrimitiveIterator.OfLong iterator) {
        return iterator.nextObject();
    }
}
