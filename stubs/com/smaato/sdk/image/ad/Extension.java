// Stand-in for the Smaato SDK type com.smaato.sdk.image.ad.Extension (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.image.ad;

/** A named extension of an ad response, with its script and configuration. */
public final class Extension {
    private final String name;
    private final String script;
    private final ExtConfig extConfig;

    public Extension(String name, String script, ExtConfig extConfig) {
        this.name = name;
        this.script = script;
        this.extConfig = extConfig;
    }

    public String getName() {
        return name;
    }

    public String getScript() {
        return script;
    }

    public ExtConfig getExtConfig() {
        return extConfig;
    }

    public static final class ExtConfig {
        private final String vendorKey;
        private final String verificationParam;

        public ExtConfig(String vendorKey, String verificationParam) {
            this.vendorKey = vendorKey;
            this.verificationParam = verificationParam;
        }

        public String getVendorKey() {
            return vendorKey;
        }

        public String getVerificationParam() {
            return verificationParam;
        }
    }
}
