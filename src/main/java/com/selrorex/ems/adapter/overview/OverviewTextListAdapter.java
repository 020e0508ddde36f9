/*
 * Provides a generic RecyclerView adapter for rows of two texts. A Binder supplied by the caller
 * turns each item into a title and a text, so one adapter serves several item types. A tap on a
 * row sends the row's item to the base adapter's item listener.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;

/** Rows of a title and a text (maintenance records, health rules, demand meters); a tap is reported. */
public class OverviewTextListAdapter<T> extends BaseListAdapter<T, OverviewTextListAdapter.ViewHolder> {
    /**
     * texts must return at least two strings: index 0 is the title and index 1 the text, and any
     * further entries are ignored.
     */
    public interface Binder<T> {
        /** The title and the text of a row. */
        String[] texts(T item);
    }

    private final Binder<T> mBinder;

    public OverviewTextListAdapter(Activity activity, Binder<T> binder) {
        super(activity);
        mBinder = binder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_overview_text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = mDataList.get(position);
        // The binder runs on every bind, so the texts follow the item's current state each time a
        // row comes into view.
        String[] texts = mBinder.texts(item);
        holder.titleView.setText(texts[0]);
        holder.textView.setText(texts[1]);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView, textView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            textView = view.findViewById(R.id.item_text);
        }
    }
}
