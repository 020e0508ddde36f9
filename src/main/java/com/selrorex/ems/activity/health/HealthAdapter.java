/*
 * Renders the rows of the health history list. setHistoryVOList swaps in a list without refreshing
 * the view, so the caller must call notifyDataSetChanged itself, as HealthLogFragment.show does.
 * onBindViewHolder sets the title and, when one is given, its colour, then the details and the
 * formatted time.
 */
package com.selrorex.ems.activity.health;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.domain.HealthValueVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Rows of the health findings: title in its severity colour, details and time. */
public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.Holder> {
    private final LayoutInflater mInflater;
    /**
     * One formatter serves every row. It formats to the minute, using the device's default locale
     * and time zone.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private List<HealthValueVO.History> mHistoryVOList = new ArrayList<>();

    public HealthAdapter(LayoutInflater inflater, AppCompatActivity activity) {
        mInflater = inflater;
    }

    public void setHistoryVOList(List<HealthValueVO.History> list) {
        // A null list becomes empty, so getItemCount returns 0.
        mHistoryVOList = list != null ? list : new ArrayList<>();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_health_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HealthValueVO.History item = mHistoryVOList.get(position);
        holder.title.setText(item.getTitle());
        // The colour string must be a form Color.parseColor accepts, such as "#RRGGBB"; an unknown
        // string throws IllegalArgumentException during the bind.
        if (item.getColor() != null) holder.title.setTextColor(Color.parseColor(item.getColor()));
        holder.content.setText(item.getContent());
        // getTime is read as epoch milliseconds.
        holder.time.setText(mFormat.format(new Date(item.getTime())));
    }

    @Override
    public int getItemCount() {
        return mHistoryVOList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.health_item_title);
            content = view.findViewById(R.id.health_item_content);
            time = view.findViewById(R.id.health_item_time);
        }
    }
}
