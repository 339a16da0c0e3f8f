// Stand-in for the Smaato SDK type com.smaato.sdk.core.log.Logger (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.log;

public interface Logger {
    void info(LogDomain domain, String message, Object... args);

    void error(LogDomain domain, String message, Object... args);

    void error(LogDomain domain, Throwable error, String message, Object... args);
}
