package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;

/**
 * A page of the equipment tabs: a pull-to-refresh list with the shared empty view. Loads the list when
 * its view is ready and on every pull.
 */
public abstract class EquipmentSubBaseFragment extends BaseFragment {
    protected SwipeRefreshLayout mRefreshLayout = null;
    protected RecyclerView mRecyclerView = null;

    protected abstract void getEquipmentList();

    protected abstract void initAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_equipment_sub, container, false);
        mRefreshLayout = mRootView.findViewById(R.id.equipment_refresh_layout);
        mRecyclerView = mRootView.findViewById(R.id.equipment_recycler_view);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRefreshLayout.setOnRefreshListener(this::getEquipmentList);
        mRefreshLayout.setRefreshing(true);
        getEquipmentList();
        updateActionBar();
    }

    /**
     * Every BaseFragment hides the plan icon as it starts, and the tabs start after the equipment
     * page, so they show it.
     */
    @Override
    protected void updateActionBar() {
        mToolbarPlanIconView.setVisibility(View.VISIBLE);
    }

    /** Shows the shared empty view when the list has no rows. */
    protected void checkListSize(int size) {
        updateListEmptyView(size == 0);
    }
}
