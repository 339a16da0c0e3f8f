// Stand-in for the Smaato SDK type com.smaato.sdk.core.log.LogDomain (the SDK is not served); only the value the first-commit smaato code names.
package com.smaato.sdk.core.log;

public enum LogDomain {
    AD
}
