// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.collections.Iterators (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util.collections;

import java.util.Iterator;
import java.util.ListIterator;

public final class Iterators {
    private Iterators() {}

    /** Casts an iterator known to be a ListIterator. */
    public static <T> ListIterator<T> cast(Iterator<T> iterator) {
        return (ListIterator<T>) iterator;
    }
}
