/*
 * Checks the browser screen, which always opens from an intent carrying k_url, through the
 * WebView's shadow. The tests cover which URL is loaded, what the chrome and view clients do when
 * called, how page history moves, and what gets stored. No page is fetched here: the tests call
 * onPageFinished and onProgressChanged themselves and push entries onto the shadow's history to
 * make pages visited.
 */
package com.example.ninesoltech.simplebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.voice.browser.web.browsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the browser as the start screen does, with the text under "k_url". */
    private ActivityController<MainActivity> open(String kUrl) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("k_url", kUrl)).setup();
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    private static String loaded(MainActivity activity) {
        // Reads the last URL the screen asked the WebView to load, as the shadow records it.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void opensKUrlAsIsAsADotComAddressOrAsASearch() {
        assertEquals("https://www.example.org/page", loaded(open("https://www.example.org/page").get()));
        assertEquals("https://www.example.com", loaded(open("example.com").get()));
        assertEquals("https://www.google.com.pk/search?q=cats", loaded(open("cats").get()));
    }

    @Test
    public void showsProgressWhileLoading() {
        MainActivity activity = open("cats").get();
        WebView web = webView(activity);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // At 40 the bar is visible and shows that value; at 100 it is hidden.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void keepsThePageAcrossRecreation() {
        ActivityController<MainActivity> controller = open("cats");
        // recreate destroys and rebuilds the activity; the new WebView must show the pushed page
        // and be set up again, with zoom and a chrome client.
        shadowOf(webView(controller.get())).pushEntryToHistory("https://www.example.org/next");
        controller.recreate();
        WebView web = webView(controller.get());
        assertEquals("https://www.example.org/next", web.getUrl());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        assertNotNull(shadowOf(web).getWebChromeClient());
    }

    @Test
    public void eachFinishedPageIsAddedToHistory() {
        MainActivity activity = open("example.com").get();
        WebView web = webView(activity);
        // Two finished pages give two history rows in order, and the second holds the WebView's
        // title at that moment and the URL passed in.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.com/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.com/next");
        ArrayList<Bookmark> history = new DatabaseHelper(app).getAllHistory();
        assertEquals(2, history.size());
        assertEquals(web.getTitle(), history.get(1).getTitle());
        assertEquals("https://www.example.com/next", history.get(1).getUrl());
    }

    @Test
    public void bookmarkDialogSavesThePageOnOkOnly() {
        MainActivity activity = open("example.com").get();
        WebView web = webView(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.com/next");
        activity.findViewById(R.id.iv_bookmark).performClick();
        // Cancel first: nothing may be stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new DatabaseHelper(app).getAllBookmarks().isEmpty());

        activity.findViewById(R.id.iv_bookmark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is an EditText filled with the page title, which can be changed before
        // OK.
        EditText title = (EditText) shadowOf(dialog).getView();
        assertEquals(web.getTitle(), title.getText().toString());
        title.setText("Example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<Bookmark> bookmarks = new DatabaseHelper(app).getAllBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("Example", bookmarks.get(0).getTitle());
        // The stored URL is the last finished page, not the k_url the screen opened with.
        assertEquals("https://www.example.com/next", bookmarks.get(0).getUrl());
    }

    @Test
    public void backAndForwardWalkThePagesAndHomeCloses() {
        MainActivity activity = open("cats").get();
        WebView web = webView(activity);
        // Two pushed entries leave the WebView on two.example, so back goes to one.example and
        // forward returns to two.example; home then finishes the screen.
        shadowOf(web).pushEntryToHistory("https://one.example/");
        shadowOf(web).pushEntryToHistory("https://two.example/");
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals("https://one.example/", web.getUrl());
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals("https://two.example/", web.getUrl());
        activity.findViewById(R.id.btn_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceResultLoadsASearch() {
        MainActivity activity = open("example.com").get();
        activity.findViewById(R.id.btn_mic).performClick();
        // Lets the new recognizer start before results are fired at it.
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .triggerOnResults(FirstActivityTest.speechResults("dogs", "logs"));
        // The first match becomes a search URL, even though this screen opened on an address.
        assertEquals("https://www.google.com.pk/search?q=dogs", loaded(activity));
    }
}
