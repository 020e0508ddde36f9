package com.selrorex.ems;

import android.os.Bundle;
import android.view.View;

import io.reactivex.disposables.Disposable;

/**
 * Base of the plan overview pages: the shared empty block of each page layout shows "not found"
 * (nothing to show) or "no data", and hides again for content.
 */
public abstract class BaseOverviewFragment extends BaseFragment {

    /**
     * The page's load still running, if any (a page sets it in its observer's onSubscribe): it is
     * dropped when the page pauses, and the next resume loads again.
     */
    protected Disposable mLoad = null;

    @Override
    public void onPause() {
        super.onPause();
        if (mLoad != null) mLoad.dispose();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
    }

    /**
     * The overview pages keep the toolbar that the plan menu set and show its plan icon; pages that
     * change the toolbar override and call super.
     */
    @Override
    protected void updateActionBar() {
        mToolbarPlanIconView.setVisibility(View.VISIBLE);
    }

    protected void showNotFoundView() {
        showEmptyView(R.string.message_overview_not_found);
    }

    protected void showNoDataView() {
        showEmptyView(R.string.message_overview_no_data);
    }

    protected void showContentView() {
        updateListEmptyView(false);
    }

    private void showEmptyView(int textResId) {
        updateListEmptyView(true);
        mSharedEmptyTextView.setText(textResId);
    }
}
