// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.AdRequest (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

import com.smaato.sdk.core.KeyValuePairs;
import com.smaato.sdk.core.UserInfo;
import com.smaato.sdk.core.util.Objects;

/** One ad request: its settings and the targeting that goes with them. */
public final class AdRequest {
    private final AdSettings adSettings;
    private final UserInfo userInfo;
    private final KeyValuePairs keyValuePairs;
    private final String ubUniqueId;
    private final boolean isSplash;

    private AdRequest(Builder b) {
        adSettings = b.adSettings;
        userInfo = b.userInfo;
        keyValuePairs = b.keyValuePairs;
        ubUniqueId = b.ubUniqueId;
        isSplash = b.isSplash;
    }

    public static final class Builder {
        private AdSettings adSettings;
        private UserInfo userInfo;
        private KeyValuePairs keyValuePairs;
        private String ubUniqueId;
        private boolean isSplash;

        public Builder setAdSettings(AdSettings adSettings) { this.adSettings = adSettings; return this; }
        public Builder setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; return this; }
        public Builder setKeyValuePairs(KeyValuePairs keyValuePairs) { this.keyValuePairs = keyValuePairs; return this; }
        public Builder setUbUniqueId(String ubUniqueId) { this.ubUniqueId = ubUniqueId; return this; }
        public Builder setIsSplash(boolean isSplash) { this.isSplash = isSplash; return this; }

        /** Throws NullPointerException when the settings are missing. */
        public AdRequest build() {
            Objects.requireNonNull(adSettings);
            return new AdRequest(this);
        }
    }
}
