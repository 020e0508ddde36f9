/*
 * Runs the login screen. It warns with a blocking dialog whenever the device has no network, and
 * signs in by chaining three backend calls before opening MainActivity. onCreate initializes
 * Firebase, resets DataManager's selected group, builds the view holder and checks the network
 * once. A connectivity receiver is registered in onResume and unregistered in onPause. A click on
 * login validates the fields, fetches the Firebase instance token and passes it to login, which
 * stores the EC and common access tokens in Preference, posts the mobile token, and on completion
 * moves on to MainActivity.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.holder.LoginViewHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAuthManager;
import com.selrorex.ems.http.ECAuthManager;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.MobileTokenResponse;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {

    private LoginViewHolder mViewHolder = null;
    private AlertDialog mNetworkAlertDialog = null;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Of the three actions registered in initReceiver, only CONNECTIVITY_ACTION leads to a
            // network recheck, and the two Wi-Fi actions are received and ignored.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){ // network changed.
                checkNetwork();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        FirebaseApp.initializeApp(mActivity);
        DataManager.getInstance().setSelectGroup(null);

        initView();
        checkNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void initView(){
        mViewHolder = new LoginViewHolder(mActivity);
        mViewHolder.setOnClickListener(view -> {
            // verify the account & password, and login.
            if (mViewHolder.validateAccAndPwd()) {
                // 開啟進度圖示
                mProgressBar.show();

                // The progress bar shown above is hidden on both the success and the failure path
                // of the token request.
                getFirebaseInstanceId(instanceIdResult -> {
                    String gcmToken = instanceIdResult.getToken();

                    // 關閉進度圖示
                    mProgressBar.hide();

                    if (StringUtils.isNotEmpty(gcmToken)) {
                        // Saves the token status and the token under these exact key spellings,
                        // which any reader of these preferences must match. An empty token stops
                        // here without logging in.
                        Preference.preferences.edit().putBoolean("getTokenStutas", true).putString("gcm_tokem", gcmToken).apply();
                        Preference.getPreference(mActivity);
                        login(mViewHolder.getAccountText(), mViewHolder.getPasswordText(), gcmToken);
                    }
                    else {
                        Preference.preferences.edit().putBoolean("getTokenStutas", false).apply();
                    }
                }, e -> {
                    // 關閉進度圖示
                    mProgressBar.hide();

                    e.printStackTrace();
                    // If the instance-id request fails, login still proceeds with an empty token.
                    login(mViewHolder.getAccountText(), mViewHolder.getPasswordText(), "");
                });
            }
            else {
                Toast.makeText(mActivity, getString(R.string.login_error_account_password), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so no dialog appears in that
        // state.
        final boolean isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());

        // 移除 dialog
        if (mNetworkAlertDialog != null) {
            // The previous dialog is dismissed on every check, so repeated broadcasts never stack
            // dialogs, and a reconnect broadcast clears the warning.
            mNetworkAlertDialog.dismiss();
        }

        // 無網路（包含無 WiFi）
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setTitle(getString(R.string.login_dialog_network_error_title))
                    .setMessage(getString(R.string.login_dialog_network_error_msg))
                    .setCancelable(false);

            builder.setNegativeButton(getString(R.string.login_dialog_network_error_settings), (dialog, i) -> {
                // navigate to system network setting page.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            });

            mNetworkAlertDialog = builder.show();
        }
    }

    /**
     * 設置監聽網路 action.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 網路連線變換
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // WiFi 斷線/連線
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // WiFi 開關

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void getFirebaseInstanceId(OnSuccessListener<InstanceIdResult> onSuccessListener, OnFailureListener onFailureListener) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }

    /**
     * get EC token & common access token, then register the mobile token.
     * @param account login account.
     * @param password login password.
     * @param gcmToken firebase instance token.
     */
    private void login(String account, String password, String gcmToken) {

        // The flatMap steps run in order, each starting only after the previous response is
        // stored. An error in any step skips the later steps, and by RxJava's contract onComplete
        // then never fires.
        ECAuthManager.getInstance(mActivity).getAccessToken(account,password)
                .flatMap(oAuthResponse -> {
                    Preference.preferences.edit().putString("token_type", oAuthResponse.getTokenType()).putString("access_token", oAuthResponse.getAccessToken()).apply();
                    Preference.getPreference(mActivity);
                    return CommonAuthManager.getInstance(mActivity).getAccessToken(account,password);
                })
                .flatMap(commonOAuthResponse -> {
                    Preference.preferences.edit().putString("COMMON_TOKEN_TYPE", commonOAuthResponse.getTokenType()).putString("COMMON_ACCESS_TOKEN", commonOAuthResponse.getAccessToken()).apply();
                    Preference.getPreference(mActivity);
                    return ISASManager.getInstance(mActivity).postMobileToken(account, gcmToken);
                })
                .observeOn(AndroidSchedulers.mainThread()) // UI callback
                .subscribe(new BaseObserver<MobileTokenResponse>(mActivity) {

                    @Override
                    protected void onSuccess(MobileTokenResponse response) {

                    }

                    @Override
                    protected void onFailure(BaseResponse.Error e) {
                        // The toast shows the inherited statusMsg text rather than anything taken
                        // from e.
                        Toast.makeText(mActivity, statusMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Preference.getPreference(mActivity);
                        // onComplete fires only when the whole chain finishes without error, and
                        // that is the only route to MainActivity.
                        onLoginSuccess();
                    }
                });
    }

    /**
     * 登入成功：跳轉到 MainActivity
     */
    private void onLoginSuccess() {
        startActivity(new Intent(mActivity, MainActivity.class));
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }
}
