/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (not served by Maven Central).
 * Only what PremiumUpgradeActivity calls: new Builder().setMinimumFetchIntervalInSeconds(long).build().
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /**
         * This stub starts the interval at 0 when the setter is never called, whereas Firebase's
         * builder starts from a twelve-hour default.
         */
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("negative fetch interval: " + seconds);
            }
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
