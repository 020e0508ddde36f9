/*
 * A dialog that lists a device's learned IR codes and sends the one the user taps. Each time it is
 * shown, it fetches the code list on an I/O thread and puts the code names into a plain list.
 * mCodes and mAdapter are refilled together in the same order, so a tapped row's position picks
 * the matching code. A tap posts that code's id for the device, and the dialog's status line
 * reports the outcome of each fetch and each send.
 */
package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.IrControlResponse;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.ir.IRListResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * IR remote of an IR transceiver (ext 36/361/362): lists the device's learned IR codes
 * (API_URL ir_list_all) each time it is shown; tapping one sends it (ISAS ir_control).
 */
public class IRTransceiver extends Dialog {
    protected final Activity mActivity;
    protected final String mDeviceId;
    private final TextView mStatus;
    /**
     * Holds the codes in the same order as the names in mAdapter. The click listener looks a code
     * up by row position, so the two lists must always be refilled together.
     */
    private final List<IRListResponse.IR> mCodes = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    public IRTransceiver(Activity activity, DeviceInfoResponse deviceInfoResponse, DevicesListItemHolder display) {
        super(activity);
        mActivity = activity;
        // Read once here; every list fetch and every send targets this device id.
        mDeviceId = deviceInfoResponse.getDeviceInfo().getDeviceId();
        // Must come before setContentView, because Android rejects a window feature requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ir_transceiver);
        ((TextView) findViewById(R.id.ir_title)).setText(
                DeviceUtils.getDeviceName(deviceInfoResponse, deviceInfoResponse.getAttributeList()));
        mStatus = findViewById(R.id.ir_status);
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.ir_code_list);
        list.setAdapter(mAdapter);
        // The row position indexes mCodes directly. This holds only because show() adds the names
        // to the adapter in mCodes order.
        list.setOnItemClickListener((parent, view, position, id) -> send(mCodes.get(position)));
        findViewById(R.id.ir_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // The dialog appears first and fills in once the answer arrives. Clearing the status drops
        // the result left over from the last time it was shown.
        super.show();
        mStatus.setText("");
        // The blocking request runs on the io scheduler, and the answer is handled on the main
        // thread because it touches views. If the call returns null, fromCallable signals an
        // error, so the failure text is shown. The error message goes through String.valueOf, so a
        // null message prints as "null".
        Observable.fromCallable(() -> ApiManager.getInstance().irListAllResponse(mDeviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Replaces the old codes instead of appending to them, so reopening the dialog
                    // does not list the same code twice.
                    mCodes.clear();
                    mCodes.addAll(response.getIr_list());
                    mAdapter.clear();
                    for (IRListResponse.IR code : mCodes) mAdapter.add(code.getIr_name());
                    // Only an empty answer writes a status here; otherwise the status stays blank.
                    if (mCodes.isEmpty()) mStatus.setText(R.string.devices_ir_empty);
                }, error -> mStatus.setText(mActivity.getString(R.string.devices_ir_failed, String.valueOf(error.getMessage()))));
    }

    private void send(IRListResponse.IR code) {
        // The stored account is decrypted again for every tap and used as the user for the control
        // request.
        String user = Util.AESDecrypt(mActivity, Preference.account);
        // The code's id is sent as a string. Results are observed on the main thread because both
        // callbacks write to mStatus.
        ISASManager.getInstance(mActivity).postIrControl(user, mDeviceId, String.valueOf(code.getIr_id()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IrControlResponse>(mActivity) {
                    @Override
                    protected void onSuccess(IrControlResponse response) {
                        // Names the code that was sent, so after several taps the user can tell
                        // which one succeeded.
                        mStatus.setText(mActivity.getString(R.string.devices_ir_sent, code.getIr_name()));
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        mStatus.setText(mActivity.getString(R.string.devices_ir_failed, error.getMessage()));
                    }
                });
    }
}
