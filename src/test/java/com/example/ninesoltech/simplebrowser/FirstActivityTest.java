/*
 * Checks the start screen under Robolectric through its views and through the shadows' records of
 * started activities, toasts, dialogs, popups, permission requests and logs. Each test that uses
 * start begins with the launch-time intent already taken, so started returns only what the click
 * under test produced. The ad checks look for the text "Ad", either as a toast or as the banner's
 * text. State that must outlive an activity, such as the press count, is read through new
 * CounterPrefs instances to prove that it is stored.
 */
package com.example.ninesoltech.simplebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.voice.browser.web.browsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen and takes its permission request off the started-activity queue. */
    private FirstActivity start() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        started(activity);
        return activity;
    }

    /**
     * Each call removes the intent it returns from the shadow's queue, so two calls in a row give
     * two different intents, or null once none is left.
     */
    private Intent started(FirstActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the options menu from its button and picks the item at position. */
    private Intent pickMenuItem(FirstActivity activity, int position) {
        // The button shows a popup whose content view is a ListView; by the tests below, positions
        // 0 to 3 are the store page, about, the privacy policy and share.
        activity.findViewById(R.id.menu_button).performClick();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, 0);
        return started(activity);
    }

    /**
     * Builds the Bundle that a SpeechRecognizer passes to onResults, with the candidate phrases in
     * order and the best first; MainActivityTest uses it too.
     */
    static Bundle speechResults(String... matches) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(matches)));
        return results;
    }

    @Test
    public void searchIconAndDoneOpenTheBrowserWithTheText() {
        FirstActivity activity = start();
        activity.findViewById(R.id.ic_search).performClick();
        // With an empty box, the icon shows a toast and starts nothing.
        assertEquals("Please Enter some text", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));

        activity.searchBox.setText("cats");
        activity.findViewById(R.id.ic_search).performClick();
        assertEquals("cats", started(activity).getStringExtra("k_url"));
        // IME_ACTION_DONE from the keyboard must open the browser just as the search icon does.
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent intent = started(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cats", intent.getStringExtra("k_url"));
    }

    @Test
    public void everyFifthSearchOrMicPressShowsAnAdAndTheCountSurvivesARestart() {
        // The count starts at 3, so the first search makes it 4 with no ad, and the second reaches
        // 5, which resets it to 0 and shows the ad.
        new CounterPrefs(app).setCount(3);
        FirstActivity activity = start();
        View search = activity.findViewById(R.id.ic_search);
        search.performClick();
        assertEquals(4, new CounterPrefs(app).getCount());
        assertFalse(ShadowToast.showedToast("Ad"));
        search.performClick();
        assertEquals(0, new CounterPrefs(app).getCount());
        assertTrue(ShadowToast.showedToast("Ad"));

        ShadowToast.reset();
        View mic = activity.findViewById(R.id.btn_mic);
        // The count is 0 again here, so four mic presses bring it to 4 and the fifth brings it to
        // 0; search and mic presses share one counter.
        for (int press = 1; press <= 4; press++)
            mic.performClick();
        assertEquals(4, new CounterPrefs(app).getCount());
        assertFalse(ShadowToast.showedToast("I"));
        mic.performClick();
        assertEquals(0, new CounterPrefs(app).getCount());
        assertTrue(ShadowToast.showedToast("I"));
        assertTrue(ShadowToast.showedToast("Ad"));
    }

    @Test
    public void voiceSearchOpensTheBrowserWithTheFirstResult() {
        FirstActivity activity = start();
        activity.findViewById(R.id.btn_mic).performClick();
        // Lets the recognizer created by the click start listening before results are fired at it.
        ShadowLooper.idleMainLooper();
        // Only the first match, "cats", must reach the box and the k_url extra.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(speechResults("cats", "hats"));
        assertEquals("cats", activity.searchBox.getText().toString());
        assertEquals("cats", started(activity).getStringExtra("k_url"));
    }

    /** Presses the mic twice and closes the screen, with no result heard. */
    private static void assertMicReleasedOnClose(ActivityController<?> screen) {
        // A second press while the first recognizer is still open must destroy that recognizer.
        View mic = screen.get().findViewById(R.id.btn_mic);
        mic.performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        mic.performClick();
        assertTrue(shadowOf(first).isDestroyed());
        // Closing the screen must also destroy the recognizer that is still in use.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        // Two seconds later nothing may be left scheduled on the main looper; a next task time of
        // zero means that the queue is empty, so no delayed listening work outlives the screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void bothScreensReleaseTheMicAndStopListeningWhenClosed() {
        // Runs the same checks on the start screen and on the browser, which needs a k_url extra
        // to open.
        assertMicReleasedOnClose(Robolectric.buildActivity(FirstActivity.class).setup());
        assertMicReleasedOnClose(Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("k_url", "cats")).setup());
    }

    @Test
    public void keyboardButtonTurnsTheSoftKeyboardOnAndOff() {
        FirstActivity activity = start();
        View keyboard = activity.findViewById(R.id.btn_keyboard);
        // The soft keyboard starts off; each press of the button flips it and shows a toast naming
        // the new state.
        assertFalse(activity.searchBox.getShowSoftInputOnFocus());
        keyboard.performClick();
        assertTrue(activity.searchBox.getShowSoftInputOnFocus());
        assertEquals("Now Keyboard is Enable", ShadowToast.getTextOfLatestToast());
        keyboard.performClick();
        assertFalse(activity.searchBox.getShowSoftInputOnFocus());
        assertEquals("Now Keyboard is Disable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyAndBookmarksButtonsOpenTheirScreens() {
        FirstActivity activity = start();
        activity.findViewById(R.id.btn_history).performClick();
        assertEquals(HistoryActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_bookmarks).performClick();
        assertEquals(BookMarksActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensStorePrivacyAndShare() {
        FirstActivity activity = start();
        // Item 0 opens the store page over https, while the share text from item 3 uses http.
        assertEquals("https://play.google.com/store/apps/details?id=com.voice.browser.web.browsing",
                pickMenuItem(activity, 0).getDataString());
        assertEquals("https://browser.example/privacy-policy.html", pickMenuItem(activity, 2).getDataString());
        Intent chooser = pickMenuItem(activity, 3);
        // Share is wrapped in a chooser, so the send intent is read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.voice.browser.web.browsing",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutItemOpensTheAboutScreen() {
        Intent about = pickMenuItem(start(), 1);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // Starts the about screen with the very intent the menu produced, then expects exactly one
        // view showing about_text.
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        View content = screen.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, screen.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void backAsksBeforeExiting() {
        FirstActivity activity = start();
        // The first back press must only show a dialog: its negative button closes the dialog and
        // leaves the screen running, and its positive button finishes the screen.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothScreensAskOnlyForTheMissingPermissions() {
        FirstActivity first = start();
        assertEquals(302, shadowOf(first).getLastRequestedPermission().requestCode);
        // Nothing is granted at first, so all three permissions are requested, in this order.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // With audio granted, the browser asks only for the two storage permissions; once all
        // three are granted, a new start screen asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity browser = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("k_url", "cats")).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(browser).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void bannerWaitsForANetworkAndRetriesEveryTenSeconds() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // With no active network, the banner stays hidden.
        connectivity.setActiveNetworkInfo(null);
        AdView banner = (AdView) start().findViewById(R.id.adView_f);
        assertEquals(View.GONE, banner.getVisibility());

        // The network returns, but the banner stays hidden through nine seconds and shows at the
        // ten-second mark, so the screen retries on a ten-second timer rather than reacting to the
        // network change.
        connectivity.setActiveNetworkInfo(network);
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The AdView stub puts "Ad" into the banner when it loads.
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void screensAndEventsReachAnalytics() {
        // The analytics calls are expected as log lines tagged FirebaseAnalytics: one for the
        // screen and one for the keyboard button's event with its bundle.
        start().findViewById(R.id.btn_keyboard).performClick();
        ArrayList<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            logged.add(item.msg);
        assertTrue(logged.contains("screen FirstActivity"));
        assertTrue(logged.contains("event btnKeyboard Bundle[{value=btnKeyboards}]"));
    }
}
