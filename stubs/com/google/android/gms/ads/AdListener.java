/*
 * All callbacks are empty.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
