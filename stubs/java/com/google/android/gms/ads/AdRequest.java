// Stand-in for Google Mobile Ads' AdRequest (play-services-ads): a request carries nothing here; there is no ad network.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
