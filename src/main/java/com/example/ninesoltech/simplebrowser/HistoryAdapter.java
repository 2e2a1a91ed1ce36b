/*
 * Lists visited pages from the rows DatabaseHelper.getAllHistory returns, in reverse of the order
 * given, and reopens a page in MainActivity when its row is tapped. The row and click code mirrors
 * the bookmark list, but there is no delete action.
 */
package com.example.ninesoltech.simplebrowser;

import android.content.Context;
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
import java.util.Collections;

public class HistoryAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<Bookmark> items;

    public HistoryAdapter(Context mContext, ArrayList<Bookmark> history) {
        items = history;
        // Reverses the caller's list in place, not a copy: [a, b, c] becomes [c, b, a] for the
        // caller as well, and the last item passed appears at the top.
        Collections.reverse(items);
        context = mContext;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders for this adapter.
        bindHistory((HistoryViewHolder) holder, position);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView urlView;
        RelativeLayout container;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            container = itemView.findViewById(R.id.bookmarks);
        }
    }

    /**
     * The click listener keeps the position from bind time, which stays valid because this adapter
     * never changes its list after the constructor.
     */
    public void bindHistory(HistoryViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.urlView.setText(items.get(position).getUrl());

        //on click over the list item to open in browser
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MainActivity that loads the row's URL through the k_url extra it
                // reads in onCreate.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("k_url", items.get(position).getUrl());
                context.startActivity(intent);
                // Concatenating with "" shows "null" for a page that had no title instead of
                // failing.
                Toast.makeText(context, "" + items.get(position).getTitle(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Rows come from the history layout but look up the same view ids that bookmark rows use.
     */
    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.history, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        return viewHolder;

    }

}
