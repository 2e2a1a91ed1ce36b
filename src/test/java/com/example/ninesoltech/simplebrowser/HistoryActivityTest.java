/*
 * Checks the history screen against the real database. Rows come newest first; a tap opens the
 * browser on the row's URL and shows its title as a toast; the banner shows; and the clear button
 * empties both the stored history and the list. Entries are seeded before open, because open
 * builds the screen, and the screen reads the database as it starts.
 */
package com.example.ninesoltech.simplebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.voice.browser.web.browsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HistoryActivity open() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Lets layout run, so the list has child rows to read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView list(HistoryActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview_history);
    }

    @Test
    public void listsNewestFirstAndATapOpensThePage() {
        DatabaseHelper database = new DatabaseHelper(app);
        // Old is added before New, so a newest-first list puts New at index 0.
        database.addHistory("Old", "https://old.example/");
        database.addHistory("New", "https://new.example/");
        HistoryActivity activity = open();
        View first = list(activity).getChildAt(0);
        assertEquals("New", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Old", ((TextView) list(activity).getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://new.example/", intent.getStringExtra("k_url"));
        assertEquals("New", ShadowToast.getTextOfLatestToast());
        AdView banner = (AdView) activity.findViewById(R.id.adView);
        // With a network present, the banner is expected to be visible at once.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void clearButtonEmptiesHistory() {
        new DatabaseHelper(app).addHistory("Old", "https://old.example/");
        HistoryActivity activity = open();
        // Drops the toasts from opening, so the latest toast is the one the clear button shows.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_clearhistory).performClick();
        assertTrue(new DatabaseHelper(app).getAllHistory().isEmpty());
        // Both the stored history and the adapter must be empty, and the toast must say "No
        // History".
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals("No History", ShadowToast.getTextOfLatestToast());
    }
}
