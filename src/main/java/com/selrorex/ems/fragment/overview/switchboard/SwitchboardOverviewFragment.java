/*
 * Switchboard overview screen that shows an operation index and a safety index for the current
 * group, and opens the maintenance list, the diagnosis pages or an external guide. Views are
 * looked up in onCreateView, click listeners are attached in onViewCreated, and the two index
 * texts are emptied in onActivityCreated. Each onResume fetches both indices one after the other
 * and writes them into the texts once the chain completes. The clicks either push another fragment
 * over this one through changeFragment or open mGuideUrl in an outside app. mActivity, mRootView,
 * mGroupId, mGroupName and mGuideUrl are inherited from BaseOverviewFragment.
 */
package com.selrorex.ems.fragment.overview.switchboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.response.switchboard.HealthRuleIndexResponse;
import com.selrorex.ems.model.switchboard.HealthRuleIndexItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class SwitchboardOverviewFragment extends BaseOverviewFragment implements View.OnClickListener {
    private ConstraintLayout mMaintenanceListButton = null;
    private ConstraintLayout mMaintainGuideButton = null;
    private ConstraintLayout mOperationInfoButton = null;
    private TextView mOperationInfoTextView = null;
    private ConstraintLayout mSafetyInfoButton = null;
    private TextView mSafetyInfoTextView = null;
    /**
     * Last fetched indices; they are overwritten on each fetch, with null when the response
     * carries no data, and are read only in onComplete.
     */
    private HealthRuleIndexItem mOperationIndexItem = null;
    private HealthRuleIndexItem mSafetyIndexItem = null;

    public static SwitchboardOverviewFragment newInstance() {
        return new SwitchboardOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_switchboard, container, false);
        mMaintenanceListButton = mRootView.findViewById(R.id.maintenance_list_button);
        mMaintainGuideButton = mRootView.findViewById(R.id.maintain_guide_button);
        mOperationInfoButton = mRootView.findViewById(R.id.operation_info_button);
        mOperationInfoTextView = mRootView.findViewById(R.id.operation_info_text);
        mSafetyInfoButton = mRootView.findViewById(R.id.safety_info_button);
        mSafetyInfoTextView = mRootView.findViewById(R.id.safety_info_text);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMaintenanceListButton.setOnClickListener(this);
        mMaintainGuideButton.setOnClickListener(this);
        mOperationInfoButton.setOnClickListener(this);
        mSafetyInfoButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* 清空 健檢資訊 */
        mOperationInfoTextView.setText("");
        mSafetyInfoTextView.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the indices are fetched again each time the fragment resumes,
        // not only once.
        getHealthRuleIndex();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-visible change refreshes the toolbar, e.g. when popping the back
        // stack undoes the hide done in changeFragment.
        if (hidden == false) {
            updateActionBar();
        }
    }

    @Override
    public void onClick(View view) {
        // Views whose id is not listed here are ignored.
        switch (view.getId()) {
            case R.id.maintenance_list_button:
                onMaintenanceListButtonClick();
                break;
            case R.id.maintain_guide_button:
                onMaintainGuideButtonClick();
                break;
            case R.id.operation_info_button:
                onOperationInfoButtonClick();
                break;
            case R.id.safety_info_button:
                onSafetyInfoButtonClick();
                break;
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        // The cast requires the host to be MainActivity, or it throws ClassCastException.
        MainActivity mainActivity = (MainActivity)this.mActivity;
        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.GROUP, mGroupName);
        // just(dto) emits the single dto, and observeOn makes mainActivity.mLayoutObserver receive
        // it on the main thread, where it may touch views.
        Observable.just(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainActivity.mLayoutObserver);
    }

    @Override
    protected void changeFragment(int fragmentLayoutId, Fragment targetFragment) {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction fTransaction = manager.beginTransaction();

        // Whatever fragment currently sits in layoutContent is hidden rather than replaced, so its
        // state and view survive and come back on back press.
        Fragment currentFrag = manager.findFragmentById(R.id.layoutContent);
        fTransaction.hide(currentFrag).add(fragmentLayoutId, targetFragment).addToBackStack(null);

        // commitAllowingStateLoss does not throw if the host has already saved its state; the
        // transaction can then be lost if the activity is restored.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * get health rule index - 取得目前系統健檢資訊
     * 取得 設備 狀況
     */
    private void getHealthRuleIndex() {
        // The operation request runs first; flatMap stores its data and only then starts the
        // safety request, so a failure in the first skips the second and goes straight to onError.
        // The diagnosis type is sent as its enum ordinal.
        CommonAPIManager.getInstance(mActivity).getHealthRuleIndex(mGroupId, DiagnosisInfoFragment.DiagnosisType.OPERATION.ordinal())
                .flatMap(response -> {
                    mOperationIndexItem = response.data;
                    return CommonAPIManager.getInstance(mActivity).getHealthRuleIndex(mGroupId, DiagnosisInfoFragment.DiagnosisType.SAFETY.ordinal());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HealthRuleIndexResponse>(mActivity) {
                    @Override
                    protected void onSuccess(HealthRuleIndexResponse response) {
                        // Only the safety response reaches the observer; the operation item was
                        // already stored inside flatMap.
                        mSafetyIndexItem = response.data;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // onError ends the stream, so onComplete does not run and the texts keep
                        // whatever they showed before.
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        /* 設定 健檢資訊 */
                        if (mOperationIndexItem != null) {
                            // Title, a line break, then the index with two decimals and a percent
                            // sign: title "A" with index 87.456 gives "A\n87.46%".
                            mOperationInfoTextView.setText(String.format(Locale.TAIWAN, "%s\n%.2f%%", mOperationIndexItem.getTitle(), mOperationIndexItem.getIndex()));
                        }
                        if (mSafetyIndexItem != null) {
                            mSafetyInfoTextView.setText(String.format(Locale.TAIWAN, "%s\n%.2f%%", mSafetyIndexItem.getTitle(), mSafetyIndexItem.getIndex()));
                        }
                    }
                });
    }

    /**
     * 維護清單按鈕點選
     */
    private void onMaintenanceListButtonClick() {
        changeFragment(R.id.layoutContent, MaintenanceListFragment.newInstance());
    }

    /**
     * 維護指南按鈕點選
     */
    private void onMaintainGuideButtonClick() {
        // With an empty or null URL the click does nothing.
        if (TextUtils.isEmpty(mGuideUrl) == false) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mGuideUrl));
            startActivity(intent);
        }
    }

    /**
     * 營運指標按鈕點選
     */
    private void onOperationInfoButtonClick() {
        // Uses the same OPERATION type whose ordinal was sent in getHealthRuleIndex, so the page
        // matches the shown index.
        changeFragment(R.id.layoutContent, DiagnosisInfoFragment.newInstance(DiagnosisInfoFragment.DiagnosisType.OPERATION));
    }

    /**
     * 安全指標按鈕點選
     */
    private void onSafetyInfoButtonClick() {
        changeFragment(R.id.layoutContent, DiagnosisInfoFragment.newInstance(DiagnosisInfoFragment.DiagnosisType.SAFETY));
    }


}
