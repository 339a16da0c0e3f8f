// Stand-in for the Smaato SDK type com.smaato.sdk.core.flow.Flow (the SDK is not served); the members the first-commit smaato code calls, and subscribe, without which a flow never runs.
package com.smaato.sdk.core.flow;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;

import java.util.concurrent.Executor;

/** A cold source of values: nothing runs until subscribe. */
public final class Flow<T> {
    private final Consumer<Emitter<? super T>> source;
    private final Executor subscribeExecutor;

    private Flow(Consumer<Emitter<? super T>> source, Executor subscribeExecutor) {
        this.source = Objects.requireNonNull(source);
        this.subscribeExecutor = subscribeExecutor;
    }

    /** A flow whose source emits through the emitter it is handed on each subscribe. */
    public static <T> Flow<T> create(Consumer<Emitter<? super T>> source) {
        return new Flow<>(source, null);
    }

    /** The same flow, with the source run through the executor. */
    public Flow<T> subscribeOn(Executor executor) {
        return new Flow<>(source, Objects.requireNonNull(executor));
    }

    /** Runs the source; what it emits goes to onNext, and errors (thrown ones too) to onError. */
    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Emitter<T> emitter = new Emitter<T>() {
            @Override
            public void onNext(T value) {
                onNext.accept(value);
            }

            @Override
            public void onError(Throwable error) {
                onError.accept(error);
            }
        };
        Runnable run = () -> {
            try {
                source.accept(emitter);
            } catch (RuntimeException e) {
                emitter.onError(e);
            }
        };
        if (subscribeExecutor == null) {
            run.run();
        } else {
            subscribeExecutor.execute(run);
        }
    }
}
