// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.PrimitiveIterator (the SDK is not served); only the members the first-commit smaato code calls. An iterator over primitive values.
package com.smaato.sdk.core.util;

public interface PrimitiveIterator<T> {
    boolean hasNext();

    /** Returns the next element, boxed. */
    T nextObject();

    interface OfInt extends PrimitiveIterator<Integer> {
        int nextInt();

        @Override
        default Integer nextObject() {
            return nextInt();
        }

        /** Passes each remaining element to the action, in order. */
        default void forEachRemaining(IntConsumer action) {
            Objects.requireNonNull(action);
            while (hasNext()) {
                action.accept(nextInt());
            }
        }
    }

    interface OfLong extends PrimitiveIterator<Long> {
        long nextLong();

        @Override
        default Long nextObject() {
            return nextLong();
        }

        /** Passes each remaining element to the action, in order. */
        default void forEachRemaining(LongConsumer action) {
            Objects.requireNonNull(action);
            while (hasNext()) {
                action.accept(nextLong());
            }
        }
    }

    interface OfDouble extends PrimitiveIterator<Double> {
        double nextDouble();

        @Override
        default Double nextObject() {
            return nextDouble();
        }

        /** Passes each remaining element to the action, in order. */
        default void forEachRemaining(DoubleConsumer action) {
            Objects.requireNonNull(action);
            while (hasNext()) {
                action.accept(nextDouble());
            }
        }
    }
}
