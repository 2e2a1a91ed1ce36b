/*
 * Shows the stored browsing history in a vertical RecyclerView, with rows read through
 * DatabaseHelper and drawn by HistoryAdapter. A clear button empties the history and rebuilds the
 * list. The list is rebuilt in onCreate and again in each onResume, each time from a new helper
 * that is closed right after reading, so on first launch it is built twice. A banner AdView
 * follows the activity lifecycle: set up in onCreate, loaded via adRunnable from onResume, paused
 * in onPause and destroyed in onDestroy, with a 10-second retry loop while offline.
 */
package com.example.ninesoltech.simplebrowser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.voice.browser.web.browsing.R;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    DatabaseHelper database;
    ImageButton clearButton;
    Context context;
    AnalyticsTracker tracker;
    private final Handler adHandler = new Handler();
    /**
     * Overwritten by adRetryDelay before each offline retry, so retries wait 10 s; startAds posts
     * with no delay.
     */
    private int adDelay = 3000;
    private int adRetryDelay = 10000;
    private AdView adView;
    /**
     * Posted by startAds and by loadAd's offline branch, which makes a retry loop that ends once a
     * request is sent.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };

    /**
     * Also starts screen tracking. The banner is shown only when online, and its listener then
     * decides visibility from each load result.
     */
    private void initAds() {
        tracker = new AnalyticsTracker(this);
        tracker.trackScreen(this, "HistoryActivity");
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        if (isNetworkAvailable())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
        setupAdListeners();
    }

    /**
     * Online, sends one banner request. Offline, it replaces any pending adRunnable with one
     * delayed by adRetryDelay, so at most one retry is queued.
     */
    private final void loadAd() {
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e("XYZ", "" + adRequest.isTestDevice(this));
            adView.loadAd(adRequest);
        } else {
            adDelay = adRetryDelay;
            adHandler.removeCallbacks(adRunnable);
            adHandler.postDelayed(adRunnable, adDelay);
        }
    }

    /**
     * Known ad error codes map to text; any other code gives an empty string.
     */
    private String errorMessage(int errorCode) {
        String errString = "";

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errString = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errString = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errString = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errString = "No fill";
                break;
            default:
                break;
        }
        return errString;
    }

    /**
     * Failure hides the banner and success shows it, so visibility tracks the last load.
     */
    private void setupAdListeners() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad: " + errorMessage(errorCode));

                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on each call rather than updating the old adapter.
     * Requires recyclerView to be set first. An empty history still installs an empty adapter and
     * then shows the toast.
     */
    public void loadHistory() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        ArrayList<Bookmark> history = databaseHelper.getAllHistory();

        databaseHelper.close();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new HistoryAdapter(this, history);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (history.size() == 0)
            Toast.makeText(HistoryActivity.this, "No History", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as loadHistory, except the list is stacked from the end, so rows anchor to the bottom
     * of the view.
     */
    public void reloadHistory() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        ArrayList<Bookmark> history = databaseHelper.getAllHistory();
        databaseHelper.close();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new HistoryAdapter(this, history);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.setStackFromEnd(true);
        if (history.size() == 0)
            Toast.makeText(HistoryActivity.this, "No History", Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.isAvailable();
    }

    /**
     * Called from onResume; resumes the banner and queues an immediate load in place of any
     * pending one.
     */
    public void startAds() {
        Log.i("Ads", "Starts");
        if (isNetworkAvailable())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
        adView.resume();
        adHandler.removeCallbacks(adRunnable);
        adHandler.postDelayed(adRunnable, 0);
    }

    /**
     * Cancels any pending retry, so nothing loads while paused.
     */
    public void stopAds() {
        Log.e("Ads", "Ends");
        adHandler.removeCallbacks(adRunnable);

        adView.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initAds();
        getSupportActionBar().hide();

        database = new DatabaseHelper(this);
        // The click clears history through the long-lived helper field, then reloadHistory reads
        // again through a new helper.
        clearButton = findViewById(R.id.btn_clearhistory);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database.clearHistory();
                reloadHistory();
            }
        });
        context = this;
        // Must be assigned before loadHistory, which sets the adapter on it.
        recyclerView = findViewById(R.id.recyclerview_history);
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every return to this screen, so it shows history added while the
        // user was elsewhere.
        loadHistory();
        startAds();
    }

    /**
     * Destroys the banner and clears the field; onDestroy calls this.
     */
    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.destroy();
        adView = null;
    }
}
