// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.notifier.Timer (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.core.util.notifier;

public interface Timer {
}
