// Stand-in for the ad service's banner view: it loads and shows no ads, it only takes the place
// that the layouts give the banner, so the app's code runs without the ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
