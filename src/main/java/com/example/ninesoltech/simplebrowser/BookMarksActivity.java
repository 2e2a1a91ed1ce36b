/*
 * onCreate only finds the list and gives it a vertical linear layout manager; the rows are set
 * later by loadBookmarks, which onResume calls. loadBookmarks therefore needs onCreate to have run
 * first, because it uses recyclerView.
 */
package com.example.ninesoltech.simplebrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.voice.browser.web.browsing.R;

import java.util.ArrayList;

/**
 * Lists the saved bookmarks from DatabaseHelper through BookmarkAdapter, read again on each
 * resume.
 */
public class BookMarksActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    /**
     * Opens its own helper and closes it once the list is read, then binds a new adapter.
     */
    public void loadBookmarks() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        ArrayList<Bookmark> bookmarks = databaseHelper.getAllBookmarks();
        databaseHelper.close();
        // A new adapter replaces the old one on every call, so bookmarks deleted or added
        // elsewhere show up on the next resume.
        recyclerView.setAdapter(new BookmarkAdapter(this, bookmarks));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        recyclerView = findViewById(R.id.recyclerview_bookmarks);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up bookmarks added in the browser while this screen was away.
        loadBookmarks();
    }
}
