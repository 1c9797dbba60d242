// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads): why an ad could not be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code Google Mobile Ads gives when the network has no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
