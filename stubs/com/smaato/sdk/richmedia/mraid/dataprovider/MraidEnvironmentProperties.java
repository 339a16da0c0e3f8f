// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.mraid.dataprovider.MraidEnvironmentProperties (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.richmedia.mraid.dataprovider;

import com.smaato.sdk.core.api.ApiParams;
import com.smaato.sdk.core.util.Objects;

/** What an ad's MRAID environment is told about the app. */
public final class MraidEnvironmentProperties {
    private final String packageName;
    private final ApiParams apiParams;

    private MraidEnvironmentProperties(String packageName, ApiParams apiParams) {
        this.packageName = packageName;
        this.apiParams = apiParams;
    }

    public static final class Builder {
        private final String packageName;
        private final ApiParams apiParams;

        /** apiParams may be null. */
        public Builder(String packageName, ApiParams apiParams) {
            this.packageName = Objects.requireNonNull(packageName);
            this.apiParams = apiParams;
        }

        public MraidEnvironmentProperties build() {
            return new MraidEnvironmentProperties(packageName, apiParams);
        }
    }
}
