/*
 * Drives the IR remote panel of one air conditioner. All seven buttons feed onClick, which passes
 * power and close straight to the listener. For temperature and mode, onClick first updates the
 * control model through change(). change() clamps the temperature, saves the model to
 * AirConditionerSQLite, refreshes both text views and returns the attribute id mapped to the new
 * temperature, which the temperature callbacks receive.
 */
package com.selrorex.ems.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.database.AirConditionerSQLite;

/**
 * The IR remote of an ext-232 air conditioner (dialog_detail_air_con_remote). The set
 * temperature (20..28 °C) and mode live in AirConditionerSQLite; temperature t is sent as the IR
 * code stored under attribute Constants.TEMPERATURE_ATTRIBUTE_MAP.get(t).
 */
public class AirConditionerRemoteViewHolder implements View.OnClickListener {
    public interface onButtonClickListener {
        void onPowerOnClick();

        void onPowerOffClick();

        void onTempUpClick(String attrId);

        void onTempDownClick(String attrId);

        void onModeAClick();

        void onModeBClick();

        void onCloseClick();
    }

    private final Activity mActivity;
    private final TextView mTemperature;
    private final TextView mMode;
    private AirConditionerSQLite.ControlModel mModel;
    private onButtonClickListener mListener;

    public AirConditionerRemoteViewHolder(Activity activity, String deviceId, View view) {
        mActivity = activity;
        // A fresh model for the device, kept until setControlModel supplies another; show() below
        // displays whatever values it starts with.
        mModel = new AirConditionerSQLite.ControlModel(deviceId);
        mTemperature = view.findViewById(R.id.remote_temperature_text);
        mMode = view.findViewById(R.id.remote_mode_text);
        for (int id : new int[]{R.id.remote_power_on, R.id.remote_power_off, R.id.remote_temp_up, R.id.remote_temp_down,
                R.id.remote_mode_a, R.id.remote_mode_b, R.id.remote_close}) {
            view.findViewById(id).setOnClickListener(this);
        }
        show();
    }

    public void setControlModel(AirConditionerSQLite.ControlModel model) {
        mModel = model;
        show();
    }

    public void setOnClickListener(onButtonClickListener listener) {
        mListener = listener;
    }

    private void show() {
        mTemperature.setText(mModel.temperature + " °C");
        // Any mode other than "B", including null, is shown as mode A; putting the constant first
        // avoids a NullPointerException on a null mode.
        mMode.setText(mActivity.getString("B".equals(mModel.mode) ? R.string.devices_remote_mode_b : R.string.devices_remote_mode_a));
    }

    /** Stores the changed model, shows it and returns the temperature's IR attribute id. */
    private String change(int temperature, String mode) {
        // Clamps the value into TEMPERATURE_MIN..TEMPERATURE_MAX; with a maximum of 28, an up
        // click at 28 asks for 29, stays at 28, is saved again and returns the id for 28.
        mModel.temperature = Math.max(Constants.TEMPERATURE_MIN, Math.min(Constants.TEMPERATURE_MAX, temperature));
        mModel.mode = mode;
        AirConditionerSQLite.getInstance(mActivity).saveControlModel(mModel);
        show();
        return Constants.TEMPERATURE_ATTRIBUTE_MAP.get(mModel.temperature);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing at all: change() is not reached, so the model is
        // neither altered nor saved.
        if (mListener == null) return;
        int id = v.getId();
        if (id == R.id.remote_power_on) mListener.onPowerOnClick();
        else if (id == R.id.remote_power_off) mListener.onPowerOffClick();
        else if (id == R.id.remote_temp_up) mListener.onTempUpClick(change(mModel.temperature + 1, mModel.mode));
        else if (id == R.id.remote_temp_down) mListener.onTempDownClick(change(mModel.temperature - 1, mModel.mode));
        else if (id == R.id.remote_mode_a) { change(mModel.temperature, "A"); mListener.onModeAClick(); }
        else if (id == R.id.remote_mode_b) { change(mModel.temperature, "B"); mListener.onModeBClick(); }
        else if (id == R.id.remote_close) mListener.onCloseClick();
    }
}
