/*
 * Lets the user pick an air-conditioner action for a schedule and returns it as four int extras.
 * onCreate decodes the passed Action with Gson and overrides the defaults (on, auto mode, auto
 * fan, 26 °C) with each field that parses as an integer. Each button changes one field and calls
 * show, which redraws every selection from the fields. Cancel finishes without a result; submit
 * returns RESULT_OK with the current fields.
 */
package com.selrorex.ems.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.vo.schedule.Action;

/**
 * Air-conditioner action of a schedule: power, mode, fan speed and temperature. "scheduleAction" is
 * the JSON of the stored Action ("null" for a new schedule). Returns data_power (1 on, 0 off),
 * data_mode (1 auto, 2 cool, 3 fan, 4 heat, 5 dry), data_fan (1 auto, 2 high, 3 medium, 4 low) and
 * data_temp (°C), the values Util.mpScheduleMode / mpScheduleFan / mpSchedulePower name.
 */
public class ScheduleSettingAirControlModeActivity extends Activity {
    /**
     * Index 0 is off and index 1 is on, so the tapped index is stored as mPower directly.
     */
    static final int[] POWER_IDS = {R.id.tv_air_schedule_power_off, R.id.tv_air_schedule_power_on};
    /**
     * Index i gives mode i + 1, so auto (1) must stay first and dry (5) last.
     */
    static final int[] MODE_IDS = {R.id.iv_air_schedule_auto_icon, R.id.iv_air_schedule_cool_icon,
            R.id.iv_air_schedule_fan_icon, R.id.iv_air_schedule_heat_icon, R.id.iv_air_schedule_dry_icon};
    /**
     * The order of the ids decides the returned value: iv_air_schedule_fan4 at index 0 gives 1
     * (auto), and iv_air_schedule_fan1 at index 3 gives 4 (low).
     */
    static final int[] FAN_IDS = {R.id.iv_air_schedule_fan4, R.id.iv_air_schedule_fan3, R.id.iv_air_schedule_fan2, R.id.iv_air_schedule_fan1};
    static final int TEMP_MIN = 16, TEMP_MAX = 30;

    /**
     * Defaults used for a new schedule and for any field that is missing or not an integer.
     */
    private int mPower = 1, mMode = 1, mFan = 1, mTemp = 26;
    private TextView mTempView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().switchContext(this);
        setContentView(R.layout.activity_schedule_setting_air_control_mode);
        // Gson returns null for a null string or the JSON "null", so a new schedule keeps all
        // defaults.
        Action action = new Gson().fromJson(getIntent().getStringExtra("scheduleAction"), Action.class);
        if (action != null) {
            mPower = parse(action.getPower_switch(), mPower);
            mMode = parse(action.getMode(), mMode);
            mFan = parse(action.getFan_speed(), mFan);
            // A stored temperature is clamped into 16..30: "35" becomes 30, "10" becomes 16, and
            // "abc" keeps 26.
            mTemp = Math.max(TEMP_MIN, Math.min(TEMP_MAX, parse(action.getTemp(), mTemp)));
        }
        mTempView = findViewById(R.id.tv_air_schedule_temp);
        // i is copied into a local so each lambda captures its own index.
        for (int i = 0; i < POWER_IDS.length; i++) { int power = i; findViewById(POWER_IDS[i]).setOnClickListener(v -> { mPower = power; show(); }); }
        for (int i = 0; i < MODE_IDS.length; i++) { int mode = i + 1; findViewById(MODE_IDS[i]).setOnClickListener(v -> { mMode = mode; show(); }); }
        for (int i = 0; i < FAN_IDS.length; i++) { int fan = i + 1; findViewById(FAN_IDS[i]).setOnClickListener(v -> { mFan = fan; show(); }); }
        findViewById(R.id.tv_air_schedule_temp_minus).setOnClickListener(v -> { mTemp = Math.max(TEMP_MIN, mTemp - 1); show(); });
        findViewById(R.id.tv_air_schedule_temp_plus).setOnClickListener(v -> { mTemp = Math.min(TEMP_MAX, mTemp + 1); show(); });
        findViewById(R.id.tv_air_schedule_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_air_schedule_submit).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("data_power", mPower);
            data.putExtra("data_mode", mMode);
            data.putExtra("data_fan", mFan);
            data.putExtra("data_temp", mTemp);
            setResult(RESULT_OK, data);
            finish();
        });
        show();
    }

    /**
     * Returns the fallback for null or non-integer text: "2" gives 2, and "" or "auto" give the
     * fallback.
     */
    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Marks the chosen power, mode and fan as selected and shows the temperature. */
    private void show() {
        select(POWER_IDS, mPower);
        // Mode and fan are 1-based but indexes are 0-based; a stored value outside the range, such
        // as 0 or 9, selects no view.
        select(MODE_IDS, mMode - 1);
        select(FAN_IDS, mFan - 1);
        mTempView.setText(mTemp + "°C");
    }

    private void select(int[] ids, int chosen) {
        for (int i = 0; i < ids.length; i++) {
            View view = findViewById(ids[i]);
            // Exactly one view per group is selected when the value is in range, and setSelected
            // lets the views show the chosen state.
            view.setSelected(i == chosen);
        }
    }
}
