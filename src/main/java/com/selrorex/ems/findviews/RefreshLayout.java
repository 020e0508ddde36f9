/*
 * Couples swipe-to-refresh with paging. After inflation it registers itself as the scroll listener
 * of its first ListView child. Each scroll callback that reaches the last row asks the load
 * listener for more, unless a load or a refresh is already running.
 */
package com.selrorex.ems.findviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a ListView that also asks for the next page (OnLoadListener.onLoad)
 * when the list is scrolled to its last row and no load is running.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private OnLoadListener mOnLoadListener;
    private boolean mLoading = false;
    private ListView mListView;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and the loop stops at the first ListView found.
        for (int i = 0; i < getChildCount() && mListView == null; i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                mListView.setOnScrollListener(this);
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        // The layout never sets this flag itself. The listener should set it true when a load
        // starts and false when it ends, since onScroll keeps firing while the last row is
        // visible.
        mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10 with 5 visible and 15 in total gives 15 >= 15, so the list is
        // at its end; an empty list (total 0) never triggers a load.
        boolean atEnd = totalItemCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !mLoading && !isRefreshing() && mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }
    }
}
