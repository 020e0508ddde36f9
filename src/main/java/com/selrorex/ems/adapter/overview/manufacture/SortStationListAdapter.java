/*
 * RecyclerView adapter that shows production stations as rows holding only the station name, for a
 * screen where the user reorders them. The base class supplies the backing list and the inflater,
 * and onBindViewHolder fills each recycled row from the entry at its position. A tap hands that
 * row's station to the listener given through setListener. moveItem changes the list and tells
 * RecyclerView about it, so rows shift without a full rebind.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import java.util.Collections;

/**
 * Binds ProductionInfoItem.StationItem entries to the ViewHolder below, which holds only the title
 * view.
 */
public class SortStationListAdapter extends BaseListAdapter<ProductionInfoItem.StationItem, SortStationListAdapter.ViewHolder> {
    /************************************************************************************************
     fields
     ************************************************************************************************/
    private Listener<ProductionInfoItem.StationItem> mListener = null;

    /************************************************************************************************
     init
     ************************************************************************************************/
    public SortStationListAdapter(Activity activity) {
        super(activity);
    }

    /************************************************************************************************
     implement BaseListAdapter
     ************************************************************************************************/
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. mRootView is overwritten
        // on each call, so it only ever refers to the most recently inflated row.
        mRootView = mInflater.inflate(R.layout.item_manufacture_sort_station_list, parent, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is captured here so the click lambda below reports the station bound at this
        // position, not whatever the holder shows later.
        ProductionInfoItem.StationItem item = mDataList.get(position);
        // Both branches are needed because holders are recycled: a row that was shaded at position
        // 0 and is reused at position 1 must be cleared. Even rows get the gray with alpha 0x19,
        // and odd rows get the same gray with alpha 0x00, which is fully transparent.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#19969696"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00969696"));
        }
        holder.titleView.setText(item.getStationName());

        // mListener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives clicks. While it is null, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }

    /************************************************************************************************
     overrides
     ************************************************************************************************/
    @Override
    public void setListener(Listener<ProductionInfoItem.StationItem> listener) {
        this.mListener = listener;
    }

    /************************************************************************************************
     public method
     ************************************************************************************************/
    public void moveItem(int fromPosition, int toPosition) {
        // Exchanges the two entries in place. Both indices must be within the list, or
        // Collections.swap throws IndexOutOfBoundsException. For neighbouring positions such as 2
        // and 3, a swap is the same as a move, and that is what notifyItemMoved reports so the row
        // animates.
        Collections.swap(mDataList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /************************************************************************************************
     inner class, Interface, Enum
     ************************************************************************************************/
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * fields
         */
        TextView titleView = null;

        /**
         * init
         */
        public ViewHolder(View view) {
            // The title view is looked up once per holder, so binding does not repeat the
            // findViewById search.
            super(view);
            // find inflate component
            titleView = view.findViewById(R.id.item_title);
        }
    }
}
