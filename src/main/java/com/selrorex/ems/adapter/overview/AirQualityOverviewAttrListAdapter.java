/*
 * Binds one sensor attribute of a device per row. The value text is parsed to a float and shown
 * with two decimals. When the row's layout carries an indicator view, the value is matched against
 * that attribute's band bounds to pick a label, a color and the indicator's segments.
 * getItemViewType passes the attribute code to onCreateViewHolder, which gives code 400700 its own
 * layout and every other code the 400100 layout. The three band fields are shared across binds,
 * but each onBindViewHolder call writes them before it reads them, so a bind only ever sees its
 * own bands.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.view.AirQualityIndicatorView;

import java.util.Locale;

public class AirQualityOverviewAttrListAdapter extends BaseListAdapter<DeviceDTO.Attribute, AirQualityOverviewAttrListAdapter.ViewHolder> {
    /**
     * Band data for the row being bound, where label, upper bound and color sit at the same index.
     * Every case in onBindViewHolder refills all three before the lookup reads them, and the
     * default case returns before any read.
     */
    private String[] mDescTexts = null;
    private float[] mDescIntervals = null;
    private String[] mAttrColors = null;

    public AirQualityOverviewAttrListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        final DeviceDTO.Attribute attribute = mDataList.get(position);
        // The attribute code itself is the view type, narrowed from long to int, so rows with the
        // same code share recycled holders.
        return (int) attribute.getAttribute();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // Only code 400700 gets a separate layout; every other code, listed below or not,
            // falls back to the 400100 layout.
            case 400700:
                mRootView = mInflater.inflate(R.layout.item_overview_air_quality_attr_400700, parent, false);
                break;

            default:
                mRootView = mInflater.inflate(R.layout.item_overview_air_quality_attr_400100, parent, false);
                break;
        }

        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DeviceDTO.Attribute attribute = mDataList.get(position);
        final long attr = attribute.getAttribute();
        final String attrValueStr = attribute.getValue().getValue();
        final String attrNameStr = UtilText.getAttributeUnit(mActivity, "", attr);
        final String attrUnitStr = UtilText.getAttributeUnitSymbol(mActivity, attr);
        // Empty text or the literal string "null" counts as 0; any other text that is not a number
        // makes parseFloat throw NumberFormatException.
        final float attrValueFloat = Float.parseFloat(
                TextUtils.isEmpty(attrValueStr) || attrValueStr.equals("null") ? "0" : attrValueStr);

        // Icon and value color are reset on every bind before the band checks, because holders are
        // recycled and a previous row's happy icon or highlight color would otherwise stay.
        holder.iconView.setImageResource(R.drawable.ic_air_quality_hot);
        holder.attrNameView.setText(attrNameStr);
        // Locale.TAIWAN uses a dot as the decimal separator, so 23.456 shows as 23.46.
        holder.attrValueView.setText(String.format(Locale.TAIWAN, "%.2f", attrValueFloat));
        holder.attrValueView.setTextColor(Color.parseColor("#eb6968"));
        holder.attrUnitView.setText(attrUnitStr);

        // findViewById returns null when the inflated layout has no item_attr_indicator_view, and
        // that selects the hint-only branch below.
        if (holder.indicatorView != null) {
            switch (String.valueOf(attr)) {
                case "400100":
                    mDescTexts = new String[]{"防凍傷", "大寒", "寒冷", "舒適", "炎熱", "防暑"};
                    mDescIntervals = new float[]{-5, 5, 15, 27, 38, 50};
                    mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE2;
                    // Only values strictly inside (15, 27) get the happy icon and highlight color;
                    // 15 and 27 themselves keep the default look.
                    if (attrValueFloat > 15 && attrValueFloat < 27) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    // Running sums of these widths minus the diff value 30 give 25-30=-5, then 5,
                    // 15, 27, 38 and 50, the same numbers as mDescIntervals.
                    holder.indicatorView.setIntervalValues(new float[]{25, 10, 10, 12, 11, 12});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    holder.indicatorView.setDiffValue(30);
                    break;

                case "400200":
                    mDescTexts = new String[]{"乾燥", "舒適", "潮濕"};
                    mDescIntervals = new float[]{40, 70, 100};
                    mAttrColors = new String[]{"#ff0000", "#00cc00", "#018be0"};
                    if (attrValueFloat > 41 && attrValueFloat < 70) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    // Widths 40, 30, 30 add up to 40, 70, 100, the bounds above.
                    holder.indicatorView.setIntervalValues(new float[]{40, 30, 30});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                case "403900":
                case "401800":
                    mDescTexts = new String[]{"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    mDescIntervals = new float[]{0.3f, 0.6f, 0.9f, 1.2f, 1.5f, 2};
                    mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;
                    if (attrValueFloat < 0.56d) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    holder.indicatorView.setIntervalValues(new float[]{0.3f, 0.3f, 0.3f, 0.3f, 0.3f, 0.3f});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                case "404100":
                    mDescTexts = new String[]{"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    mDescIntervals = new float[]{0.04f, 0.08f, 0.12f, 0.16f, 0.2f, 0.25f};
                    mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;
                    if (attrValueFloat < 0.08) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    holder.indicatorView.setIntervalValues(new float[]{0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                case "402000":
                    mDescTexts = new String[]{"對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    mDescIntervals = new float[]{0.164f, 0.204f, 0.404f, 0.5f};
                    mAttrColors = new String[]{"#ff7e00", "#ff0000", "#8f3f97", "#7e0023"};
                    if (attrValueFloat < 0.2) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    // Widths 0.164, 0.04, 0.2, 0.096 add up to 0.164, 0.204, 0.404, 0.5, matching
                    // the bounds above.
                    holder.indicatorView.setIntervalValues(new float[]{0.164f, 0.04f, 0.2f, 0.096f});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                case "400600":
                    mDescTexts = new String[]{"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    mDescIntervals = new float[]{500, 1000, 1500, 2000, 2500, 3000};
                    mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;
                    if (attrValueFloat < 1000) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    holder.indicatorView.setIntervalValues(new float[]{500, 500, 500, 500, 500, 500});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                case "401900":
                    mDescTexts = new String[]{"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    mDescIntervals = new float[]{54, 125, 254, 354, 424, 500};
                    mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;
                    if (attrValueFloat < 125) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    // Widths 54, 71, 129, 100, 70, 76 are the gaps between the bounds 54, 125,
                    // 254, 354, 424, 500.
                    holder.indicatorView.setIntervalValues(new float[]{54, 71, 129, 100, 70, 76});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                case "401500":
                    mDescTexts = new String[]{"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    mDescIntervals = new float[]{15.4f, 35.4f, 54.4f, 150.4f, 250.4f, 300};
                    mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;
                    if (attrValueFloat < 35) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    holder.indicatorView.setIntervalValues(new float[]{15.4f, 20, 19, 96, 100, 100});
                    holder.indicatorView.setIntervalColors(mAttrColors);
                    break;

                default:
                    // An attribute without bands of its own shows no band description or indicator.
                    return;
            }

            // Takes the first band whose upper bound is at least the value, and a value past the
            // last bound keeps the last band. For example, code 400200 with 55 skips 40, stops at
            // 70 and gives index 1; with 120 nothing matches and the index stays 2.
            int index = mDescIntervals.length - 1;
            for (int i = 0; i < mDescIntervals.length; i++) {
                if (attrValueFloat <= mDescIntervals[i]) {
                    index = i;
                    break;
                }
            }

            // Label and color are read at the same index, so the three band arrays set in each
            // case must have equal length.
            holder.descriptionView.setText(mDescTexts[index]);
            holder.descriptionView.setTextColor(Color.parseColor(mAttrColors[index]));
            // The value is set after the intervals and colors, and update() is called last, once
            // every setter for this row has run.
            holder.indicatorView.setValue(attrValueFloat);
            holder.indicatorView.update();
        }
        else {
            // Rows without an indicator show only icon and hint. Value and unit are hidden but
            // keep their space, and the danger icon with the warning hint color is the default.
            holder.attrValueView.setVisibility(View.INVISIBLE);
            holder.attrUnitView.setVisibility(View.INVISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_air_quality_danger);
            holder.hintView.setTextColor(Color.parseColor("#eb6968"));

            switch (String.valueOf(attr)) {
                // Only code 400700 can switch to the safe look, for values below 9; any other code
                // reaching this branch keeps the danger look.
                case "400700":
                    if (attrValueFloat < 9) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_safe);
                        holder.hintView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    break;
            }
        }
    }

    /**
     * Looks up every child once. An id that is missing from the chosen layout leaves its field
     * null, and onBindViewHolder picks its branch by testing only indicatorView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView = null;
        TextView attrNameView = null;
        TextView attrValueView = null;
        TextView attrUnitView = null;
        TextView hintView = null;
        TextView descriptionView = null;
        AirQualityIndicatorView indicatorView = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.item_icon);
            this.attrNameView = itemView.findViewById(R.id.item_attr_name_view);
            this.attrValueView = itemView.findViewById(R.id.item_attr_value_view);
            this.attrUnitView = itemView.findViewById(R.id.item_attr_unit_view);
            this.hintView = itemView.findViewById(R.id.item_hint_view);
            this.descriptionView = itemView.findViewById(R.id.item_description);
            this.indicatorView = itemView.findViewById(R.id.item_attr_indicator_view);
        }
    }
}
