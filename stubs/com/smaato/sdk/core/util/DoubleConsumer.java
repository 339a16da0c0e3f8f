// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.DoubleConsumer (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util;

public interface DoubleConsumer {
    void accept(double value);
}
