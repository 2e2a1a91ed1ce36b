/*
 * Initialises Firebase Analytics and then hands over to the next screen through one delayed task
 * on its own Handler. Because onDestroy clears that Handler, the task never runs after this
 * activity is gone, so FirstActivity is not opened from a dead splash screen.
 */
package com.example.ninesoltech.simplebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.example.ninesoltech.simplebrowser.ads.AdManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.voice.browser.web.browsing.R;

/**
 * Shows the splash layout for 4000 ms, then opens FirstActivity, calls showAd and finishes.
 * Leaving it sooner cancels that.
 */
public class SplashScreen extends AppCompatActivity {
    private final Handler handler = new Handler();

    private void showAd() {
        AdManager.getInstance(SplashScreen.this).showAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        // getInstance is called only for its side effect; the returned object is not kept.
        FirebaseAnalytics.getInstance(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), FirstActivity.class);
                startActivity(intent);
                // showAd runs after FirstActivity has been started and before this activity
                // finishes.
                showAd();
                finish();

            }
        }, 4000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this Handler, including the
        // delayed hand-over.
        handler.removeCallbacksAndMessages(null);
    }
}
