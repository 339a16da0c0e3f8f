// Stand-in for the Smaato SDK type com.smaato.sdk.rewarded.csm.SMARewardedNetworkEvent (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.rewarded.csm;

public final class SMARewardedNetworkEvent {
}
