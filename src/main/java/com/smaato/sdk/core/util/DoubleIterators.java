/*
 * Static helpers that drive a PrimitiveIterator.OfDouble. They either feed each remaining value to
 * a consumer or return the next value as an object.
 */
package com.smaato.sdk.core.util;

import com.smaato.sdk.core.util.fi.Consumer;

public final class DoubleIterators {

    public static void forEachRemaining(PrimitiveIterator.OfDouble  iterator, DoubleConsumer consumer) {
        Objects.requireNonNull(consumer);
        // Pulls values until hasNext reports none, so an already exhausted iterator never calls
        // the consumer.
        while (iterator.hasNext())
            consumer.accept(iterator.nextDouble());
    }

    public static void forEachRemaining(PrimitiveIterator.OfDouble  iterator, Consumer consumer) {
        // A null consumer fails instanceof and so takes the else branch, where it is checked.
        if (consumer instanceof DoubleConsumer) {
            iterator.forEachRemaining((DoubleConsumer) consumer);
        } else {
            Objects.requireNonNull(consumer);
            java.util.Objects.requireNonNull(consumer);
            iterator.forEachRemaining(consumer::accept);
        }
    }

    // The untyped consumer is expected to be a DoubleConsumer.
    public static void forEachRemaining(PrimitiveIterator.OfDouble iterator, Object consumer) {
        // An argument that is not a DoubleConsumer fails this cast with ClassCastException before
        // any value is read.
        iterator.forEachRemaining((DoubleConsumer) consumer);
    }

    public static Double next(PrimitiveIterator.OfDouble iterator) {
        return iterator.nextDouble();
    }

    public static Object nextObject(PrimitiveIterator.OfDouble iterator) {
        return iterator.nextObject();
    }
}
