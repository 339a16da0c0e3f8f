// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.fi.Function (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util.fi;

public interface Function<T, R> {
    R apply(T value);
}
