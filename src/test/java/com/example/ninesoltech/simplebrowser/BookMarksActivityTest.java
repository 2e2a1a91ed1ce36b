/*
 * Drives the bookmarks screen under Robolectric against the app's real database. It seeds two
 * bookmarks, then checks the row order and that a tap starts an activity with the row's URL under
 * k_url. It also checks that a held touch opens only the delete dialog, that the dialog's negative
 * button keeps both rows, and that the positive button removes the chosen row.
 */
package com.example.ninesoltech.simplebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.voice.browser.web.browsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookMarksActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Long-presses the row at position and answers the delete dialog with button. */
    private static void answerDelete(RecyclerView list, int position, int button) {
        // position is a child index of the RecyclerView; it equals the adapter position only while
        // every row fits on screen, as the two seeded rows do here.
        list.getChildAt(position).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsBookmarksATapOpensOneAndALongPressDeletesItById() {
        DatabaseHelper database = new DatabaseHelper(app);
        database.addBookmark("One", "https://one.example/");
        database.addBookmark("Two", "https://two.example/");
        BookMarksActivity activity = Robolectric.buildActivity(BookMarksActivity.class).setup().get();
        // Lets posted layout work run, so the RecyclerView has created its child rows before
        // getChildAt is called.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_bookmarks);
        // Rows keep insertion order, so the first bookmark added is at the top.
        assertEquals("Two", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("https://one.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("k_url"));
        // A held touch is a long press only: it does not open the bookmark too.
        View row = list.getChildAt(0);
        // Down at time 0 and up at 1000 ms, with the looper advanced one second in between; that
        // is past the long-press timeout, so the row fires its long click, and the up event must
        // not count as a tap as well.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Delete Bookmark ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        answerDelete(list, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Not Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new DatabaseHelper(app).getAllBookmarks().size());

        answerDelete(list, 1, DialogInterface.BUTTON_POSITIVE);
        ArrayList<Bookmark> left = new DatabaseHelper(app).getAllBookmarks();
        assertEquals(1, left.size());
        assertEquals("One", left.get(0).getTitle());
        // The adapter must also drop to one item, so a delete has to update the list on screen as
        // well as the database.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
