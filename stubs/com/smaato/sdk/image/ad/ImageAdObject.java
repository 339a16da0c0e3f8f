// Stand-in for the Smaato SDK type com.smaato.sdk.image.ad.ImageAdObject (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.image.ad;

import com.smaato.sdk.core.api.ImpressionCountingType;

import java.util.List;

/** A loaded image ad. */
public final class ImageAdObject {
    private final List<Extension> extensions;
    private final ImpressionCountingType impressionCountingType;

    public ImageAdObject(List<Extension> extensions, ImpressionCountingType impressionCountingType) {
        this.extensions = extensions;
        this.impressionCountingType = impressionCountingType;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }

    public ImpressionCountingType getImpressionCountingType() {
        return impressionCountingType;
    }
}
