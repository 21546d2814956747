/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service that is not served here and is not
 * rebuilt: only the members GameFinishActivity calls, doing plainly what it expects.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that loads nothing and stays blank. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
