/*
 * Only inflates activity_about in onCreate; it reads no intent extras and keeps no state, so
 * everything it shows comes from that layout.
 */
package com.example.ninesoltech.simplebrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.voice.browser.web.browsing.R;

/**
 * Shows the about layout: the app's name and a line on what it does.
 */
public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
