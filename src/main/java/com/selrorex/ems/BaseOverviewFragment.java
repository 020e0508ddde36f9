package com.selrorex.ems;

/**
 * Base of the plan overview pages: the shared empty block of each page layout shows "not found"
 * (nothing to show) or "no data", and hides again for content.
 */
public abstract class BaseOverviewFragment extends BaseFragment {

    /** The overview pages keep the toolbar that the plan menu set; pages that change it override. */
    @Override
    protected void updateActionBar() {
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
