package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google's banner view (ad services are not rebuilt): it asks for nothing and stays
 * empty.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the library loads a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
