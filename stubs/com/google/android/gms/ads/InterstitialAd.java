/*
 * Loads without checking an ad unit ID, which the SDK requires.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ads SDK's InterstitialAd. There is no ad network here: each loadAd readies a
 * blank placeholder ad, and show() shows it once, as a toast with the word "Ad".
 */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
