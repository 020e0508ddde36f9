/*
 * Helpers that size, colour and fill Android views: fixed heights for GridView and ListView
 * computed from their adapter items, device icons chosen by building drawable names at run time,
 * colours looked up by name, a refresh-spinner palette, and text drawn into a Bitmap. Resource
 * names are resolved with getIdentifier, which gives 0 for a missing name, and each helper handles
 * that 0 in its own way, as noted per method. The class keeps no state; each method works only on
 * the views and values passed in.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Strings;
import com.selrorex.ems.BaseViewHolder;

public class UtilViews {


    /**
     * cols must be nonzero, otherwise the division throws ArithmeticException. One item is
     * measured per row, a partial last row included: 7 items in 3 columns measure 3 items, and
     * the vertical spacing is added between the rows.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int cols) {
        if (gridView == null) return;
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null)
            return;

        int totalHeight = 0;

        int rows = (adapter.getCount() + cols - 1) / cols;
        for (int i = 0; i < rows; i++) {
            // Adapter positions 0 to rows-1 are measured, each standing for one row's height.
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size.
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() ;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Math.max keeps the spacing term at 0 for an empty adapter, where rows is 0.
        params.height = totalHeight +( gridView.getVerticalSpacing() * Math.max(rows - 1, 0));

        gridView.setLayoutParams(params);
    }

    /**
     * Sums the natural heights of all adapter items and adds one divider between each pair. For
     * example, three 40px items with a 2px divider give 120 + 2 * 2 = 124.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Applies up to three drawables in turn, each later one replacing the earlier: d_<iconLevel>,
     * then d_<type> if it exists, then d_<type>_dis when status is "0". For iconType "LIGHT" the
     * names are d_light and d_light_dis. With status "0" and no _dis drawable, the earlier icon
     * stays and is dimmed to 30% alpha. Any other status restores full alpha, which resets a view
     * dimmed by an earlier call. iconType must not be null.
     */
    public static void setIcon(Context context, ImageView deviceIconView, String status, String iconType, String iconLevel) {
        int levelIconId = context.getResources().getIdentifier("d_" + iconLevel, "drawable", context.getPackageName());
        deviceIconView.setImageResource(levelIconId);
        int typeIconId = context.getResources().getIdentifier("d_" + iconType.toLowerCase(), "drawable", context.getPackageName());
        if (typeIconId != 0) {
            deviceIconView.setImageResource(typeIconId);
        }
        int disabledIconId = context.getResources().getIdentifier("d_" + iconType.toLowerCase() + "_dis", "drawable", context.getPackageName());
        if (StringUtils.isNotEmpty(status) && "0".equals(status)) {
            if (disabledIconId != 0) {
                deviceIconView.setImageResource(disabledIconId);
                deviceIconView.setAlpha(1f);
            } else {
                deviceIconView.setAlpha(0.3f);
            }
        } else {
            deviceIconView.setAlpha(1f);
        }
    }



    /**
     * Uses d_c_<category in lower case>, falling back to d_c_other when the category is null or
     * has no drawable. Only levelIconName "1" shows the icon at full alpha with the disabled
     * overlay hidden; every other value dims the icon to 30% and shows the overlay. levelIconName
     * must not be null.
     */
    public static void setIcon(Context context, BaseViewHolder holder, String categoryName, String levelIconName) {
        int resId = 0;
        if (categoryName != null) {
            resId = context.getResources().getIdentifier(String.format("d_c_%s", categoryName.toLowerCase()), "drawable", context.getPackageName());
        }
        if(resId ==0){
            resId  = context.getResources().getIdentifier(String.format("d_c_%s","other"), "drawable", context.getPackageName());
        }
        if (levelIconName.equals("1")) {
            holder.getDeviceIconView().setAlpha(1f);
            if( holder.getDeviceDisIconView()!=null){
                holder.getDeviceDisIconView().setVisibility(View.INVISIBLE);
            }
        } else {
            holder.getDeviceIconView().setAlpha(0.3f);
            if( holder.getDeviceDisIconView()!=null){
                holder.getDeviceDisIconView().setVisibility(View.VISIBLE);
            }

        }
        holder.getDeviceIconView().setImageResource(resId);
    }

    /**
     * Joins type and color into one colour resource name. A missing name gives id 0, which
     * getColor rejects with Resources.NotFoundException.
     */
    public static int getColorVarietyResources(Context context, String type, String color) {
        int resId = context.getResources().getIdentifier(type + color, "color", context.getPackageName());
        return context.getResources().getColor(resId);
    }

    public static void setColorSchemeResources(SwipeRefreshLayout recyclerViewRefresh) {
        // The refresh indicator cycles through these five framework colours in this order.
        recyclerViewRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_purple,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
    }

    /**
     * Only the rows currently attached (getChildCount) are reset, not every adapter item. Each of
     * those rows must contain a view with resId, or findViewById returns null and setTextColor
     * throws.
     */
    public static void setItemNormal(ListView listView,int resId,int itemNormalColor){
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView textView = listView.getChildAt(i).findViewById(resId);
            textView.setTextColor(itemNormalColor);
        }
    }

    public static Bitmap setTextAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        // Adds 10px of padding on each side: the text is drawn at x = 10 and the width adds 20, so
        // a 100px-wide string gives a 120px-wide bitmap.
        int width = (int) (paint.measureText(text) + 20.0f);
        // Height spans ascent plus descent. With the baseline at -ascent, the tallest glyphs touch
        // the top edge, and the + 0.0f adds no padding.
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 10f, baseline, paint);
        return image;
    }


    /**
     * Matching is exact and case-sensitive, and null, empty or unlisted names all map to
     * "default". For example, "light" gives "default" while "LIGHT" gives "default_light".
     */
    public static String getDefaultIcon(String typeName) {
        if (Strings.isNullOrEmpty(typeName)) {
            return "default";
        }
        switch (typeName) {
            case "IR_TRANSCEIVER":
                return "default_ir_transceiver";
            case "PV_STRING_METER":
                return "default_pv_string_meter";
            case "POWER_METER":
                return "default_power_meter";
            case "OUTLET":
                return "default_outlet";
            case "SENSOR":
                return "default_sensor";
            case "LIGHT":
                return "default_light";
            case "AIR_CONDITIONER":
                return "default_air_conditioner";
            case "ENERGY_STORAGE":
                return "default_energy_storage";
            case "INVERTER":
                return "default_inverter";
            case "TEXTILE":
                return "default_textile";
            case "GATEWAY":
                return "default_gateway";
            case "CAMERA":
                return "default_camera";
            case "CONTROLLER":
                return "default_controller";
            default:
                return "default";
        }
    }

}
