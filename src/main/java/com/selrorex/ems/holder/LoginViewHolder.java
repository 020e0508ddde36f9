/*
 * Binds the login screen's fields and keeps saved credentials in Preference.preferences under
 * "account", "password" and "remember_account". initView fills the fields from the decrypted
 * stored values only when the remember flag is on, and the checkbox writes that flag as soon as it
 * changes. validateAccAndPwd rejects an empty account or password and otherwise stores both,
 * encrypted with Util.AESEncrypt.
 */
package com.selrorex.ems.holder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.R;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

public class LoginViewHolder extends BaseViewHolder {
    private TextInputEditText mAccountEditText = null;
    private TextInputEditText mPasswordEditText = null;
    private CheckBox mRememberCheckBox = null;
    private Button mLoginButton = null;
    private TextView mVersionNameTextView = null;

    public LoginViewHolder(AppCompatActivity activity) {
        super(activity);
        mAccountEditText = activity.findViewById(R.id.login_account_edit);
        mPasswordEditText = activity.findViewById(R.id.login_password_edit);
        mRememberCheckBox = activity.findViewById(R.id.login_remember_account_check);
        mLoginButton = activity.findViewById(R.id.login_login_button);
        mVersionNameTextView = activity.findViewById(R.id.login_version_name_text);
        // The listener is attached before initView, so if the restored flag differs from the
        // layout's state, setRememberIsChecked fires it and writes the same value back.
        mRememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preference.preferences.edit().putBoolean("remember_account", isChecked).apply();
            }
        });
        initView();
    }

    @Override
    protected void initView(){
        String acc_enc = Preference.preferences.getString("account", "");
        String pwd_enc = Preference.preferences.getString("password", "");
        // With no value saved yet, the flag defaults to true and the stored values are restored.
        boolean remember = Preference.preferences.getBoolean("remember_account", true);
        // Clearing first makes sure the fields stay empty when the remember flag is off.
        setAccountText("");
        setPasswordText("");
        if (remember) {
            setAccountText(Util.AESDecrypt(mActivity, acc_enc));
            setPasswordText(Util.AESDecrypt(mActivity, pwd_enc));
        }
        setRememberIsChecked(remember);
        mVersionNameTextView.setText(BuildConfig.VERSION_NAME);
        // The version name is filled in but the view is hidden.
        mVersionNameTextView.setVisibility(View.GONE);
    }

    public TextInputEditText getAccountEditText() {
        return mAccountEditText;
    }

    public TextInputEditText getPasswordEditText() {
        return mPasswordEditText;
    }

    public CheckBox getRememberCheckBox() {
        return mRememberCheckBox;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mLoginButton.setOnClickListener(listener);
    }

    public String getAccountText() {
        return mAccountEditText.getText().toString();
    }

    public void setAccountText(String text) {
        mAccountEditText.setText(text);
    }

    public String getPasswordText() {
        return mPasswordEditText.getText().toString();
    }

    public void setPasswordText(String text) {
        mPasswordEditText.setText(text);
    }

    public boolean getRememberIsChecked() {
        return mRememberCheckBox.isChecked();
    }

    public void setRememberIsChecked(boolean checked) {
        mRememberCheckBox.setChecked(checked);
    }

    public boolean validateAccAndPwd() {
        // Either field empty returns false and nothing is saved.
        if (getAccountText().length() == 0 || getPasswordText().length() == 0) {
            return false;
        } else {
            // Both values are written whether or not the remember flag is set; apply updates the
            // in-memory preferences at once and writes to disk in the background.
            Preference.preferences.edit().putString("account", Util.AESEncrypt(mActivity, getAccountText())).putString("password", Util.AESEncrypt(mActivity, getPasswordText())).apply();
            Preference.getPreference(mActivity);
            return true;
        }
    }
}
