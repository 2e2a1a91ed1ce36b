/*
 * Runs the browser screen. onCreate reads the k_url extra, turns it into a full address or a
 * search query and loads it into a WebView, then wires buttons for back, forward, closing,
 * bookmarking and voice search. Each finished page updates currentUrl and pageTitle and is written
 * to history through DatabaseHelper; the bookmark dialog saves those two values. Voice search runs
 * a one-second restart loop on listenHandler that SpeechListener gates with isListening and stops
 * once results arrive. The banner ad follows the lifecycle: onResume posts adReloader, which loads
 * an ad or, while offline, retries every 10000 ms, and onPause removes it.
 */
package com.example.ninesoltech.simplebrowser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.voice.browser.web.browsing.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * This screen's own search box, set in onCreate.
     */
    public EditText searchText;             // Search text field
    /**
     * Null until the first mic tap; each later tap replaces it through initSpeechRecognizer, and
     * onDestroy checks for null before destroying it.
     */
    public SpeechRecognizer speechRecognizer;    // Pointer to speech recognizer
    ProgressBar progressBar;             // Pointer to progress bar
    WebView webView;               // Pointer to webview
    ImageView micButton;               // Pointer to mic
    ImageView backButton;               // Back button
    ImageView forwardButton;               // Forward button
    ImageView homeButton;               // Home button
    ImageView bookmarkButton;               //Bookmark Button
    /**
     * Created in onCreate; both the page-finished handler and the bookmark dialog write through
     * it.
     */
    DatabaseHelper databaseHelper;
    /**
     * Raw k_url value from the launching intent, before it is turned into an address.
     */
    String urlExtra;
    /**
     * Address a new bookmark is saved with: set in onCreate from urlExtra, then replaced by the
     * URL of each page that finishes loading.
     */
    String currentUrl;
    AnalyticsTracker analyticsTracker;
    int permissionRequestCode = 302;
    /**
     * Runs listenRestarter on the main thread; a mic tap posts it, and onResults and onDestroy
     * remove it.
     */
    public Handler listenHandler = new Handler();
    /**
     * Title of the last finished page, offered as the default bookmark title; empty until a page
     * finishes.
     */
    String pageTitle = "";
    private String bookmarkTitle = "";
    private Intent recognizerIntent;
    /**
     * Set in onReadyForSpeech and cleared in onEndOfSpeech and onError; listenRestarter skips
     * startListening while it is true.
     */
    private boolean isListening;
    private AdView adView;
    private boolean adsStarted = false;
    /**
     * Schedules adReloader; resumeAds and loadAd remove any pending copy before posting, so at
     * most one reload is queued.
     */
    private final Handler adHandler = new Handler();
    private int adRetryDelay = 3000;
    /**
     * Delay in ms between ad load attempts while no network is available; loadAd copies it into
     * adRetryDelay before posting.
     */
    private int adLongDelay = 10000;

    /**
     * Turns an ad load error code into a log label. Unknown codes give an empty string.
     */
    private String getErrorMessage(int errorCode) {
        String errorMessage = "";

        // Ad load error codes
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMessage = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMessage = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMessage = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMessage = "No fill";
                break;
        }

        return errorMessage;
    }

    /**
     * Collects each of the three permissions not yet granted and asks for all of them in one
     * system request. Returns true only when none are missing; false only means at least one was
     * missing when checked, since the user's answer arrives later through the permission callback.
     */
    private boolean checkPermissions() {


        int permissionRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionWriteExtStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadExtStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissionWriteExtStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadExtStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionRequestCode);
            return false;
        }
        return true;
    }

    /**
     * Builds a new recognizer on every call, with "en" as the language, and destroys the one
     * before.
     */
    private void initSpeechRecognizer() {
        if (speechRecognizer != null) speechRecognizer.destroy();
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        // EXTRA_CALLING_PACKAGE tells the recognition service which app is asking.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

        speechRecognizer.setRecognitionListener(new SpeechListener());
    }

    /**
     * Registers the screen with analytics, sets the banner's first visibility from the network
     * state and attaches the listener. No ad is requested here; the first request comes when
     * onResume calls resumeAds, which posts adReloader.
     */
    private void initAds() {
        // Get the ad view.
        analyticsTracker = new AnalyticsTracker(this);
        analyticsTracker.trackScreen(this, "MainActivity");

        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        // SOFT_INPUT_ADJUST_NOTHING keeps the window, including the banner, from resizing or
        // panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Hide the ad view depending on the network connection.
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        setupAdListener();

    }

    /**
     * With a network it requests a banner once and posts nothing more, leaving success or failure
     * to the ad listener. Offline it schedules adReloader after adLongDelay ms, and that run calls
     * loadAd again, so the check repeats every 10000 ms until a network appears or pauseAds
     * removes it.
     */
    private final void loadAd() {
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Logs whether this device is registered for test ads, as true or false.
            Log.e("XYZ", adRequest.isTestDevice(this) + "");
            adView.loadAd(adRequest);
        } else {
            adRetryDelay = adLongDelay;
            // Removing first keeps a single pending reload even if loadAd runs again before the
            // delay ends.
            adHandler.removeCallbacks(adReloader);
            adHandler.postDelayed(adReloader, adRetryDelay);
        }
    }

    /**
     * Posted by resumeAds and by loadAd; each run makes one load attempt.
     */
    private Runnable adReloader = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };

    /**
     * Visibility follows the load results: a failed load hides the banner and a successful one
     * shows it, whatever initAds or resumeAds set before.
     */
    private void setupAdListener() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad: " + getErrorMessage(errorCode));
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
                // Show the ad view.
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The title field starts with the last finished page's title. OK saves the edited text with
     * currentUrl, the address of the last finished page.
     */
    public void showBookmarkDialog() {
        AlertDialog.Builder createBookmark = new AlertDialog.Builder(this);
        createBookmark.setTitle("Add Your Bookmark Title");

        // Set up the input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        createBookmark.setView(input);
        input.setText(pageTitle);
        // Set up the buttons
        createBookmark.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bookmarkTitle = input.getText().toString();
                databaseHelper.addBookmark(bookmarkTitle, currentUrl);
            }
        });
        createBookmark.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        createBookmark.show();
    }

    /**
     * Returns false when there is no active network; otherwise both isConnected and isAvailable
     * must be true.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                activeNetworkInfo.isAvailable();
    }

    /**
     * A delay of 0 runs adReloader on the next pass of the main loop, so every resume makes a
     * fresh load attempt; the removal before it drops an offline retry still queued.
     */
    public void resumeAds() {
        Log.i("Ads", "Starts");
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        adView.resume();
        adHandler.removeCallbacks(adReloader);
        adHandler.postDelayed(adReloader, 0);
    }

    /**
     * Cancels the offline retry loop before pausing the banner, so no load is attempted while the
     * screen is paused.
     */
    public void pauseAds() {
        Log.e("Ads", "Ends");
        adHandler.removeCallbacks(adReloader);
        adView.pause();
    }

    /**
     * Called from onDestroy; adView is null afterwards, so the other ad methods must not run again
     * on this instance.
     */
    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.destroy();
        adView = null;
    }

    /**
     * Back leaves this screen rather than stepping back through pages; page history is reached
     * with backButton.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters: setContentView must come before every findViewById, initAds must set
     * adView before onResume calls resumeAds, and databaseHelper must exist before the first page
     * finishes and onPageFinished writes history.
     */
    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initAds();
        databaseHelper = new DatabaseHelper(this);
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a non-null k_url string, as the bookmark and history adapters do.
        Bundle extras = getIntent().getExtras();
        urlExtra = extras.getString("k_url");

        bookmarkButton = findViewById(R.id.iv_bookmark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookmarkDialog();
            }
        });

        progressBar = findViewById(R.id.progressBar);

        // WebView progress runs from 0 to 100, so a max of 100 lets the value be passed straight
        // through.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        searchText = findViewById(R.id.editText);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        micButton = findViewById(R.id.btn_mic);                     // mic
        backButton = findViewById(R.id.btn_back);                       // Back button

        forwardButton = findViewById(R.id.btn_forward);                   // Forward button
        homeButton = findViewById(R.id.btn_home);// Home button


        getSupportActionBar().hide();

        //Check And Request Permissions
        checkPermissions();

        //get web contents

        if (urlExtra.contains("https://www.")) {

            currentUrl = urlExtra;
            webView.loadUrl(currentUrl);
        } else if (urlExtra.contains(".com")) {
            currentUrl = "https://www." + urlExtra;
            webView.loadUrl("https://www." + urlExtra);
        } else {
            // Anything else becomes a search query; Uri.encode escapes the text, so "red shoes" is
            // sent as q=red%20shoes.
            currentUrl = "https://www.google.com.pk/search?q=" + Uri.encode(urlExtra);
            webView.loadUrl(currentUrl);
        }

        // On restore, the saved state replaces the page loaded above.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        // WebView stuff
        webView.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom together with a wide viewport and overview mode lets pages laid out for
        // wide screens open zoomed out to fit the width.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new BrowserClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar appears on the first update below 100 while it is hidden and disappears
                // at 100, so each load shows it once; the visibility check keeps it from being set
                // visible again on every update.
                progressBar.setProgress(newProgress);
                if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);


                }
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);

                }
            }

        });

        // Only one WebViewClient is active at a time, so this replaces BrowserClient. This one
        // keeps each finished page's address in currentUrl and logs the page to history.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeping the URL of the page now shown means a bookmark saved after following
                // links points to that page, not the launch address.
                currentUrl = url;
                pageTitle = view.getTitle();
                // Each call adds a new row with no duplicate check, so revisiting an address
                // stores it again.
                databaseHelper.addHistory(pageTitle, currentUrl);

            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the box so the recognized text replaces it, shows the mic drawable for
                // listening, builds a fresh recognizer and starts the restart loop at once.
                searchText.setText("");
                micButton.setBackground(getResources().getDrawable(R.drawable.mic));
                initSpeechRecognizer();
                // post runs listenRestarter as soon as the main thread is free; from then on it
                // reposts itself every 1000 ms.
                listenHandler.post(listenRestarter);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        // Forward button
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        // Home button
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home closes this screen rather than loading a home page.
                finish();
            }
        });
    }

    /**
     * The restart loop is removed before the recognizer is destroyed, so no queued run calls
     * startListening on it afterwards; destroyAds relies on the adView that initAds set in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
        listenHandler.removeCallbacks(listenRestarter);
        if (speechRecognizer != null) speechRecognizer.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAds();
    }

    /**
     * Saves the WebView's page history in the bundle so onCreate can restore it when the activity
     * is recreated, for example on rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);


    }

    /**
     * Receives the recognizer's callbacks on the main thread. Only onReadyForSpeech,
     * onEndOfSpeech, onError and onResults act: they update isListening and the mic button and run
     * the search.
     */
    protected class SpeechListener implements RecognitionListener {


        @Override
        @SuppressLint("WrongConstant")
        public void onReadyForSpeech(@SuppressWarnings("unused") Bundle params) {

            try {
                // Disabling the mic while the recognizer listens keeps a tap from rebuilding the
                // recognizer in the middle of a session.
                micButton.setEnabled(false);
                isListening = true;    // Needed so we don't stack restart actions
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        // Called when we detect the end of speech segment
        @Override
        public void onEndOfSpeech() {

            try {
                // Re-enables the mic and clears isListening so the next listenRestarter run may
                // start listening again, unless onResults has already stopped the loop.
                micButton.setEnabled(true);
                isListening = false;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Called when partial results for intent are received
        @Override
        public void onPartialResults(@SuppressWarnings("unused") Bundle partialResults) {

        }

        // The action for when speech intent has results ready
        @Override
        public void onResults(Bundle results) {
            try {
                // Candidates come best first and only the first is used; an empty list throws at
                // get(0), the catch below logs it, and the page stays as it was.
                ArrayList<String> stringList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                searchText.setText(stringList.get(0));
                // mic_off marks that listening is over; removing listenRestarter ends the
                // one-second loop, so a new session needs another mic tap.
                micButton.setBackground(getResources().getDrawable(R.drawable.mic_off));
                listenHandler.removeCallbacks(listenRestarter);
                // An empty first candidate shows a prompt instead of loading anything.
                if (searchText.getText().toString().equals("")) {

                    Toast.makeText(MainActivity.this, "Enter Text first ", Toast.LENGTH_SHORT).show();
                } else {
                    // Hiding the keyboard before loading keeps it from covering the results page.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The search loads in the same WebView; currentUrl and history are updated
                    // when onPageFinished fires for it.
                    webView.loadUrl("https://www.google.com.pk/search?q=" + Uri.encode(searchText.getText().toString()));

                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        // Called with the Sound Level changes
        @Override
        public void onRmsChanged(@SuppressWarnings("unused") float rmsdB) {


        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onError(int error) {
            // Any recognizer error ends the session; clearing isListening lets the still-running
            // loop start a new one within a second, because onResults never ran to stop it.
            try {
                micButton.setEnabled(true);
                isListening = false;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Empty stubbed out methods of RecognitionListener
        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        // Receiving speech input
        @Override
        public void onBufferReceived(byte[] buffer) {
        }
    }

    //To Load web pages
    public class BrowserClient extends WebViewClient {
        /**
         * Loading the URL in this view and returning true keeps followed links inside this WebView
         * instead of handing them to another app; it also turns on cookie acceptance for the app's
         * WebViews.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            CookieManager.getInstance().setAcceptCookie(true);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    // Restarts listeners on delay
    private Runnable listenRestarter = new Runnable() {
        // Each run calls startListening only while isListening is false, then reposts itself; the
        // loop lasts until onResults or onDestroy removes it.
        @Override
        public void run() {

            try {
                if (!isListening) {

                    try {
                        // Exceptions from startListening are logged, so one failed start does not
                        // end the loop.
                        speechRecognizer.startListening(recognizerIntent);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            // just restart every second if needed
            listenHandler.postDelayed(listenRestarter, 1000);
        }
    };
}
