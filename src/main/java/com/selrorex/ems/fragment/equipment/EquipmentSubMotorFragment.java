/*
 * Motor tab of the equipment list. getEquipmentList asks the backend for the motor statuses of
 * mGroupId. On success the motors are sorted by name, each cascade device's category and
 * subcategory are copied onto its child devices, the count goes to checkListSize, and the adapter
 * is rebuilt. Tapping a motor opens EquipmentDetailFragment for it, which relies on those copied
 * categories. mRecyclerView, mRefreshLayout and mGroupId come from EquipmentSubBaseFragment.
 */
package com.selrorex.ems.fragment.equipment;

import com.selrorex.ems.R;
import com.selrorex.ems.adapter.equipment.EquipmentSubMotorListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.MotorStatusResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 設備列表(馬達)
 * use: show motorStatus, click item event
 */
public class EquipmentSubMotorFragment extends EquipmentSubBaseFragment {
    private EquipmentSubMotorListAdapter mAdapter = null;
    /**
     * Holds the motors in name order, with categories already copied down to every device.
     */
    private List<MotorStatusVo> mDataList = null;

    public EquipmentSubMotorFragment() {
    }

    /**
     * @return A new instance of fragment EquipmentSubMotorFragment.
     */
    public static EquipmentSubMotorFragment newInstance() {
        return new EquipmentSubMotorFragment();
    }

    @Override
    protected void getEquipmentList() {
        // Callbacks are moved to the main thread because they touch the adapter and the refresh
        // layout.
        BackendAPIManager.getInstance(mActivity).getMotorStatus(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MotorStatusResponse>(mActivity) {
                    @Override
                    protected void onSuccess(MotorStatusResponse response) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(Observable.fromIterable(response.getDataList())
                                .sorted((motor1, motor2) -> motor1.getMotor().getName().compareTo(motor2.getMotor().getName()))
                                .toList()
                                .subscribe(equipments -> {
                                    // None of these inner streams name a scheduler, so they run at
                                    // once on this thread. mDataList is therefore set, and the
                                    // categories copied, before checkListSize below runs.
                                    mDataList = equipments;
                                    // copy each cascade device's category onto its child devices
                                    compositeDisposable.add(Observable.fromIterable(mDataList)
                                            .forEach(motor -> Observable.fromIterable(motor.getMotor().getDevices())
                                                    .forEach(cascadeDevice -> Observable.fromIterable(cascadeDevice.getDevices())
                                                            .forEach(deviceVo -> {
                                                                // EquipmentDetailFragment later calls
                                                                // getCategory().name() on each device, so it depends
                                                                // on this copy.
                                                                deviceVo.setCategory(cascadeDevice.getCategory());
                                                                deviceVo.setSubCategory(cascadeDevice.getSubCategory());
                                                            }))));
                                }));
                        checkListSize(mDataList.size());
                        initAdapter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The pull-to-refresh spinner stops only on completion.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error err) {
                        super.onFailure(err);
                    }
                });
    }

    @Override
    protected void initAdapter() {
        mAdapter = new EquipmentSubMotorListAdapter(mActivity, mDataList);
        mAdapter.setCallback((equipment, position) -> {
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layoutContent, EquipmentDetailFragment.newInstance(equipment))
                    .addToBackStack(null)
                    .commit();
        });
        mRecyclerView.setAdapter(mAdapter);
    }
}
