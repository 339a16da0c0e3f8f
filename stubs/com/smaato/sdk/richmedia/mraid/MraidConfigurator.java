// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.mraid.MraidConfigurator (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.richmedia.mraid;

public interface MraidConfigurator {
}
