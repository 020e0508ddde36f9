/*
 * Shows every light scenario of the group in a two-column grid and runs one when it is tapped.
 * onResume loads the scenarios grouped by area and flattens them into a single list. runScenario
 * sends the control request; once it succeeds, it marks the tapped scenario as the only selected
 * one and shows the server's message.
 */
package com.selrorex.ems.fragment.overview.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.LightOverviewScenarioListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.LightScenarioAreaData;
import com.selrorex.ems.http.dto.LightScenarioData;
import com.selrorex.ems.http.response.GroupByAreaLightScenariosResponse;
import com.selrorex.ems.http.response.LightScenarioControlResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The light scenarios of the group (all areas), shown under the cluster controls of the light
 * page (fragment_overview_light_cluster holds it); a tap runs the scenario and marks it.
 */
public class LightOverviewScenarioFragment extends BaseOverviewFragment {
    private LightOverviewScenarioListAdapter mListAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_light_scenario, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListAdapter = new LightOverviewScenarioListAdapter(mActivity);
        mListAdapter.setListener(this::runScenario);
        RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_view);
        // Two columns. The adapter and listener are set once here, before onResume fills them.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        BackendAPIManager.getInstance(mActivity).getGroupByAreaLightScenarios(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroupByAreaLightScenariosResponse>(mActivity) {
                    @Override
                    protected void onSuccess(GroupByAreaLightScenariosResponse response) {
                        // Areas are concatenated in answer order, each keeping its scenarios'
                        // order, so area boundaries are lost. For example, areas with 2 and 3
                        // scenarios give one list of 5.
                        List<LightScenarioData> list = new ArrayList<>();
                        for (LightScenarioAreaData area : response.data) {
                            list.addAll(area.scenarioVos);
                        }
                        mListAdapter.update(list);
                        // The shared empty view is updated on every load from whether the
                        // flattened list is empty.
                        updateListEmptyView(list.isEmpty());
                    }
                });
    }

    private void runScenario(LightScenarioData scenario) {
        // Marks change only in onSuccess, so a run that fails leaves the previous selection as it
        // was.
        BackendAPIManager.getInstance(mActivity).lightCtrlByScenarioId(scenario.scenarioId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LightScenarioControlResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LightScenarioControlResponse response) {
                        for (LightScenarioData data : mListAdapter.getDataList()) {
                            // The comparison is by reference: only the very object passed to
                            // runScenario becomes selected, and every other item in the adapter's
                            // list is cleared.
                            data.selected = data == scenario;
                        }
                        // A full refresh, since both the old mark and the new one may have moved.
                        mListAdapter.notifyDataSetChanged();
                        Snackbar.make(mRootView, response.getMsg(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
