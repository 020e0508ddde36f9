/*
 * Shared activity setup runs in a fixed order. attachBaseContext pins the font scale. onCreate
 * fills the handler, progress bar, connectivity manager, display, decrypted account and selected
 * group name. Each onResume then asks Play Core for an immediate update, unless an earlier update
 * flow was left without an OK result, in which case the activity finishes. Back presses try a
 * visible fragment's child back stack first, then the activity back stack, and only when both are
 * empty offer to exit the process.
 */
package com.selrorex.ems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

/**
 * Base for the app's activities: fixed font scale, shared helpers, a required in-app update check
 * on every resume, and clearing of the stored login (checkIsRememberChecked).
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String LOG_TAG = getClass().getSimpleName();

    protected final AppCompatActivity mActivity = this;
    protected Handler mHandler = null;
    protected ProgressBarMain mProgressBar = null;
    protected ConnectivityManager mConnManager = null;
    protected Display mDisplay = null;

    protected String mUserAccount = null;
    /**
     * Set once the update flow returns a non-OK result and never reset here, so from then on every
     * onResume of this instance finishes it.
     */
    protected boolean mUserCancelUpdate = false;

    protected String mGroupName = null;
    protected String mAndroidId = null;

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult, so a subclass that
     * starts its own activity for result with code 1 and gets a non-OK result would also set
     * mUserCancelUpdate.
     */
    protected static final int REQUEST_CODE_APP_UPDATE = 1;

    protected abstract void initView();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Copies the base configuration and forces fontScale to 1.0, so a device set to 1.3 still
        // renders text at 1.0. applyOverrideConfiguration has to run before resources are first
        // used, which is why this sits in attachBaseContext.
        Configuration overrideConfiguration = new Configuration(base.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1.0f;
        applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_APP_UPDATE) {
            if (resultCode != RESULT_OK) {
                mUserCancelUpdate = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.mFirebaseAnalytics.setCurrentScreen(mActivity, LOG_TAG, null);

        // Without a cancel, every resume queries Play Core again, including the resume that
        // follows returning from the update screen.
        if (!mUserCancelUpdate) {
            checkAppUpdate();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A shown fragment's own back stack (BaseFragment.changeFragment with isBackStack) is
        // popped first.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible() && fragment.getChildFragmentManager().popBackStackImmediate()) {
                return;
            }
        }
        // With no activity back stack entries the press would leave the app, so a confirm dialog
        // is shown; Yes ends the whole process through System.exit rather than finishing only this
        // activity.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setPositiveButton(getString(R.string.dialog_close_app_button_yes), (dialog, which) -> System.exit(0));
            builder.setNegativeButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    private void initialize() {
        Preference.getPreference(mActivity);

        mHandler = new Handler();
        mProgressBar = new ProgressBarMain(mActivity);
        mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mDisplay = getWindowManager().getDefaultDisplay();

        // If decrypting the stored account throws, the default SharedPreferences file is cleared
        // and mUserAccount stays null.
        try {
            mUserAccount = Util.AESDecrypt(mActivity, Preference.preferences.getString("account", ""));
        } catch (Exception e) {
            e.printStackTrace();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            sharedPreferences.edit().clear().apply();
        }
        // Falls back to an empty string, not null, when no group is selected.
        mGroupName = DataManager.getInstance().getSelectGroup() != null ? DataManager.getInstance().getSelectGroup().getGroup_name() : "";
        mAndroidId = Util.getAndroidId(mActivity);
    }

    private void checkAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(mActivity);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // A flow starts only when an update is available and the IMMEDIATE type is allowed;
            // flexible-only updates are ignored, and so is a failed info request, because only a
            // success listener is attached.
            boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
            boolean isUpdateAllowedForImmediate = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
            if (isUpdateAvailable && isUpdateAllowedForImmediate) {
                startUpdateFlow(appUpdateManager, appUpdateInfo);
            }
        });
    }

    private void startUpdateFlow(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        try {
            // The outcome arrives in onActivityResult under REQUEST_CODE_APP_UPDATE. A
            // SendIntentException is only logged and leaves mUserCancelUpdate false, so the next
            // resume checks again.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_CODE_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 檢查是否有勾選記住帳號，並刪除記住的帳號密碼
     */
    protected void checkIsRememberChecked() {
        // The default of false means the credentials are also removed when no remember choice was
        // ever saved.
        if (!Preference.preferences.getBoolean("remember_account", false)) {
            Preference.preferences
                    .edit()
                    .remove("account")
                    .remove("password")
                    .apply();
        }
    }
}
