// Stand-in for the StartApp ads SDK (not served here): an ad service is not rebuilt, so this
// one has no network and shows nothing; an ad counts as displayed once loadAd() was called.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd extends Ad {
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (loaded) {
            listener.adDisplayed(this);
        } else {
            listener.adNotDisplayed(this);
        }
        return loaded;
    }

    /**
     * Always returns false and shows nothing, unlike StartApp's, which can show an ad.
     */
    public static boolean showAd(Context context) {
        return false;
    }
}
