/*
 * Shows one motor passed in through the fragment arguments: its name, and an icon that is dimmed
 * or left full depending on the motor's status. On every resume it flattens the motor's cascade
 * devices into single devices and sends one device-info request per device. Once that stream ends
 * it builds the list. Tapping a row hands that device's response to DataManager and replaces this
 * screen with the detail list. onCreate must read the argument before onCreateView and
 * getDeviceInfo dereference mSelectedItem, so the fragment needs to be built with
 * newInstance(MotorStatusVo).
 */
package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.adapter.equipment.EquipmentDetailListAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 設備詳細頁面
 * use: set motor name, icon (Gray or Color), select device event
 */
public class EquipmentDetailFragment extends BaseFragment {
    private ImageView mIconIV = null;
    private ImageView mDisIconIV = null;
    private TextView mEquipmentNameTV = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Read from the arguments in onCreate. onCreateView and getDeviceInfo both read its motor
     * without a null check.
     */
    private MotorStatusVo mSelectedItem = null;
    /**
     * The adapter's rows: every single device under every cascade device, in stream order. It is
     * replaced with a new list on each resume.
     */
    private List<CascadeDeviceVo> mDeviceList = null;
    /**
     * Responses in arrival order, not device order. It can hold fewer entries than mDeviceList
     * when some requests fail.
     */
    private List<DeviceInfoResponse> mDeviceInfoList = null;


    public EquipmentDetailFragment() {
    }

    /**
     * @return A new instance of fragment EquipmentDetailFragment.
     */
    public static EquipmentDetailFragment newInstance() {
        return new EquipmentDetailFragment();
    }

    /**
     * The motor is stored under the key "item", which onCreate reads back. Because it goes through
     * the arguments Bundle, it is still there when the fragment is recreated.
     */
    public static EquipmentDetailFragment newInstance(MotorStatusVo item) {
        EquipmentDetailFragment fragment = new EquipmentDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSelectedItem = (MotorStatusVo) getArguments().getSerializable("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = mRootView = inflater.inflate(R.layout.fragment_equipment_detail, null, false);

        mIconIV = view.findViewById(R.id.equipment_detail_icon_iv);
        mDisIconIV = view.findViewById(R.id.equipment_detail_dis_icon_iv);
        mEquipmentNameTV = view.findViewById(R.id.equipment_detail_name_tv);
        mRecyclerView = view.findViewById(R.id.equipment_detail_recycler_view);

        mIconIV.setImageResource(R.drawable.d_c_motor);
        // Needs a motor with a name.
        mEquipmentNameTV.setText(mSelectedItem.getMotor().getName());

        // A nonzero status hides the overlay icon and leaves the main icon opaque. Status 0 keeps
        // the overlay visible and fades the main icon to 30% alpha.
        if (mSelectedItem.getStatus() != 0) {
            mDisIconIV.setVisibility(View.GONE);
        } else {
            mIconIV.setAlpha(0.3f);
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be MainActivity.
        MainActivity main = (MainActivity) mActivity;
        // Publishes the toolbar state (back icon plus the equipment title) to the activity's
        // layout observer, delivered on the main thread.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, mActivity.getString(R.string.toolbar_equipment_title)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(main.mLayoutObserver);

        // Only the layout manager is set here. The adapter is attached later by initAdapter, once
        // the requests have finished.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means coming back from the detail screen reloads
        // the list.
        getDeviceInfo();
    }

    private void getDeviceInfo() {
        // Fresh lists on each call keep repeated resumes from adding duplicates.
        mDeviceList = new ArrayList<>();
        mDeviceInfoList = new ArrayList<>();

        // Flattens the motor into cascade devices and then into single devices, recording each
        // device in mDeviceList, and sends one getDeviceInfo request per device. A failed request
        // ends the stream only after the others answered (errors delayed).
        Observable.fromIterable(mSelectedItem.getMotor().getDevices())
                .flatMap(cascadeDeviceVo -> {
                    mDeviceList.addAll(cascadeDeviceVo.getDevices());
                    return Observable.fromIterable(cascadeDeviceVo.getDevices());
                })
                .flatMap(deviceVo -> {
                    // The attribute string depends on the category name and the device type. The
                    // category must already be set on the device, which EquipmentSubMotorFragment
                    // copies from its cascade device.
                    String attributes = DeviceManager.getInstance(mActivity).getDetailAttributesString(deviceVo.getCategory().name(), deviceVo.getDeviceType());
                    return ISASManager.getInstance(mActivity).getDeviceInfo(mUserAccount, deviceVo.getDeviceId(), attributes);
                }, true)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new BaseObserver<DeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(DeviceInfoResponse response) {
                        mDeviceInfoList.add(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The adapter is built only once every request has answered, so the rows
                        // appear together.
                        initAdapter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is shown, and the list is built with the devices that answered.
                        super.onError(e);
                        onComplete();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error err) {
                        super.onFailure(err);
                    }
                });
    }

    private void initAdapter() {
        // The rows come from mDeviceList, not from the responses, so a device whose request failed
        // still shows up.
        EquipmentDetailListAdapter adapter = new EquipmentDetailListAdapter(mActivity, mDeviceList);
        adapter.setCallback((equipment, position) -> {
            // The tapped device's own response (responses arrive in any order, and a failed request
            // has none) is passed on through DataManager before the detail screen replaces this one.
            DeviceInfoResponse device = null;
            for (DeviceInfoResponse info : mDeviceInfoList) {
                // There is no break, so if two responses carry the same id, the last one wins.
                if (info.getDeviceInfo().getDeviceId().equals(equipment.getDeviceId())) device = info;
            }
            // A tap on a device without a response does nothing.
            if (device == null) return;
            DataManager.getInstance().setDeviceInformation(device);
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layoutContent, new DetailListActivity())
                    .addToBackStack("")
                    .commit();
        });
        mRecyclerView.setAdapter(adapter);
    }
}
