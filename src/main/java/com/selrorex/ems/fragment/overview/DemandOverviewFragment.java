/*
 * Lists the group's demand meters and opens a meter's demand chart on tap. The adapter and list
 * are set up once in onActivityCreated. onResume requests the meters again each time the page
 * comes back, so the list follows the backend. An empty answer or an error shows the not-found
 * view instead.
 */
package com.selrorex.ems.fragment.overview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.DemandFullChartActivity;
import com.selrorex.ems.adapter.overview.OverviewTextListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.ReportMetersResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

/** The demand meters of the group; a tap opens today's demand chart of that meter. */
public class DemandOverviewFragment extends BaseOverviewFragment {
    private OverviewTextListAdapter<ReportMetersResponse.Meter> mListAdapter = null;

    public static DemandOverviewFragment newInstance() {
        return new DemandOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each row shows two texts: the meter's name and a fixed "today" label from resources.
        mListAdapter = new OverviewTextListAdapter<>(mActivity,
                m -> new String[]{m.getMeterName(), getString(R.string.overview_demand_today)});
        mListAdapter.setListener(this::openDemandChart);
        RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group id is passed to this call as a string. onResume runs after onActivityCreated
        // has built mListAdapter, which the callbacks rely on.
        BackendAPIManager.getInstance(mActivity).getReportMeters(String.valueOf(mGroupId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportMetersResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ReportMetersResponse response) {
                        mListAdapter.update(response.data);
                        // With no meters, the not-found view is shown and its shared text is
                        // replaced by the demand-specific message.
                        if (response.data.isEmpty()) {
                            showNotFoundView();
                            mSharedEmptyTextView.setText(R.string.message_feature_demand_no_meter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base observer's own error handling, the not-found view takes
                        // the list's place.
                        showNotFoundView();
                    }
                });
    }

    private void openDemandChart(ReportMetersResponse.Meter meter) {
        // The chart screen receives the device id, meter id and meter name as extras under its own
        // keys.
        Intent intent = new Intent(mActivity, DemandFullChartActivity.class);
        intent.putExtra(DemandFullChartActivity.KEY_DEVICE_ID, meter.getDeviceId());
        intent.putExtra(DemandFullChartActivity.KEY_METER_ID, meter.getMeterId());
        intent.putExtra(DemandFullChartActivity.KEY_METER_NAME, meter.getMeterName());
        startActivity(intent);
    }
}
