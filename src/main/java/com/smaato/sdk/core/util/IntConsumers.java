package com.smaato.sdk.core.util;

/**
 * Helper class dealing with {@link IntConsumer}s
 */
public final class IntConsumers {

    /**
     * Creates method that performs operations same as parameters passed in sequence
     */
    public static IntConsumer andThen(IntConsumer lhs, IntConsumer rhs) {
        // Only rhs is checked up front. A null lhs fails on the first accept.
        Objects.requireNonNull(rhs);
        return value -> {
            acceptBoth(lhs, rhs, value);
        };
    }

    /**
     * lhs always runs before rhs, and if lhs throws, rhs is skipped.
     */
    public static void acceptBoth (IntConsumer lhs, IntConsumer rhs, int value) {
        lhs.accept(value);
        rhs.accept(value);
    }
}
