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
        return (IntConsumer) value -> {
            acceptBoth(lhs, rhs, value);
        };
    }

    /**
     * lhs always runs before rhs, and if lhs throws, rhs is skipped.
     */
    public static void acceptBoth (IntConsumer lhs, IntConsumer rhs, int i) {
        lhs.accept(i);
        rhs.accept(i);
    }
}
