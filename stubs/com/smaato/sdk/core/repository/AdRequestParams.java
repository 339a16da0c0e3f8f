// Stand-in for the Smaato SDK type com.smaato.sdk.core.repository.AdRequestParams (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.repository;

/** Optional parameters of an ad request; each may be null. */
public final class AdRequestParams {
    private final Integer videoSkipInterval;
    private final Integer displayAdCloseInterval;
    private final String ubUniqueId;

    public AdRequestParams(Integer videoSkipInterval, Integer displayAdCloseInterval, String ubUniqueId) {
        this.videoSkipInterval = videoSkipInterval;
        this.displayAdCloseInterval = displayAdCloseInterval;
        this.ubUniqueId = ubUniqueId;
    }

    public Integer getVideoSkipInterval() {
        return videoSkipInterval;
    }

    public Integer getDisplayAdCloseInterval() {
        return displayAdCloseInterval;
    }

    public String getUBUniqueId() {
        return ubUniqueId;
    }
}
