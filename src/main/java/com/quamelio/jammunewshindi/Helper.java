/*
 * Static helpers the screens call: a shared image loader set up on first use, an ad request for a
 * banner view, a no-connection toast and making a view visible. The only state involved is the
 * image loader singleton.
 */
package com.quamelio.jammunewshindi;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Helpers shared by the screens
 */
public class Helper {

    public static ImageLoader initializeImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the first call configures the singleton with default settings; later calls, from
        // any screen, get the same loader back.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return imageLoader;
    }

    /**
     * adView must be an AdView, or the cast throws ClassCastException.
     */
    public static void admobLoader(Context context, Resources resources, View adView) {
        ((AdView) adView).loadAd(new AdRequest.Builder().build());
    }

    /** Tells the user that the content could not be loaded, for long when longNotice is set */
    public static void noConnection(Context context, boolean longNotice) {
        Toast.makeText(context, R.string.no_connection, longNotice ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void revealView(View toReveal, View background) {
        toReveal.setVisibility(View.VISIBLE);
    }
}
