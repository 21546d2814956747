/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that is not served here and is not
 * rebuilt: only the members GameFinishActivity calls, doing plainly what it expects.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Reports initialisation complete at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
