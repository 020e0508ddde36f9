/*
 * Shows the group's light clusters by area: the spinner lists the areas and a two-column grid
 * shows the clusters of the chosen area. On each resume getAreaDataList reloads the areas into
 * mAreaList and the spinner, and a spinner selection loads that area's clusters into the grid. The
 * dimming slider and the on and off buttons all go through sendCommand, which sends one command
 * per cluster selected in the grid, records the sent value on those clusters when the backend
 * accepts it, and then returns the slider to 0 and resets the list adapter.
 */
package com.selrorex.ems.fragment.overview.light;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.LightOverviewClusterListAdapter;
import com.selrorex.ems.adapter.overview.LightOverviewClusterSpinnerAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.LightClusterAreaData;
import com.selrorex.ems.http.dto.LightClusterCommandData;
import com.selrorex.ems.http.dto.LightClusterData;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.GroupByAreaLightClustersResponse;
import com.selrorex.ems.http.response.LightClusterControlResponse;
import com.selrorex.ems.http.response.LightClustersResponse;
import com.selrorex.ems.view.LightClusterDimmingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LightOverviewClusterFragment extends BaseOverviewFragment implements View.OnClickListener {
    private static final long COMMAND_DIMMING_ATTR_ID = 100800L; // 調光
    private static final long COMMAND_SWITCH_ATTR_ID = 101000L; // 開關

    private Spinner mAreaSpinner = null;
    private LightClusterDimmingView mDimmingView = null;
    private ImageButton mCtrlOnButton = null;
    private ImageButton mCtrlOffButton = null;
    private RecyclerView mRecyclerView = null;
    private LightOverviewClusterSpinnerAdapter mSpinnerAdapter = null;
    private LightOverviewClusterListAdapter mListAdapter = null;
    /**
     * Areas in the order handed to the spinner adapter, so a spinner position indexes this list;
     * null until the first load succeeds.
     */
    private List<LightClusterAreaData> mAreaList = null;

    public static LightOverviewClusterFragment newInstance() {
        return new LightOverviewClusterFragment();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_overview_light_cluster, container, false);

        mAreaSpinner = mRootView.findViewById(R.id.overview_lighting_area_spinner);
        mDimmingView = mRootView.findViewById(R.id.overview_light_cluster_dimming_view);
        mCtrlOnButton = mRootView.findViewById(R.id.overview_light_cluster_on_button);
        mCtrlOffButton = mRootView.findViewById(R.id.overview_light_cluster_off_button);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each slider change sends a dimming command to the selected clusters right away.
        mDimmingView.setListener(progress -> {
            // 10 * progress -> 燈具步進值
            int value = progress * Constants.LIGHT_DIMMING_SCALE;
            this.sendCommand(COMMAND_DIMMING_ATTR_ID, value);
        });

        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        mCtrlOnButton.setOnClickListener(this);
        mCtrlOffButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner listener calls mListAdapter, so both adapters are created here, before
        // onResume starts loading.
        this.initSpinner();
        this.initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Areas reload on every resume.
        this.getAreaDataList();
    }

    @Override
    protected void showNotFoundView() {
        // After the base shows the shared empty view, its text gets this screen's colour and the
        // no-cluster message.
        super.showNotFoundView();

        mSharedEmptyTextView.setTextColor(Color.parseColor("#E6E6E6"));
        mSharedEmptyTextView.setText(R.string.message_feature_light_no_cluster);
    }

    @Override
    public void onClick(View view) {
        // The on button sends switch value 1 and the off button sends 0.
        switch (view.getId()) {
            case R.id.overview_light_cluster_off_button:
                this.onCtrlOffClick();
                break;
            case R.id.overview_light_cluster_on_button:
                this.onCtrlOnClick();
                break;
            default:
                break;
        }
    }

    private void initSpinner() {
        mSpinnerAdapter = new LightOverviewClusterSpinnerAdapter(mActivity);
        mAreaSpinner.setAdapter(mSpinnerAdapter);
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mAreaList because the spinner adapter was filled from that
                // same list.
                LightClusterAreaData dto = mAreaList.get(position);
                mListAdapter.update(dto.clusterVos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initRecyclerView() {
        mListAdapter = new LightOverviewClusterListAdapter(mActivity);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
    }

    /**
     * Loads all of the group's clusters into the grid without area grouping; an empty result first
     * empties the grid, then shows the not-found view.
     */
    private void getDataList() {
        BackendAPIManager
            .getInstance(mActivity)
            .getLightClusters(mGroupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<LightClustersResponse>(mActivity) {
                @Override
                protected void onSuccess(LightClustersResponse response) {
                    mListAdapter.update(response.data);
                    if (response.data.isEmpty()) {
                        showNotFoundView();
                    }
                }

                @Override
                protected void onFailure(BaseResponse.Error error) {
                    // A failed response only shows a short message and leaves the grid as it was.
                    Snackbar
                        .make(mRootView, statusMsg, Snackbar.LENGTH_SHORT)
                        .show();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A transport error shows the not-found view.
                    showNotFoundView();
                }
            });
    }

    private void getAreaDataList() {
        BackendAPIManager
            .getInstance(mActivity)
            .getGroupByAreaLightClusters(mGroupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<GroupByAreaLightClustersResponse>(mActivity) {
                @Override
                protected void onSuccess(GroupByAreaLightClustersResponse response) {
                    mAreaList = response.data;
                    mSpinnerAdapter.update(mAreaList);
                    // A reload that keeps the spinner's position fires no selection, so the grid
                    // takes that area's reloaded clusters here (none when the list is empty).
                    int position = mAreaSpinner.getSelectedItemPosition();
                    // The bounds check covers no selection (-1) and a position past the end of a
                    // shorter reloaded list.
                    if (position >= 0 && position < mAreaList.size()) {
                        mListAdapter.update(mAreaList.get(position).clusterVos);
                    }
                    if (mAreaList.isEmpty()) {
                        mListAdapter.update(new ArrayList<>());
                        showNotFoundView();
                    }
                }

                @Override
                protected void onFailure(BaseResponse.Error error) {
                    Snackbar
                        .make(mRootView, statusMsg, Snackbar.LENGTH_SHORT)
                        .show();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showNotFoundView();
                }
            });
    }

    private void sendCommand(long attrId, int value) {
        // Commands target only the clusters currently selected in the grid.
        List<LightClusterData> list = mListAdapter.getSelectedList();
        List<LightClusterCommandData> commandDataList = new ArrayList<>();
        for (LightClusterData item : list) {
            // Every command carries the same attribute and value, e.g. the off button with two
            // clusters selected sends two commands with the switch attribute and value 0.
            commandDataList.add(new LightClusterCommandData(item.clusterId, attrId, value));
        }

        // With nothing selected no request is sent and no reset runs, so the slider keeps its
        // position.
        if (commandDataList.isEmpty()) return;

        BackendAPIManager
            .getInstance(mActivity)
            .lightCtrlByClusterIds(commandDataList)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<LightClusterControlResponse>(mActivity) {
                @Override
                protected void onSuccess(LightClusterControlResponse response) {
                    // The clusters now hold the sent state; resetView redraws their rows.
                    for (LightClusterData item : list) {
                        // Any attribute other than the switch one is recorded as a dimming value.
                        if (attrId == COMMAND_SWITCH_ATTR_ID) {
                            item.onOff = value;
                        } else {
                            item.dimming = value;
                        }
                    }
                    Snackbar
                        .make(mRootView, statusMsg, Snackbar.LENGTH_SHORT)
                        .show();
                }

                @Override
                protected void onFailure(BaseResponse.Error error) {
                    Snackbar
                        .make(mRootView, statusMsg, Snackbar.LENGTH_SHORT)
                        .show();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // An error clears the slider and resets the list adapter, as completion does.
                    resetView();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    resetView();
                }
            });
    }

    /**
     * Returns the slider to 0 and resets the list adapter; runs when a sent command's stream ends,
     * by completion or by error.
     */
    private void resetView() {
        mDimmingView.setProgress(0);
        mListAdapter.reset();
    }

    private void onCtrlOnClick() {
        sendCommand(COMMAND_SWITCH_ATTR_ID, 1);
    }

    private void onCtrlOffClick() {
        sendCommand(COMMAND_SWITCH_ATTR_ID, 0);
    }
}
