/*
 * Shows a non-cancelable, transparent dialog holding a spinner over one activity. The dialog is
 * built on the first show and reused, so repeated show and hide calls toggle that one window.
 */
package com.selrorex.ems.findviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Modal spinner over an activity while a request runs. show/hide may be called repeatedly and
 * do nothing once the activity is finishing.
 */
public class ProgressBarMain {
    private final Activity mActivity;
    private Dialog mDialog;

    public ProgressBarMain(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(new ProgressBar(mActivity));
            // Non-cancelable, so neither back nor an outside tap can dismiss it; only hide does.
            mDialog.setCancelable(false);
            if (mDialog.getWindow() != null) {
                // A transparent window background leaves only the spinner visible.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) mDialog.dismiss();
    }

    public boolean isShowing() {
        // False before the first show, since the dialog does not exist until then.
        return mDialog != null && mDialog.isShowing();
    }
}
