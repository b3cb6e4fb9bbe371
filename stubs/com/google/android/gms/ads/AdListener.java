package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener. There is no ad network here, so only
 * onAdFailedToLoad is ever heard; onAdLoaded is kept for the callers that override it.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
