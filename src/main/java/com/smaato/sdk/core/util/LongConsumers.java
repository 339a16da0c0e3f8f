package com.smaato.sdk.core.util;

/**
 * Helper class dealing with {@link LongConsumer}s
 */
public final class LongConsumers {

    /**
     * Creates method that performs operations same as parameters passed in sequence
     */
    public static LongConsumer andThen(LongConsumer lhs, LongConsumer rhs) {
        // Only rhs is checked up front. A null lhs fails on the first accept.
        Objects.requireNonNull(rhs);
        return value -> {
            acceptBoth(lhs, rhs, value);
        };
    }

    /**
     * lhs always runs before rhs, and if lhs throws, rhs is skipped.
     */
    public static void acceptBoth (LongConsumer lhs, LongConsumer rhs, long value) {
        lhs.accept(value);
        rhs.accept(value);
    }
}
