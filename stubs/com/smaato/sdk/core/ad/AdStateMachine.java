// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.AdStateMachine (the SDK is not served); only the states and events the first-commit smaato code names.
package com.smaato.sdk.core.ad;

public final class AdStateMachine {
    private AdStateMachine() {}

    public enum State { INIT, CREATED, ON_SCREEN, IMPRESSED, CLICKED, COMPLETE, TO_BE_DELETED }

    public enum Event { INITIALISE, ADDED_ON_SCREEN, IMPRESSION, CLICK, DESTROY }
}
