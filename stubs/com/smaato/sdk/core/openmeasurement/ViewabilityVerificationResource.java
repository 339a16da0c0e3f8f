// Stand-in for the Smaato SDK type com.smaato.sdk.core.openmeasurement.ViewabilityVerificationResource (the SDK is not served); built by the first-commit smaato code from an ad extension.
package com.smaato.sdk.core.openmeasurement;

/**
 * One verification script for viewability measurement. The caller passes "" for url and true for
 * flag; their meaning is not known from the callers.
 */
public final class ViewabilityVerificationResource {
    private final String vendorKey;
    private final String script;
    private final String url;
    private final String parameters;
    private final boolean flag;

    public ViewabilityVerificationResource(String vendorKey, String script, String url, String parameters, boolean flag) {
        this.vendorKey = vendorKey;
        this.script = script;
        this.url = url;
        this.parameters = parameters;
        this.flag = flag;
    }

    public String getVendorKey() {
        return vendorKey;
    }
}
