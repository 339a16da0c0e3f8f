package com.smaato.sdk.core.util;

/**
 * Helper class dealing with {@link DoubleConsumer}s
 */
public final class DoubleConsumers {

    /**
     * Creates method that performs operations same as parameters passed in sequence
     */
    public static DoubleConsumer andThen(DoubleConsumer lhs, DoubleConsumer rhs) {
        // Only rhs is checked up front. A null lhs fails on the first accept.
        Objects.requireNonNull(rhs);
        return value -> {
            acceptBoth(lhs, rhs, value);
        };
    }

    /**
     * lhs always runs before rhs, and if lhs throws, rhs is skipped.
     */
    public static void acceptBoth (DoubleConsumer lhs, DoubleConsumer rhs, double value) {
        lhs.accept(value);
        rhs.accept(value);
    }
}
