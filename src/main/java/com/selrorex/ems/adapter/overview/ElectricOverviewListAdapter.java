/*
 * Shows one legend row per electricity category: a colored circle and "name：total kWh" with the
 * number tinted. A row is scaled up while its item is marked selected. The items and their
 * selection flags live in the ElectricOverviewListItem objects handed to update(). setSelected and
 * setNothingSelected change those flags and then rebind every row.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.model.ElectricOverviewListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ElectricOverviewListAdapter extends RecyclerView.Adapter<ElectricOverviewListAdapter.ViewHolder> {
    /**
     * Circle drawables are picked by position modulo 10, so position 12 reuses the third circle.
     */
    private static final int[] CIRCLE_COLORS = new int[] {
            R.drawable.shape_circle_ff7217,
            R.drawable.shape_circle_d50f0f,
            R.drawable.shape_circle_6c8bc4,
            R.drawable.shape_circle_f4af24,
            R.drawable.shape_circle_54b062,
            R.drawable.shape_circle_c86800,
            R.drawable.shape_circle_2c76fe,
            R.drawable.shape_circle_fb3a3a,
            R.drawable.shape_circle_c88f02,
            R.drawable.shape_circle_04d3bc,
    };

    /**
     * Starts empty so getItemCount is 0 before the first update; update then replaces this
     * reference with the caller's list rather than a copy.
     */
    private List<ElectricOverviewListItem> mDataList = new ArrayList<>();
    private Activity mActivity;
    private LayoutInflater mInflater;

    public ElectricOverviewListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ElectricOverviewListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        final View view = mInflater.inflate(R.layout.item_electric_overview_list, parent, false);
        return new ElectricOverviewListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ElectricOverviewListItem item = mDataList.get(position);
        // For example, category A with total 12.345 gives "A：12.35 kWh"; Locale.TAIWAN keeps a dot
        // as the decimal separator.
        String itemText = String.format(Locale.TAIWAN, "%s：%.2f kWh", item.getCategoryName(), item.getTotal());
        SpannableString ss = new SpannableString(itemText);
        ForegroundColorSpan fgcs = new ForegroundColorSpan(Constants.CHART_COLOR_LIST.get(position % Constants.CHART_COLOR_LIST.size()));
        // The span runs from just after the first full-width colon up to the last space, so it
        // colors only the number ("12.35" in the example). Its color cycles through
        // CHART_COLOR_LIST by position, the same way the circles cycle.
        ss.setSpan(fgcs, itemText.indexOf("：") + 1, itemText.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.iconView.setImageResource(CIRCLE_COLORS[position % CIRCLE_COLORS.length]);
        holder.textView.setText(ss);

        // 放大選擇 scale=1.2f, 否則scale=1f
        if (item.isSelected())
            setScale(holder, 1.2f);
        else
            setScale(holder, 1f);
    }

    /**
     * Scale is set explicitly for both states, because a recycled view would otherwise keep 1.2
     * from a previously selected row.
     */
    private void setScale(ElectricOverviewListAdapter.ViewHolder holder, float scale) {
        holder.itemView.setScaleX(scale);
        holder.itemView.setScaleY(scale);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * <p>設置圓環被點選</p>
     * @param position item pos
     */
    public void setSelected(int position, boolean isSelected) {
        // The flag is written into the caller's item object. notifyDataSetChanged rebinds every
        // row, not just this one, and a position out of range throws from get.
        ElectricOverviewListItem item = mDataList.get(position);
        item.setSelected(isSelected);
        notifyDataSetChanged();
    }

    /**
     * 所有圓環不被選取
     */
    public void setNothingSelected() {
        for (ElectricOverviewListItem item : mDataList) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 更新 list
     * @param dataList list
     */
    public void update(List<ElectricOverviewListItem> dataList) {
        // Keeps the caller's list itself, so later changes the caller makes to it appear only
        // after another notify call.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Holder
    // ///////////////////////////////////////////////////////////////////////////
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            textView = itemView.findViewById(R.id.item_text);
        }
    }
}
