// Stand-in for the Smaato SDK type com.smaato.sdk.core.flow.Schedulers (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.flow;

import java.util.concurrent.Executor;

public interface Schedulers {
    /** Runs tasks on the main thread. */
    Executor main();
}
