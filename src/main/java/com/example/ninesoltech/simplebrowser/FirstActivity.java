/*
 * The home screen of the browser. It takes a typed or spoken query and starts MainActivity with
 * the query in the "k_url" extra, and it links to history, bookmarks and a popup menu. The search
 * button and the mic button share a press count, saved through CounterPrefs; every fifth press
 * shows an interstitial and resets the count. Voice input works as a loop: a mic click builds a
 * fresh recognizer, listenRunnable restarts listening each second while isListening is false, and
 * SpeechResultListener sets that flag and ends the loop on a result. A banner AdView is loaded
 * from onResume, paused in onPause and destroyed in onDestroy, which also stops the listen loop.
 */
package com.example.ninesoltech.simplebrowser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninesoltech.simplebrowser.ads.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.voice.browser.web.browsing.R;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends AppCompatActivity {
    /**
     * This screen's own search box, set in onCreate.
     */
    public EditText searchBox;
    ImageView micButton;
    /**
     * 0 means the soft keyboard stays hidden when the search box gets focus, and 1 means it may
     * show. Only the keyboard button flips it.
     */
    int keyboardState = 0;
    DatabaseHelper database;
    ImageView searchIcon;
    AnalyticsTracker tracker;
    ImageView backButton;
    ImageView forwardButton;
    ImageView homeButton;
    ImageView bookmarksButton;
    ImageView historyButton;
    ImageView keyboardButton;
    /**
     * Static, so every instance shares it. initViews restores it from CounterPrefs, and each
     * counted press writes it back, so the 0 to 4 cycle carries across launches.
     */
    static int pressCount;
    /**
     * Request code passed to requestPermissions in checkPermissions.
     */
    int permissionRequestCode = 302;
    public SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;
    /**
     * Set true in onReadyForSpeech and false in onError and onEndOfSpeech. listenRunnable starts a
     * new session only while it is false.
     */
    private boolean isListening;
    public Handler handler = new Handler();
    /**
     * Kept apart from handler, so clearing the listen loop's callbacks never cancels a pending ad
     * retry, and the reverse.
     */
    private final Handler adHandler = new Handler();
    /**
     * Starts at 3000 ms, but loadAd overwrites it with adRetryDelay before each offline retry, so
     * retries wait 10 s. startAds posts with no delay and ignores this field.
     */
    private int adDelay = 3000;
    private int adRetryDelay = 10000;
    private PopupMenu popupMenu;
    public ImageButton menuButton;
    private AdView adView;
    CounterPrefs pressCounter;
    // Restarts listening every second while the recognizer is idle
    private Runnable listenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isListening) {
                    try {
                        speechRecognizer.startListening(recognizerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Rescheduled unconditionally, so the loop keeps running until onResults or onDestroy
            // removes it from handler.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Posted on adHandler by startAds and by loadAd's offline branch. While offline, this makes a
     * retry every 10 s that ends once a request is actually sent.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };

    /**
     * Opens the store page for this app's own package name through ACTION_VIEW.
     */
    public void rateApp() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }

    /**
     * Collects each of the three permissions not yet granted and requests them in a single batch.
     * Returns true only when all three were already granted; if any request is made it returns
     * false.
     */
    private boolean checkPermissions() {
        int recordAudio = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    permissionRequestCode);
            return false;
        }
        return true;
    }

    /**
     * Example: starting from 0, four presses raise the count to 4, and the fifth shows the ad and
     * resets it to 0. The count is saved before the text is checked, so a press with an empty box
     * still counts.
     */
    public void mysearch(View view) {
        if (pressCount == 4) {
            showAd();
            pressCount = 0;
        } else {
            pressCount++;
        }
        pressCounter.setCount(pressCount);
        String search_text = searchBox.getText().toString();
        // Any non-empty text, even a single space, is sent unchanged; only an empty box gets the
        // toast.
        if (search_text.length() > 0) {
            Intent mains = new Intent(this, MainActivity.class);
            mains.putExtra("k_url", search_text);
            startActivity(mains);
        } else
            Toast.makeText(getApplicationContext(), "Please Enter some text", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new recognizer on every call, bound to this activity and asking for English
     * results, and destroys the one before.
     */
    private void setupSpeechRecognizer() {
        // Destroys the old recognizer first, so each mic click leaves only one recognizer alive
        // and bound to a listener.
        if (speechRecognizer != null) speechRecognizer.destroy();
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        speechRecognizer.setRecognitionListener(new SpeechResultListener());
    }

    /**
     * Must run after setContentView, because it looks up views. It restores pressCount, wires the
     * popup menu to the menu button, shows the banner only when online, and attaches the ad
     * listener.
     */
    private void initViews() {
        adView = findViewById(R.id.adView_f);
        adView.setVisibility(View.GONE);
        pressCounter = new CounterPrefs(FirstActivity.this);
        menuButton = findViewById(R.id.menu_button);
        menuButton.setVisibility(View.VISIBLE);
        popupMenu = new PopupMenu(this, menuButton);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        // The window keeps its layout when the soft keyboard opens instead of resizing under it.
        FirstActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        menuInflater.inflate(R.menu.menu, popupMenu.getMenu());
        pressCount = pressCounter.getCount();
        popupMenu.setOnMenuItemClickListener(new OptionsMenuListener());
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });
        if (isNetworkAvailable())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
        setupAdListeners();
    }

    /**
     * When online, sends a single banner request. When offline, it removes any pending adRunnable
     * before posting a new one, so at most one retry waits on adHandler.
     */
    private final void loadAd() {

        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Logs whether the ads library treats this device as a test device.
            Log.e("XYZ", "" + adRequest.isTestDevice(this));
            adView.loadAd(adRequest);
        } else {
            adDelay = adRetryDelay;
            adHandler.removeCallbacks(adRunnable);
            adHandler.postDelayed(adRunnable, adDelay);
        }

    }

    /**
     * Maps the four known ad error codes to text; any other code yields an empty string.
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

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    @SuppressLint({"AddJavascriptInterface", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // initViews runs right after setContentView, before the other view lookups below, because
        // it reads adView and menu_button.
        initViews();
        keyboardButton = findViewById(R.id.btn_keyboard);
        searchBox = findViewById(R.id.editText);

        tracker = new AnalyticsTracker(this);
        tracker.trackScreen(this, "FirstActivity");
        micButton = findViewById(R.id.btn_mic);
        searchIcon = findViewById(R.id.ic_search);
        backButton = findViewById(R.id.btn_back);
        forwardButton = findViewById(R.id.btn_forward);
        homeButton = findViewById(R.id.btn_home);
        bookmarksButton = findViewById(R.id.btn_bookmarks);
        historyButton = findViewById(R.id.btn_history);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(FirstActivity.this, HistoryActivity.class);
                startActivity(historyIntent);
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Returning false leaves the event unconsumed, so
                // default handling still runs. Unlike mysearch, this path leaves pressCount
                // alone.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String search_text = searchBox.getText().toString();

                    if (search_text.length() > 0) {
                        Intent mains = new Intent(FirstActivity.this, MainActivity.class);
                        mains.putExtra("k_url", search_text);
                        startActivity(mains);
                    } else
                        Toast.makeText(getApplicationContext(), "Please Enter some text", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        // The keyboard is off by default, so tapping the box does not raise it until the keyboard
        // button enables it.
        searchBox.setShowSoftInputOnFocus(false);

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.logEvent("btnKeyboard", "btnKeyboards");
                // Example: the first click sets the state to 1 and forces the keyboard open; the
                // next click sets it back to 0 and stops it showing on focus, but does not close a
                // keyboard that is already open.
                if (keyboardState == 0) {
                    searchBox.setShowSoftInputOnFocus(true);
                    keyboardState++;
                    keyboardButton.setBackgroundResource(R.drawable.keyboard1_hover);
                    Toast.makeText(FirstActivity.this, "Now Keyboard is Enable", Toast.LENGTH_LONG).show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {

                    searchBox.setShowSoftInputOnFocus(false);
                    keyboardButton.setBackgroundResource(R.drawable.btn_keyboard);
                    keyboardState = 0;
                    Toast.makeText(FirstActivity.this, "Now Keyboard is Disable", Toast.LENGTH_LONG).show();
                }
            }
        });
        bookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.logEvent("bookmark", "bookmark");
                Intent book = new Intent(FirstActivity.this, BookMarksActivity.class);
                startActivity(book);
            }
        });

        // Requests any missing permissions at startup. The returned boolean is not used here.
        checkPermissions();
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.logEvent("micbutton", "micbutton");
                // Same five-press cycle as mysearch, except that here the reset count is saved
                // before the ad is shown.
                if (pressCount == 4) {
                    pressCount = 0;
                    pressCounter.setCount(pressCount);
                    showAd();
                    Toast.makeText(FirstActivity.this, "I", Toast.LENGTH_SHORT).show();
                } else {
                    pressCount++;
                    pressCounter.setCount(pressCount);
                }
                // Empties the box so that recognized text replaces the previous query.
                searchBox.setText("");
                micButton.setBackground(getResources().getDrawable(R.drawable.mic));
                // Builds a fresh recognizer and then starts the restart loop at once. The first
                // run of listenRunnable calls startListening because isListening is still false.
                setupSpeechRecognizer();
                handler.post(listenRunnable);
            }
        });
        database = new DatabaseHelper(this);
    }

    /**
     * Asks the AdManager instance to show an interstitial.
     */
    private void showAd() {
        AdManager.getInstance(FirstActivity.this).showAd();
    }

    /**
     * Returns true for every item, including unknown ids, so each menu click is treated as
     * handled.
     */
    private class OptionsMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.rate:
                    rateApp();
                    break;
                case R.id.about:
                    Intent i = new Intent(FirstActivity.this, AboutUsActivity.class);
                    startActivity(i);
                    break;
                case R.id.privacy:
                    openPrivacyPolicy();
                    break;
                case R.id.shareApp:
                    shareApp();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Opens the privacy policy page with ACTION_VIEW, which leaves the choice of app to the
     * system.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://browser.example/privacy-policy.html"));
        startActivity(intent);
    }

    /**
     * Shares the app's store link as plain text through a chooser titled "Select".
     */
    private void shareApp() {
        String shareMessage = "http://play.google.com/store/apps/details?id=" + getPackageName();
        ShareCompat.IntentBuilder.from(this).setType("text/plain").setChooserTitle("Select")
                .setText(shareMessage).startChooser();
    }

    /**
     * True only when an active network exists and is both connected and available. With no active
     * network it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.isAvailable();
    }

    /**
     * The banner hides itself on a failed load and shows on a successful one, so its visibility
     * follows the last load result, not only connectivity.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
        handler.removeCallbacks(listenRunnable);
        if (speechRecognizer != null) speechRecognizer.destroy();
    }

    /**
     * Called from onResume. Resumes the banner and replaces any pending adRunnable with one that
     * runs at once, so each resume makes one fresh load attempt.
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
     * Cancels any pending retry, so no load runs while the activity is paused.
     */
    public void stopAds() {
        Log.e("Ads", "Ends");
        adHandler.removeCallbacks(adRunnable);

        adView.pause();
    }

    /**
     * Destroys the banner and clears the field; onDestroy calls this.
     */
    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.destroy();
        adView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAds();
    }

    /**
     * Yes finishes the activity, No dismisses the dialog, and cancelling it by touch or back does
     * nothing.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FirstActivity.this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure You want to exit ?");


        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    /**
     * Drives the voice loop. onReadyForSpeech marks a session live and disables the mic, while
     * onError and onEndOfSpeech clear the flag and re-enable it. onResults ends the loop and
     * starts the search.
     */
    protected class SpeechResultListener implements RecognitionListener {
        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onResults(Bundle results) {
            try {
                // Takes the first candidate in the list. A missing or empty list throws, the catch
                // below handles it, and nothing is launched.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String text = matches.get(0);
                searchBox.setText(text);
                micButton.setBackground(getResources().getDrawable(R.drawable.mic_off));
                // Stops the restart loop, so no new session begins once a result arrives.
                handler.removeCallbacks(listenRunnable);
                Intent mains = new Intent(FirstActivity.this, MainActivity.class);
                mains.putExtra("k_url", text);
                startActivity(mains);

                // Hides the keyboard when the box holds text; an empty box instead shows a toast.
                if (searchBox.getText().toString().equals("")) {
                    Toast.makeText(FirstActivity.this, "Enter Text first ", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        @SuppressLint("WrongConstant")
        public void onReadyForSpeech(Bundle params) {
            try {
                // Keeps the mic from being clicked while a session is live, since a click would
                // rebuild the recognizer mid-session.
                micButton.setEnabled(false);
                isListening = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        @Override
        public void onError(int error) {
            try {
                // An error ends the session; clearing the flag lets listenRunnable start a new one
                // on its next tick.
                micButton.setEnabled(true);
                isListening = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEndOfSpeech() {
            try {
                // End of speech also clears the flag. If no result follows, the loop restarts
                // listening within a second.
                micButton.setEnabled(true);
                isListening = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }
    }
}
