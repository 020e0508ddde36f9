/*
 * A settings fragment with a logout button, a vibration switch, a notification sound picker and
 * the build version. Each change is written to the shared preferences and then reloaded through
 * Preference.getPreference. Logout asks for confirmation and deletes the mobile token on the
 * server. It then wipes the local preferences, keeping only defaults plus the account and user id
 * when remember_account is set, starts LoginActivity and finishes the host. The toolbar is updated
 * by casting the host to MainActivity and sending a MainUIDto to its mLayoutObserver.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.response.MobileTokenResponse;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * %s is replaced by BuildConfig.VERSION_NAME when the version text is set.
     */
    private static final String VERSION_FORMAT = "EMS V.%s";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_setting, container, false);

        /** Logout */
        Button logoutButton = mRootView.findViewById(R.id.btn_setting_logout);
        logoutButton.setOnClickListener(this);

        /** Vibrate */
        Switch vibrateSwitch = mRootView.findViewById(R.id.sw_setting_vibrate);
        // The switch starts from the cached Preference value; the listener is attached afterwards,
        // so setting this initial state writes nothing back.
        if (Preference.notificationVibrate) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }
        vibrateSwitch.setOnCheckedChangeListener(this);

        /** Version */
        TextView versionText = mRootView.findViewById(R.id.tv_setting_version);
        versionText.setText(String.format(VERSION_FORMAT, BuildConfig.VERSION_NAME));
        return mRootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /** Language */
        String[] spinnerItems = {"English", "Traditional Chinese"}; /** disabled */
        // Create a ArrayAdapter using the string array and a default drop-down layout
        ArrayAdapter languageArrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, spinnerItems);
        languageArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        /** Sound */
        String[] soundItems = {"Default", "Mute"};
        // Create a ArrayAdapter using the string array and a default drop-down layout
        ArrayAdapter soundArrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, soundItems);
        soundArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner soundSpinner = mRootView.findViewById(R.id.sp_setting_sound);
        soundSpinner.setAdapter(soundArrayAdapter);
        // Selects the entry equal to the stored sound name, so "Default" gives position 0 and
        // "Mute" gives 1.
        soundSpinner.setSelection(soundArrayAdapter.getPosition(Preference.notificationSound));
        soundSpinner.setOnItemSelectedListener(this);

        // Actionbar
        updateActionBar();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The display text itself ("Default" or "Mute") is stored, which is exactly what the
        // spinner's position lookup matches on.
        String targetValue = parent.getItemAtPosition(position).toString();

        Preference.preferences.edit()
                .putString("notification_sound", targetValue)
                .apply();

        /** Reload Preference */
        Preference.getPreference(mActivity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preference.preferences.edit()
                .putBoolean("notification_vibrate", isChecked)
                .apply();
        Preference.getPreference(mActivity);
    }

    @Override
    public void onClick(View view) {
        // Setting View for logout button.
        switch (view.getId()) {
            case R.id.btn_setting_logout:
                // Only the positive button starts logout; the negative button just closes the
                // dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                alertDialogBuilder.
                        setMessage(getString(R.string.setting_activity_logout_confirmed_title))
                        .setPositiveButton(
                                getString(R.string.setting_activity_logout_confirmed_submit),
                                (dialog, which) -> deleteMobileToken())
                        .setNegativeButton(
                                getString(R.string.setting_activity_logout_confirmed_cancel),
                                (dialog, which) -> {
                                });
                alertDialogBuilder.show();
                break;
        }
    }

    @Override
    protected void updateActionBar() {
        // The host must be MainActivity, or this cast throws ClassCastException.
        MainActivity mainUI = (MainActivity) mActivity;
        // The selected group's name, "" until a level-4 item has been chosen in MainActivity.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainUI.mLayoutObserver);

        mToolbarPlanIconView.setVisibility(View.VISIBLE);
    }

    /**
     * deleteMobileToken
     */
    private void deleteMobileToken() {
        // The token is read under key "gcm_tokem", with an empty string when none is stored.
        String token = Preference.preferences.getString("gcm_tokem", "");
        ISASManager.getInstance(mActivity).deleteMobileToken(mUserAccount, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MobileTokenResponse>(mActivity) {
                    @Override
                    protected void onSuccess(MobileTokenResponse response) {
                    }

                    @Override
                    public void onComplete() {
                        // Local data is cleared and the login screen opened only once the request
                        // completes; onSuccess itself does nothing.
                        super.onComplete();
                        /** Clear local data, then go to login activity */
                        removeAllLocalData();
                        gotoLoginActivity();
                    }
                });
    }

    /*
    Remove Preference data before the user logging out
     */
    private void removeAllLocalData() {

        // These are read before the wipe, because the clear below removes them.
        boolean rememberAccount = Preference.preferences.getBoolean("remember_account", false);
        String account = Preference.preferences.getString("account", "");
        long userId = Preference.preferences.getLong("user_id", 0);

        // SharedPreferences applies clear() before the puts of the same edit, whatever their
        // order, so the defaults survive the wipe.
        Preference.preferences.edit()
                .clear()
                .putBoolean("notification_vibrate", true)
                .putString("notification_sound", "Default")
                .putBoolean("getTokenStutas", false)
                .putBoolean("reset_status", true)
                .apply();

        // With remember_account set, the saved account and user id are written back; otherwise
        // both are lost.
        if (rememberAccount) {
            Preference.preferences.edit()
                    .putString("account", account)
                    .putLong("user_id", userId)
                    .apply();
        }
        Preference.getPreference(mActivity);
    }

    /** Go to login page */
    private void gotoLoginActivity() {
        Intent setPageIntent = new Intent();
        setPageIntent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(setPageIntent);
        // Finishing the host keeps the back button from returning to the logged-out screen.
        mActivity.finish();
    }
}
