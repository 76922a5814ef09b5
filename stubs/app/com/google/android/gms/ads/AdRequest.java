package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request (ad services are not rebuilt).
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
