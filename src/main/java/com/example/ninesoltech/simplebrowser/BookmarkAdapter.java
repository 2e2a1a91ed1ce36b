/*
 * Shows saved bookmarks in a RecyclerView, one row per Bookmark, working on the caller's ArrayList
 * itself rather than a copy. A tap opens MainActivity with the row's URL in the k_url extra. A
 * long press asks for confirmation, then deletes the row from the database by its id and from the
 * list. onCreateViewHolder and onBindViewHolder only forward to inflateViewHolder and
 * bindBookmark, which hold the actual work.
 */
package com.example.ninesoltech.simplebrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.voice.browser.web.browsing.R;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Same list object the caller passed, so a removal here also shows up in the caller's list.
     */
    private ArrayList<Bookmark> bookmarks;

    public BookmarkAdapter(Context mContext, ArrayList<Bookmark> items) {
        bookmarks = items;
        context = mContext;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders for this adapter.
        bindBookmark((BookmarkViewHolder) holder, position);
    }

    /**
     * Caches the three views of one row; the whole row container, not the text views, receives the
     * tap and long-press handlers.
     */
    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView urlView;
        RelativeLayout container;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            container = itemView.findViewById(R.id.bookmarks);
        }
    }

    /**
     * Both listeners capture position at bind time; after a delete, notifyDataSetChanged rebinds
     * the visible rows, so each listener gets its row's current index again.
     */
    public void bindBookmark(BookmarkViewHolder holder, final int position) {
        holder.titleView.setText(bookmarks.get(position).getTitle());
        holder.urlView.setText(bookmarks.get(position).getUrl());


        //on click over the list item to open in browser
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new MainActivity, which reads k_url in onCreate and loads that
                // address.
                Intent openFromBookmarks = new Intent(context, MainActivity.class);
                openFromBookmarks.putExtra("k_url", bookmarks.get(position).getUrl());
                context.startActivity(openFromBookmarks);
                // Concatenating with "" makes a bookmark with a null title show the text "null"
                // instead of failing.
                Toast.makeText(context, "" + bookmarks.get(position).getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        //long click to remove the list item
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete Bookmark ")
                        .setMessage("Do you want to Delete this Bookmark?")
                        .setIcon(R.drawable.bookmark)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes from the table first, using the SQLite id read by
                                // getAllBookmarks, then from the in-memory list, so the list and
                                // the table stay in step.
                                DatabaseHelper myDB = new DatabaseHelper(context);
                                myDB.deleteBookmark(bookmarks.get(position).getId());
                                bookmarks.remove(position);
                                // notifyDataSetChanged redraws every row rather than animating the
                                // single removal.
                                notifyDataSetChanged();
                                //to update the bookmarks list

                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel only shows a toast; nothing is deleted.
                                Toast.makeText(context, "Not Saved", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                // Consumes the long press, so the tap handler does not open the bookmark too.
                return true;
            }
        });
    }


    /**
     * Every row uses the names layout; viewType is not read because the adapter has a single row
     * type. Passing false leaves attaching the row to the RecyclerView.
     */
    public BookmarkViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.names, parent, false);
        BookmarkViewHolder viewHolder = new BookmarkViewHolder(view);
        return viewHolder;

    }
}
