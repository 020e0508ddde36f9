/*
 * Shows the group's production lines in a spinner and the stations of the chosen line in a list,
 * with a sort mode for reordering them. onResume loads the lines. Selecting one calls showLine,
 * which stores it in mLine, leaves sort mode and lists its stations. The sort button switches the
 * same RecyclerView to a draggable copy of the stations. Pressing the button again posts the new
 * order, fetches the line again and shows the fresh stations. mLine and mSorting are the state
 * shared by the button, the drag callback and the save step.
 */
package com.selrorex.ems.fragment.overview.manufacture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.manufacture.ProductionLineSpinnerAdapter;
import com.selrorex.ems.adapter.overview.manufacture.SortStationListAdapter;
import com.selrorex.ems.adapter.overview.manufacture.StationListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.manufacture.GroupProductionLineResponse;
import com.selrorex.ems.http.response.manufacture.ProductionLineInfoResponse;
import com.selrorex.ems.model.manufacture.ProductionInfoItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Production lines of the group: pick a line to see its stations' outputs and FTY. "Sort" shows
 * the stations to drag into a new order; "Save" stores the order and shows the line again.
 */
public class ManufactureOverviewFragment extends BaseOverviewFragment {
    private Spinner mSpinner = null;
    private RecyclerView mRecyclerView = null;
    private Button mSortButton = null;
    private ProductionLineSpinnerAdapter mSpinnerAdapter = null;
    private StationListAdapter mStationListAdapter = null;
    private SortStationListAdapter mSortListAdapter = null;
    private ItemTouchHelper mTouchHelper = null;
    /**
     * The line currently shown. It stays null until the spinner first selects a line, which the
     * sort button checks before entering sort mode.
     */
    private ProductionInfoItem mLine = null;
    /**
     * True while the sort adapter is attached; it also gates long-press dragging.
     */
    private boolean mSorting = false;

    public static ManufactureOverviewFragment newInstance() {
        return new ManufactureOverviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_manufacture, container, false);
        mSpinner = mRootView.findViewById(R.id.spinner);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mSortButton = mRootView.findViewById(R.id.manufacture_sort_button);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSpinnerAdapter = new ProductionLineSpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection replaces mLine and, through showLine, drops any unsaved sort
                // order.
                showLine(mSpinnerAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mStationListAdapter = new StationListAdapter(mActivity);
        mSortListAdapter = new SortStationListAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mStationListAdapter);
        // Drag directions are up and down only. The swipe directions are 0, so onSwiped is never
        // reached.
        mTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Moves the row within the sort adapter's own copy. This is reached only in sort
                // mode, because long-press drag is enabled only then.
                mSortListAdapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return mSorting;
            }
        });
        // The helper stays attached across adapter swaps, since setSorting changes the adapter but
        // not the RecyclerView.
        mTouchHelper.attachToRecyclerView(mRecyclerView);
        mSortButton.setOnClickListener(v -> {
            if (mSorting) {
                saveOrder();
            } else if (mLine != null) {
                // The stations are copied into a new list, so dragging reorders the copy and mLine
                // keeps the server order until a save succeeds.
                mSortListAdapter.update(new ArrayList<>(mLine.getStations()));
                setSorting(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BackendAPIManager.getInstance(mActivity).getGroupLineKanbans(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroupProductionLineResponse>(mActivity) {
                    @Override
                    protected void onSuccess(GroupProductionLineResponse response) {
                        mSpinnerAdapter.update(response.data);
                        if (response.data.isEmpty()) {
                            showNotFoundView();
                            mSharedEmptyTextView.setText(R.string.message_feature_manufacture_no_line);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNotFoundView();
                    }
                });
    }

    private void showLine(ProductionInfoItem line) {
        mLine = line;
        // Leaving sort mode here also discards any dragged order that was not saved.
        setSorting(false);
        mStationListAdapter.update(line.getStations());
    }

    private void setSorting(boolean sorting) {
        mSorting = sorting;
        mSortButton.setText(sorting ? R.string.overview_manufacture_save : R.string.overview_manufacture_sort);
        mRecyclerView.setAdapter(sorting ? mSortListAdapter : mStationListAdapter);
    }

    private void saveOrder() {
        List<Long> order = new ArrayList<>();
        // Station ids are collected in the dragged order. For example, stations with ids 7, 3 and
        // 9 dragged into the order 9, 7, 3 post [9, 7, 3].
        for (ProductionInfoItem.StationItem item : mSortListAdapter.getDataList()) {
            order.add(item.getStationId());
        }
        // The line id is read before the requests run, so the re-fetch asks for the line whose
        // order is being saved.
        long lineId = mLine.getProductionLineId();
        // The line info is fetched only after the sort post succeeds; the post's own answer is
        // ignored.
        BackendAPIManager.getInstance(mActivity).postSortProductionLineStation(order)
                .flatMap(response -> BackendAPIManager.getInstance(mActivity).getProductionLineInfo(lineId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ProductionLineInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(ProductionLineInfoResponse response) {
                        // The stations are replaced inside mLine's existing list rather than by
                        // swapping in a new list. showLine then leaves sort mode and shows the new
                        // order.
                        mLine.getStations().clear();
                        mLine.getStations().addAll(response.data.getStations());
                        showLine(mLine);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // On failure, the error message appears in a snackbar and sort mode stays
                        // on, so save can be pressed again.
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
