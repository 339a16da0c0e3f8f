/*
 * Tests the primitive consumer and iterator helpers: andThen composition for int, long and double
 * consumers, and forEachRemaining, next and nextObject on hand-made primitive iterators. Every
 * callback appends to the shared seen list, so one list comparison checks both the values and the
 * order they arrived in. The ints, longs and doubles factories give minimal iterators over a fixed
 * array.
 */
package com.smaato.sdk.core.util;

import static org.junit.Assert.*;

import com.smaato.sdk.core.util.fi.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsumerAndIteratorHelpersTest {
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void andThenRunsLeftThenRight() {
        // Both halves receive the same value, left first, so accepting 1 yields "a1" before "b1".
        IntConsumers.andThen(v -> seen.add("a" + v), v -> seen.add("b" + v)).accept(1);
        LongConsumers.andThen(v -> seen.add("a" + v), v -> seen.add("b" + v)).accept(2L);
        DoubleConsumers.andThen(v -> seen.add("a" + v), v -> seen.add("b" + v)).accept(3.5);
        assertEquals(Arrays.asList("a1", "b1", "a2", "b2", "a3.5", "b3.5"), seen);
    }

    @Test
    public void iteratorHelpersPassRemainingElementsToEachKindOfConsumer() {
        Consumer<Object> boxed = seen::add;
        // Calls forEachRemaining three ways: with a primitive consumer, with a boxed Consumer, and
        // with a primitive consumer typed only as Object, which must still be dispatched to the
        // right consumer kind.
        IntIterators.forEachRemaining(ints(1, 2), (IntConsumer) seen::add);
        IntIterators.forEachRemaining(ints(3), boxed);
        IntIterators.forEachRemaining(ints(4), (Object) (IntConsumer) seen::add);
        // next on ints(5) returns its first element as a primitive, while nextObject on the
        // following line returns it boxed.
        seen.add(IntIterators.next(ints(5)));
        seen.add(IntIterators.nextObject(ints(6)));
        LongIterators.forEachRemaining(longs(1L, 2L), (LongConsumer) seen::add);
        LongIterators.forEachRemaining(longs(3L), boxed);
        seen.add(LongIterators.nextObject(longs(4L)));
        DoubleIterators.forEachRemaining(doubles(1.5, 2.5), (DoubleConsumer) seen::add);
        DoubleIterators.forEachRemaining(doubles(3.5), boxed);
        seen.add(DoubleIterators.nextObject(doubles(4.5)));
        // Boxed types matter because Integer 1 and Long 1L are not equal, so each value must keep
        // the kind of iterator it came from.
        assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 5, 6, 1L, 2L, 3L, 4L, 1.5, 2.5, 3.5, 4.5), seen);
    }

    /**
     * Only hasNext and the typed next are defined; the index i moves past the last element and
     * stops there.
     */
    private static PrimitiveIterator.OfInt ints(int... v) {
        return new PrimitiveIterator.OfInt() {
            int i;
            public boolean hasNext() { return i < v.length; }
            public int nextInt() { return v[i++]; }
        };
    }

    private static PrimitiveIterator.OfLong longs(long... v) {
        return new PrimitiveIterator.OfLong() {
            int i;
            public boolean hasNext() { return i < v.length; }
            public long nextLong() { return v[i++]; }
        };
    }

    private static PrimitiveIterator.OfDouble doubles(double... v) {
        return new PrimitiveIterator.OfDouble() {
            int i;
            public boolean hasNext() { return i < v.length; }
            public double nextDouble() { return v[i++]; }
        };
    }
}
