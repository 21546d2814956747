/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that is not served here and is not
 * rebuilt: only the members GameFinishActivity calls, doing plainly what it expects.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
