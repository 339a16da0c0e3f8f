// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.SharedKeyValuePairsHolder (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

import com.smaato.sdk.core.KeyValuePairs;

/** Holds the key-value pairs shared by all ad requests; null when none are set. */
public final class SharedKeyValuePairsHolder {
    private volatile KeyValuePairs keyValuePairs;

    public KeyValuePairs getKeyValuePairs() {
        return keyValuePairs;
    }

    public void setKeyValuePairs(KeyValuePairs keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }
}
