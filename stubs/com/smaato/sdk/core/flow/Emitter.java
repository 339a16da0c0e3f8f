// Stand-in for the Smaato SDK type com.smaato.sdk.core.flow.Emitter (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.flow;

public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);
}
