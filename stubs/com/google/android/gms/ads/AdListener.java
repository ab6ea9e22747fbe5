package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener, under the shrunk names the app calls.
 */
public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
