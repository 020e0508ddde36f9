/*
 * Binds an air conditioner's attribute list to rows of label, value and an optional power button.
 * onBindViewHolder gets the label and unit symbol from UtilText by attribute id. Only the row
 * whose id is POWER shows the button and renders its value as ON or OFF. A press forwards the
 * attribute id and the value shown at bind time to the Callback. The adapter never changes the
 * value itself, so the row changes only when it is rebound.
 */
package com.selrorex.ems.adapter.device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.UtilText;

import java.util.List;

/**
 * Attribute rows of an air conditioner's detail: name and value with unit; the power row
 * (100700) shows ON/OFF and a power button that asks the callback to switch it.
 */
public class DetailAirCondAttrAdapter extends RecyclerView.Adapter<DetailAirCondAttrAdapter.ViewHolder> {
    public interface Callback {
        /**
         * powerValue is the state the row showed when bound ("1" or "0"), not the state to switch
         * to.
         */
        void onPowerSwitch(String attributeId, String powerValue);
    }

    private static final long POWER = 100700;
    private final Activity mActivity;
    private final List<DeviceDTO.Attribute> mAttributes;
    /**
     * Presses are ignored while no callback is set.
     */
    private Callback mCallback;

    public DetailAirCondAttrAdapter(Activity activity, List<DeviceDTO.Attribute> attributes) {
        mActivity = activity;
        mAttributes = attributes;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_air_cond_attr, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceDTO.Attribute attribute = mAttributes.get(position);
        long id = attribute.getAttribute();
        // The inner value may be null, which the non-power branch shows as "-".
        String value = attribute.getValue().getValue();
        holder.unit.setText(UtilText.getAttributeUnit(mActivity, "", id));
        boolean power = id == POWER;
        // Visibility is set on every bind because a holder used for the power row may later show
        // another attribute.
        holder.power.setVisibility(power ? View.VISIBLE : View.GONE);
        if (power) {
            // Only "1" counts as on; any other value, including null, shows OFF.
            boolean on = "1".equals(value);
            holder.value.setText(on ? R.string.base_cell_value_ON : R.string.base_cell_value_OFF);
            holder.power.setImageResource(on ? R.drawable.icon_power_on : R.drawable.icon_power_off);
            holder.power.setOnClickListener(v -> {
                if (mCallback != null) mCallback.onPowerSwitch(String.valueOf(POWER), on ? "1" : "0");
            });
        } else {
            // Example: value "24" with symbol "°C" gives "24 °C"; with an empty symbol, trim
            // leaves "24".
            holder.value.setText(value == null ? "-" : (value + " " + UtilText.getAttributeUnitSymbol(mActivity, id)).trim());
        }
    }

    @Override
    public int getItemCount() {
        return mAttributes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView unit;
        final TextView value;
        final ImageButton power;

        ViewHolder(View view) {
            super(view);
            unit = view.findViewById(R.id.txtUnit);
            value = view.findViewById(R.id.txtValue);
            power = view.findViewById(R.id.btnControl);
        }
    }
}
