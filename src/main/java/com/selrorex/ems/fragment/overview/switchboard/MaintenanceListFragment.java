/*
 * Lists the group's maintenance records from the backend API, each shown as its title above a
 * formatted date and its content. The adapter and its date format are built once in
 * onActivityCreated. Every onResume reloads the list, and switches to the not-found view when the
 * list comes back empty or the call throws.
 */
package com.selrorex.ems.fragment.overview.switchboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.OverviewTextListAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.response.switchboard.MaintenanceListResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The maintenance records of the group, newest first as the server sends them. */
public class MaintenanceListFragment extends BaseOverviewFragment {
    private OverviewTextListAdapter<MaintenanceListResponse.Maintenance> mListAdapter = null;

    public static Fragment newInstance() {
        return new MaintenanceListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One pattern serves every row bound through the lambda: a four-digit year, then a
        // zero-padded month and day, separated by slashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        mListAdapter = new OverviewTextListAdapter<>(mActivity,
                m -> new String[]{m.getTitle(), format.format(m.getTime()) + "\n" + m.getContent()});
        RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        BackendAPIManager.getInstance(mActivity).getMaintenanceList(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MaintenanceListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(MaintenanceListResponse response) {
                        // The adapter gets the list before the empty check, whether or not the
                        // list is empty.
                        mListAdapter.update(response.data);
                        if (response.data.isEmpty()) {
                            showNotFoundView();
                            // Set after showNotFoundView, so the maintenance-specific message is
                            // the last text written to the shared view.
                            mSharedEmptyTextView.setText(R.string.message_feature_maintenance_empty);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Thrown errors show the not-found view without the maintenance message;
                        // err.code failures go to the default onFailure instead.
                        showNotFoundView();
                    }
                });
    }
}
