/*
 * Shows the abnormal records from the group's health index. onCreateView sets up a divided list
 * and an empty-text view. Once the activity exists, onActivityCreated titles the toolbar by type,
 * then loads the health index on an I/O thread, parses it with Gson and keeps only its history.
 * Both success and any failure end in show(), which hides the progress bar, fills the adapter and
 * shows the empty text when no records came back. The load's Disposable is kept so the answer is
 * dropped once the view is destroyed.
 */
package com.selrorex.ems.activity.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.HealthValueVO;
import com.selrorex.ems.service.ApiRequestManager;

import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Response;

/**
 * The abnormal records of the selected group's operation (TYPE "0") or safety (TYPE "1") health,
 * newest first, as the health index answer lists them.
 */
public class HealthLogFragment extends BaseHealthFragment {
    private String mType;
    private HealthAdapter mAdapter;
    private TextView mEmptyText;
    private Disposable mLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TYPE argument must be supplied, because getArguments is called without a null check.
        mType = getArguments().getString(HealthInfoFragment.TYPE);
        View view = inflater.inflate(R.layout.fragment_health_log, container, false);
        mEmptyText = view.findViewById(R.id.health_log_empty);
        RecyclerView list = view.findViewById(R.id.health_log_list);
        // mActivity is already set, because BaseHealthFragment assigns it in onAttach, which runs
        // before onCreateView.
        mAdapter = new HealthAdapter(inflater, mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // RUNNING selects the operation title; any other type gets the safety title.
        String title = getString(HealthInfoFragment.RUNNING.equals(mType)
                ? R.string.health_operationalDiagnosticAbnormalRecord : R.string.health_safetyDiagnosisAbnormalRecord);
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, title))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((MainActivity) mActivity).mLayoutObserver);

        mProgressBar.show();
        // Turned into a String on the main thread before the callable runs on the I/O thread.
        String groupId = String.valueOf(mGroupId);
        mLoad = Observable.fromCallable(() -> {
            Response response = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.GET_HEALTH_INDEX).getHealthIndex(groupId, mType);
            // A missing answer and missing data are both thrown as IOException. They then take the
            // error path and show an empty list instead of failing on the main thread.
            if (response == null) throw new IOException("no answer");
            HealthValueVO vo = new Gson().fromJson(response.body().string(), HealthValueVO.class);
            if (vo == null || vo.getData() == null) throw new IOException("no data");
            return vo.getData().getHistory();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> show(null));
    }

    /**
     * null shows an empty list, because the adapter turns null into an empty list; the empty text
     * then becomes visible.
     */
    private void show(List<HealthValueVO.History> history) {
        mProgressBar.hide();
        mAdapter.setHistoryVOList(history);
        // Needed here because setHistoryVOList does not refresh the list itself.
        mAdapter.notifyDataSetChanged();
        mEmptyText.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Stops the answer from reaching show() after the views are gone. mLoad is assigned in
        // onActivityCreated, which always runs before onDestroyView.
        mLoad.dispose();
        super.onDestroyView();
    }
}
