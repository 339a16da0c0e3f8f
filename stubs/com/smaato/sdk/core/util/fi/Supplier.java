// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.fi.Supplier (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.core.util.fi;

public interface Supplier<T> {
    T get();
}
