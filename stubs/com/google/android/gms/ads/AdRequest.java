package com.google.android.gms.ads;

/**
 * Stand-in for an ad request; ads are not served here.
 */
public class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
