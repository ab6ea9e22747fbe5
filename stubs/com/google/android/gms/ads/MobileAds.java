package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's set-up call. The ad service is not rebuilt: no ad ever loads.
 */
public class MobileAds {
    /**
     * Both arguments are ignored, unlike the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
