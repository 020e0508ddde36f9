/*
 * A fragment that shows a camera device: a header with icon and name, a toolbar whose icon goes
 * back, and a ViewPager whose CameraPageAdapter plays the stream. onCreateView builds the views
 * and the adapter. onActivityCreated reads the device from DataManager and fills the header and
 * toolbar. Each onResume rebuilds CameraInfo and decrypts the credentials. The adapter receives
 * the camera info only inside the decryption callback, and only when link, port, username and
 * password are all non-empty; onPause stops the stream.
 */
package com.selrorex.ems.activity.device.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.SecurityUtils;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.util.js.interfaces.JsCallback;
import com.selrorex.ems.view.mjpeg.MjpegInputStream;

import io.reactivex.functions.Consumer;

public class CameraReviewActivity extends BaseFragment implements View.OnClickListener {

    private CameraInfo cameraInfo;
    private DeviceInfoResponse mDeviceInfoResponse;
    private DetailHolder detailHolder;

    private int width;
    private ViewPager viewPager;
    private CameraPageAdapter cameraPageAdapter;

    private Consumer<MjpegInputStream> connected = new Consumer<MjpegInputStream>() {
        @Override
        public void accept(MjpegInputStream mjpegInputStream) throws Exception {

        }
    };
    private Consumer<Throwable> connectFail = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_detail, container, false);
        detailHolder = new DetailHolder(mRootView);
        // The camera detail has no value slider or control button. INVISIBLE keeps the button's
        // space in the layout, while GONE removes the seek bar's space.
        detailHolder.getSeekBarDeviceValue().setVisibility(View.GONE);
        detailHolder.getBtnControl().setVisibility(View.INVISIBLE);
        viewPager = mRootView.findViewById(R.id.pager);
        // The adapter gets one page view, inflated against viewPager for its layout params but not
        // attached to it.
        cameraPageAdapter = new CameraPageAdapter(width, inflater.inflate(R.layout.item_camera_review, viewPager, false));
        viewPager.setAdapter(cameraPageAdapter);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = ((MainActivity) mActivity);
        // The device comes from DataManager, not from fragment arguments. onResume relies on this
        // field being set here first, and the fragment lifecycle runs onActivityCreated before
        // onResume.
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
        UtilViews.setIcon(mActivity, detailHolder,
                mDeviceInfoResponse.getDeviceInfo().getDeviceCategory(),
                "1");
        String deviceName = DeviceUtils.getDeviceName(mDeviceInfoResponse, mDeviceInfoResponse.getAttributeList());
        detailHolder.getTxtDeviceName().setText(deviceName);
        detailHolder.getTxtDeviceInfo().setText("");

        ImageView toolbarHome = activity.findViewById(R.id.iv_toolbar_icon);
        toolbarHome.setImageResource(R.drawable.animation_toolbar_return_icon);
        // Clicks on this icon reach onClick, which pops the back stack.
        toolbarHome.setOnClickListener(this);

        TextView toolbarTitle = activity.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(deviceName);

        ImageButton btnShowFavorite = activity.findViewById(R.id.btnShowFavorite);
        btnShowFavorite.setVisibility(View.INVISIBLE);

        ImageButton toolbarMenu = activity.findViewById(R.id.iv_toolbar_menu);
        toolbarMenu.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Built anew on each resume, so the credentials are decrypted again after every pause.
        this.cameraInfo = new CameraInfo(mDeviceInfoResponse);

        decodeConnectionInfo();
    }

    private void decodeConnectionInfo() {
        // Only attribute 600300 is acted on; its value is decrypted to "username:password" text.
        for (DeviceDTO.Attribute item : this.mDeviceInfoResponse.getAttributeList()) {
            long attrId = item.getAttribute();

            switch (String.valueOf(attrId)) {
                case "600300":
                    String encodeUserAndPassword = item.getValue().getValue();
                    SecurityUtils.decryptByAES(mActivity, new JsCallback() {
                        @Override
                        public void onResult(String result) {
                            // A result with no colon yields one element, so reading index 1 throws
                            // and the exception is logged below. With more colons, the password is
                            // only the part before the second colon.
                            String[] userAndPassword = result.split(":");
                            try {
                                cameraInfo.setIpCamUsername(userAndPassword[0]);
                                cameraInfo.setIpCamPassword(userAndPassword[1]);
                                // All four values are required; if any is empty, the adapter is
                                // not given camera info on this resume.
                                if (!TextUtils.isEmpty(cameraInfo.getIpCamLinkAddress())
                                        && !TextUtils.isEmpty(cameraInfo.getIpCamUsername())
                                        && !TextUtils.isEmpty(cameraInfo.getIpCamPassword())
                                        && !TextUtils.isEmpty(cameraInfo.getPort())) {
                                    cameraPageAdapter.setCameraInfo(cameraInfo, connected, connectFail);
                                }
                            } catch (IndexOutOfBoundsException e) {
                                Log.e(LOG_TAG, "[decodeConnectionInfo][600300][IndexOutOfBoundsException] " + e.getMessage());
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "[decodeConnectionInfo][600300][Exception] " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Log.e(LOG_TAG, "[settingDataToView][600300][onError] " + errorMessage);
                        }
                    }, encodeUserAndPassword, "YOUR_AES_KEY", "YOUR_AES_KEY");
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the stream when the fragment leaves the screen; the next onResume builds a new
        // CameraInfo and decodes it again.
        cameraPageAdapter.stopLoadStream();
    }

    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onClick(View v) {
        // Only the toolbar home icon registers this listener, so any click means going back.
        getFragmentManager().popBackStack();
    }
}
