/*
 * RecyclerView adapter that shows one card per production station, with its name and five output
 * figures. onBindViewHolder reads the station at the row's position, formats its target, hourly,
 * actual and difference counts and its FTY percentage into labelled strings, and colours the
 * difference by its sign. Rows alternate between a shaded and a clear background. A tap passes the
 * row's station to the listener given through setListener.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import java.util.Locale;

/**
 * Each holder caches every text view of the row, so binding only sets text and colours.
 */
public class StationListAdapter extends BaseListAdapter<ProductionInfoItem.StationItem, StationListAdapter.ViewHolder> {
    /************************************************************************************************
     fields
     ************************************************************************************************/
    private Listener<ProductionInfoItem.StationItem> mListener = null;

    /************************************************************************************************
     init
     ************************************************************************************************/
    public StationListAdapter(Activity activity) {
        super(activity);
    }

    /************************************************************************************************
     implement BaseListAdapter
     ************************************************************************************************/
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row. mRootView keeps only the
        // most recently inflated row.
        mRootView = mInflater.inflate(R.layout.item_manufacture_station_list, parent, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured for the click lambda, so a tap reports the station that was bound here.
        ProductionInfoItem.StationItem item = mDataList.get(position);
        // Both branches run on every bind because recycled rows keep their old background. Even
        // positions get the gray with alpha 0x19, and odd positions the same gray at alpha 0x00,
        // which is transparent.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#19969696"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00969696"));
        }
        holder.titleView.setText(item.getStationName());
        // A fixed locale makes the numbers format the same way whatever the device language is.
        // The labels stay English literals. %d needs an integral getter result, or String.format
        // throws IllegalFormatConversionException.
        holder.stationTargetView.setText(String.format(Locale.TAIWAN, "Target Out %d PCS", item.getTarget()));
        holder.stationHourlyView.setText(String.format(Locale.TAIWAN, "Hourly Out %d PCS", item.getOutHourly()));
        holder.stationActualView.setText(String.format(Locale.TAIWAN, "Actual Out %d PCS", item.getOutActual()));
        holder.stationDiffView.setText(String.format(Locale.TAIWAN, "Diff Out %d PCS", item.getOutDiff()));
        // %.0f rounds to a whole number and %% writes a literal percent sign. For example, an FTY
        // of 97.6 gives "FTY 98%". The getter must return a floating-point type for %f.
        holder.stationFtyView.setText(String.format(Locale.TAIWAN, "FTY %.0f%%", item.getFty()));

        // The colour is reset to cyan before the check, because a recycled row may still be red
        // from an earlier station. For example, a difference of -5 turns red, while 0 or 12 stays
        // cyan.
        holder.stationDiffView.setTextColor(Color.parseColor("#00cccc"));
        if (item.getOutDiff() < 0) {
            holder.stationDiffView.setTextColor(Color.parseColor("#ff0000"));
        }

        // The listener is read at tap time, so it can be set after binding. While it is null, taps
        // are ignored.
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
     inner class, Interface, Enum
     ************************************************************************************************/
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * fields
         */
        TextView titleView = null;
        ImageView iconView = null;
        TextView stationTargetView = null;
        TextView stationHourlyView = null;
        TextView stationActualView = null;
        TextView stationDiffView = null;
        TextView stationFtyView = null;

        /**
         * init
         */
        public ViewHolder(View view) {
            // findViewById returns null when the inflated layout lacks an id, and the matching
            // setText in onBindViewHolder would then throw NullPointerException. The row layout
            // must therefore define every id looked up here.
            super(view);
            // find inflate component
            titleView = view.findViewById(R.id.item_title);
            iconView = view.findViewById(R.id.item_icon);
            stationTargetView = view.findViewById(R.id.item_station_target);
            stationHourlyView = view.findViewById(R.id.item_station_hourly);
            stationActualView = view.findViewById(R.id.item_station_actual);
            stationDiffView = view.findViewById(R.id.item_station_diff);
            stationFtyView = view.findViewById(R.id.item_station_fty);
        }
    }
}
