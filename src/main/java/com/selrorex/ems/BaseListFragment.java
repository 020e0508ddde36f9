package com.selrorex.ems;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.selrorex.ems.findviews.RefreshLayout;

/**
 * Fragment showing one ListView inside a RefreshLayout (layout include_base_list: ids
 * base_list_refresh_layout and base_list_view, plus the shared empty view). Opening a detail
 * hides and pauses this fragment and adds the detail on the activity's manager, so Back returns to
 * the list and its onResume runs again.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements IBaseListFragment<T> {
    protected RefreshLayout mRefreshLayout = null;
    protected ListView mListView = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = mRootView.findViewById(R.id.base_list_refresh_layout);
        mListView = mRootView.findViewById(R.id.base_list_view);
    }

    /** An empty list shows the shared empty view (when the layout has one). */
    @Override
    public void onListSizeResponse(int size) {
        if (mSharedEmptyView != null) {
            updateListEmptyView(size == 0);
        }
    }

    @Override
    protected void changeFragment(int fragmentLayoutId, Fragment fragment) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(fragmentLayoutId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current).setMaxLifecycle(current, Lifecycle.State.STARTED);
        }
        transaction.add(fragmentLayoutId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
