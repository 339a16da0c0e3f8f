// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.FullscreenAdDimensionMapper (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

public interface FullscreenAdDimensionMapper {
    /** Maps a dimension name (a resource string) to the ad dimension. */
    AdDimension getDimension(String dimensionName);
}
