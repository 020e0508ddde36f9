/*
 * Shows one diagnosis of the current group: a header with the title and health index, and a list
 * of health rules, each rendered as its name plus a pass or fail line. The type arrives in the
 * arguments as an enum ordinal, and that same ordinal is sent to the server as the type code. The
 * list adapter is built in onActivityCreated. Every onResume fires two independent requests, one
 * for the index and one for the rules, and applies their results on the main thread.
 */
package com.selrorex.ems.fragment.overview.switchboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.OverviewTextListAdapter;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.response.switchboard.HealthRuleIndexResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleInfoResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/** Operation or safety diagnosis of the group: its health index and each health rule with its score. */
public class DiagnosisInfoFragment extends BaseOverviewFragment {
    /** The ordinal is the type code sent to the server: OPERATION 0, SAFETY 1. */
    public enum DiagnosisType { OPERATION, SAFETY }

    private static final String KEY_TYPE = "TYPE";

    private DiagnosisType mType = DiagnosisType.OPERATION;
    private TextView mIndexView = null;
    private OverviewTextListAdapter<HealthRuleInfoResponse.Rule> mListAdapter = null;

    /**
     * Stores the ordinal, not the enum, so reordering DiagnosisType changes both the value read
     * back and the code sent to the server.
     */
    public static Fragment newInstance(DiagnosisType type) {
        DiagnosisInfoFragment fragment = new DiagnosisInfoFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_diagnosis, container, false);
        mIndexView = mRootView.findViewById(R.id.diagnosis_index_text);
        if (getArguments() != null) {
            // A bundle without the key yields 0, which is OPERATION; an ordinal outside the enum
            // throws ArrayIndexOutOfBoundsException here.
            mType = DiagnosisType.values()[getArguments().getInt(KEY_TYPE)];
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each rule becomes two strings: its name, and a pass or fail template filled with the
        // score and the description as format arguments.
        mListAdapter = new OverviewTextListAdapter<>(mActivity, rule -> new String[]{rule.getName(),
                getString(rule.isPass() ? R.string.overview_diagnosis_pass : R.string.overview_diagnosis_fail, rule.getScore(), rule.getDescription())});
        RecyclerView recyclerView = mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run again on every resume, so the page refreshes each time it returns;
        // observeOn moves the callbacks to the main thread before any view is touched.
        CommonAPIManager.getInstance(mActivity).getHealthRuleIndex(mGroupId, mType.ordinal())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HealthRuleIndexResponse>(mActivity) {
                    @Override
                    protected void onSuccess(HealthRuleIndexResponse response) {
                        // Puts the title and the index on two lines, with the index to two
                        // decimals; for example, 87.456 is shown as "87.46%".
                        mIndexView.setText(String.format(Locale.TAIWAN, "%s\n%.2f%%", response.data.getTitle(), response.data.getIndex()));
                    }
                });
        CommonAPIManager.getInstance(mActivity).getHealthRuleInfo(mGroupId, mType.ordinal())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HealthRuleInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(HealthRuleInfoResponse response) {
                        mListAdapter.update(response.data);
                        updateListEmptyView(response.data.isEmpty());
                    }

                    // Only thrown errors reach here; a response with a non-zero err.code goes to
                    // BaseObserver.onFailure instead and leaves the not-found view hidden.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNotFoundView();
                    }
                });
    }
}
