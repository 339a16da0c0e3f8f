/*
 * Checks that TransformedIterator and TransformedListIterator pass each source element through
 * transform, while moving and removing act on the underlying iterator. Both iterators walk the
 * same ArrayList, so the removal made through the first is visible to the second.
 */
package com.smaato.sdk.core.util.collections;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformedIteratorsTest {
    @Test
    public void iteratorsMapTheSourceAndRemoveFromIt() {
        List<String> source = new ArrayList<>(Arrays.asList("a", "bb", "ccc"));
        TransformedIterator<String, Integer> lengths = new TransformedIterator<String, Integer>(source.iterator()) {
            @Override Integer transform(String from) { return from.length(); }
        };
        // next returns the length of "a"; the remove that follows deletes "a" itself from source,
        // leaving ["bb", "ccc"].
        assertEquals(Integer.valueOf(1), lengths.next());
        lengths.remove();
        assertEquals(Integer.valueOf(2), lengths.next());
        assertEquals(Arrays.asList("bb", "ccc"), source);

        TransformedListIterator<String, Integer> both = new TransformedListIterator<String, Integer>(source.listIterator()) {
            @Override Integer transform(String from) { return from.length(); }
        };
        assertEquals(Integer.valueOf(2), both.next());
        assertEquals(Integer.valueOf(3), both.next());
        // After two next calls the cursor sits after index 1, so previousIndex is 1 and previous
        // returns the length of "ccc" again.
        assertEquals(1, both.previousIndex());
        assertEquals(Integer.valueOf(3), both.previous());
        assertTrue(both.hasPrevious());
        try {
            // set must throw UnsupportedOperationException; fail() is reached only if it returns
            // normally.
            both.set(9);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
