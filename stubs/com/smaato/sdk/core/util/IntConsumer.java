// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.IntConsumer (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util;

public interface IntConsumer {
    void accept(int value);
}
