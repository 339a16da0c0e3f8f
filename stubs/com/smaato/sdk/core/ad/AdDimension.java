// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.AdDimension (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.core.ad;

public final class AdDimension {
}
