/*
 * Backs the overview spinners. Subclasses supply only getLabel, and this base keeps the item list,
 * answers count and item queries, and turns each item into a single text row. The closed spinner
 * and its drop-down share one bind method and differ only in the platform layout they inflate.
 * Callers fill the adapter through update, which also refreshes the spinner.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Spinner of the overview pages: one text row per item, the label taken from the item. */
public abstract class OverviewSpinnerAdapter<T> extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<T> mDataList = new ArrayList<>();

    protected OverviewSpinnerAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    protected abstract String getLabel(T item);

    public void update(List<T> dataList) {
        // A null list becomes an empty one, so getCount and getItem never meet null. A non-null
        // list is kept as given, not copied, so changes made to it later appear after the next
        // refresh.
        mDataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as it is; the cast relies on both platform spinner layouts
        // having a TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(layout, parent, false));
        view.setText(getLabel(getItem(position)));
        return view;
    }
}
