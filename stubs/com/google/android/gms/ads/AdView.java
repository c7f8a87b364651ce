package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ads service's banner (a service not rebuilt here): a plain view where no ad ever loads.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only logs, where the real AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ads service here: the banner stays empty");
    }
}
