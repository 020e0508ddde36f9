/*
 * Feeds the full-screen chart's attribute picker: each row shows one attribute of the list given
 * at construction, and a tap hands that attribute to the registered callback.
 */
package com.selrorex.ems.activity.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.List;

/** The attribute list of the full-screen chart: one row per attribute (its name); a tap picks it. */
public class ChartFullListAdapter extends RecyclerView.Adapter<ChartFullListAdapter.Holder> {

    public interface Callback {
        void onItemClick(DeviceDTO.Attribute selectAttribute);
    }

    private final Context mContext;
    private final List<DeviceDTO.Attribute> mItems;
    /**
     * Null until setCallback runs; taps before then do nothing.
     */
    private Callback mCallback;

    public ChartFullListAdapter(Context context, List<DeviceDTO.Attribute> items) {
        mContext = context;
        // The list is kept as given, not copied, so rows follow its current contents once the
        // adapter is notified of changes.
        mItems = items;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_chart_full_attr, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeviceDTO.Attribute attribute = mItems.get(position);
        // The row text is whatever getUnit() returns for the attribute.
        holder.text.setText(attribute.getUnit());
        // The listener is set again on every bind because a recycled holder moves to other
        // positions and must report the attribute it now shows, captured here.
        holder.itemView.setOnClickListener(v -> {
            if (mCallback != null) mCallback.onItemClick(attribute);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.chart_full_item_text);
        }
    }
}
