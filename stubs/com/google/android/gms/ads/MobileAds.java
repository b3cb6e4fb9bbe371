package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds).
 * There is no ad network here: initialising does nothing, and no ad is ever filled.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
        // Nothing to set up: there is no ad network to reach.
    }
}
