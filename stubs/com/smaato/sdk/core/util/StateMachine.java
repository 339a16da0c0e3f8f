// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.StateMachine (the SDK is not served); only its Listener is used by the first-commit smaato code.
package com.smaato.sdk.core.util;

public final class StateMachine {
    private StateMachine() {}

    /** Told of each state change. */
    public interface Listener<State> {
        void onStateChanged(State oldState, State newState, Object metadata);
    }
}
