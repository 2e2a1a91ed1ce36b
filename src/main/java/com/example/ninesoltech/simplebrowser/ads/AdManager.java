/*
 * getInstance creates the single instance on its first call, and the constructor starts loading an
 * interstitial at once, so an ad may be ready by the first showAd. The same InterstitialAd is
 * reused for every later ad.
 */
package com.example.ninesoltech.simplebrowser.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's interstitial ad manager: one instance for the application, which keeps the
 * application context and loads the next interstitial ahead of showAd.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    private AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static AdManager getInstance(Context context) {
        // Takes the application context, because the static field outlives any activity that calls
        // this.
        if (instance == null)
            instance = new AdManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Shows the interstitial when one is loaded, then asks for the next.
     */
    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
