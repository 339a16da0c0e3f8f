// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.AdSettings (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

import com.smaato.sdk.core.util.Objects;

/** The settings of one ad request. */
public final class AdSettings {
    private final String publisherId;
    private final String adSpaceId;
    private final AdFormat adFormat;
    private final int width;
    private final int height;
    private final String mediationNetworkName;
    private final String mediationNetworkSdkVersion;
    private final String mediationAdapterVersion;
    private final AdDimension adDimension;
    private final Integer videoSkipInterval;
    private final Integer displayAdCloseInterval;

    /**
     * This stub stores the values but nothing reads them back, whereas Smaato's AdSettings offers
     * getters such as getPublisherId and getAdSpaceId.
     */
    private AdSettings(Builder b) {
        publisherId = b.publisherId;
        adSpaceId = b.adSpaceId;
        adFormat = b.adFormat;
        width = b.width;
        height = b.height;
        mediationNetworkName = b.mediationNetworkName;
        mediationNetworkSdkVersion = b.mediationNetworkSdkVersion;
        mediationAdapterVersion = b.mediationAdapterVersion;
        adDimension = b.adDimension;
        videoSkipInterval = b.videoSkipInterval;
        displayAdCloseInterval = b.displayAdCloseInterval;
    }

    public static final class Builder {
        private String publisherId;
        private String adSpaceId;
        private AdFormat adFormat;
        private int width;
        private int height;
        private String mediationNetworkName;
        private String mediationNetworkSdkVersion;
        private String mediationAdapterVersion;
        private AdDimension adDimension;
        private Integer videoSkipInterval;
        private Integer displayAdCloseInterval;

        public Builder setPublisherId(String publisherId) { this.publisherId = publisherId; return this; }
        public Builder setAdSpaceId(String adSpaceId) { this.adSpaceId = adSpaceId; return this; }
        public Builder setAdFormat(AdFormat adFormat) { this.adFormat = adFormat; return this; }
        public Builder setWidth(int width) { this.width = width; return this; }
        public Builder setHeight(int height) { this.height = height; return this; }
        public Builder setMediationNetworkName(String name) { this.mediationNetworkName = name; return this; }
        public Builder setMediationNetworkSDKVersion(String version) { this.mediationNetworkSdkVersion = version; return this; }
        public Builder setMediationAdapterVersion(String version) { this.mediationAdapterVersion = version; return this; }
        public Builder setAdDimension(AdDimension adDimension) { this.adDimension = adDimension; return this; }
        public Builder setVideoSkipInterval(Integer seconds) { this.videoSkipInterval = seconds; return this; }
        public Builder setDisplayAdCloseInterval(Integer seconds) { this.displayAdCloseInterval = seconds; return this; }

        /** Throws NullPointerException when the publisher id, ad space id or ad format is missing. */
        public AdSettings build() {
            Objects.requireNonNull(publisherId);
            Objects.requireNonNull(adSpaceId);
            Objects.requireNonNull(adFormat);
            return new AdSettings(this);
        }
    }
}
