/*
 * Base for fragments whose host activity layout supplies a shared toolbar, a shadow overlay and a
 * "more" RecyclerView menu. A subclass must assign mRootView before onViewCreated runs; that
 * method looks up the optional shared empty view and hides it. onActivityCreated then reads user
 * and selected-group data, binds the host's toolbar views and hides them all, so each subclass
 * re-shows what it uses. showMenu and hideMenu animate the list height between 0 and
 * mMoreRecyclerViewHeight while fading the shadow. changeFragment swaps child fragments, and
 * BaseActivity.onBackPressed pops their back stack.
 */
package com.selrorex.ems;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

import java.util.Locale;

public abstract class BaseFragment extends Fragment {
    /**
     * Used as the log tag and also reported to analytics as the screen name in onActivityCreated.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    // bundle
    protected static final String KEY_PLAN_TYPE = "KEY_PLAN_TYPE";
    protected static final String KEY_FILTER_TYPE = "KEY_FILTER_TYPE";
    protected static final String KEY_FILTER_CATEGORY = "KEY_FILTER_CATEGORY";

    /**
     * Animation lengths in milliseconds; HIDE_MENU_DURATION also delays hiding the shadow so that
     * it disappears only after its fade.
     */
    protected static final int SHOW_MENU_DURATION = 500;
    protected static final int HIDE_MENU_DURATION = 200;

    /**
     * Null until onActivityCreated, which initialize and every toolbar lookup rely on.
     */
    protected AppCompatActivity mActivity = null;
    protected Handler mHandler = null;
    protected ProgressBarMain mProgressBar = null;
    protected DeviceInfoResponse mDeviceInfoResponse;

    /**
     * Must hold the fragment's inflated layout before onViewCreated, which dereferences it without
     * a null check.
     */
    protected View mRootView = null;
    protected ImageButton mFavoriteButton = null;
    protected ImageButton mToolBarMenuButton = null;
    protected ImageButton mBarFullChartButton = null;
    protected RelativeLayout mMenuRootLayout = null;
    protected RelativeLayout mMenuShadowRelativeLayout = null;
    protected ImageView mToolbarPlanIconView = null;
    protected RecyclerView mMoreRecyclerView = null;
    protected View mSharedEmptyView = null;
    protected ImageView mSharedEmptyIconView = null;
    protected TextView mSharedEmptyTextView = null;
    protected ImageButton mSharedEmptyButton = null;

    /**
     * Stays 0 when no user_id is stored.
     */
    protected long mUserId = 0;
    protected String mUserAccount = null;

    protected int mLayoutResId = 0;
    protected int mGroupId = 0;
    protected String mGroupName = null;
    protected String mGuideUrl = null;
    /**
     * Target height in pixels for showMenu. It stays 0 here, so unless a subclass sets it the menu
     * animates from 0 to 0.
     */
    protected int mMoreRecyclerViewHeight = 0;

    /**
     * Captured once when the fragment object is constructed, so later locale changes are not
     * reflected.
     */
    protected Locale mLocale = Locale.getDefault();

    protected abstract void updateActionBar();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(LOG_TAG, "onViewCreated");

        // These lookups search the fragment's own layout, and layouts without shared_empty_view
        // leave them null. When the empty view exists the button is hidden without its own null
        // check, so such layouts need shared_empty_button too.
        mSharedEmptyView = mRootView.findViewById(R.id.shared_empty_view);
        mSharedEmptyIconView = mRootView.findViewById(R.id.shared_empty_info_icon);
        mSharedEmptyTextView = mRootView.findViewById(R.id.shared_empty_info_text);
        mSharedEmptyButton = mRootView.findViewById(R.id.shared_empty_button);
        if (mSharedEmptyView != null) {
            mSharedEmptyView.setVisibility(View.GONE);
            mSharedEmptyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(LOG_TAG, "onActivityCreated");
        // getActivity is cast to AppCompatActivity, so the host must be one; this subclass's
        // simple name is sent to analytics as the screen.
        mActivity = (AppCompatActivity) getActivity();
        BaseApplication.mFirebaseAnalytics.setCurrentScreen(mActivity, LOG_TAG, null);
        mProgressBar = new ProgressBarMain(mActivity);

        // Runs after mActivity is set because AESDecrypt takes it as its context.
        initialize();

        // These ids are looked up in the host activity's layout, not the fragment's. Every one
        // except main_menu_root_layout is dereferenced below without a null check, so the host
        // must contain them.
        mFavoriteButton = mActivity.findViewById(R.id.btnShowFavorite);
        mToolBarMenuButton = mActivity.findViewById(R.id.iv_toolbar_menu);
        mBarFullChartButton = mActivity.findViewById(R.id.action_bar_full_chart_button);
        mMenuRootLayout = mActivity.findViewById(R.id.main_menu_root_layout);

        mMenuShadowRelativeLayout = mActivity.findViewById(R.id.layoutShadow);

        mToolbarPlanIconView = mActivity.findViewById(R.id.toolbar_plan_icon);
        mMoreRecyclerView = mActivity.findViewById(R.id.main_more_recycler_view);
        initMoreRecyclerView();

        // initial
        mToolbarPlanIconView.setVisibility(View.GONE);

        // Everything toolbar-related starts hidden; a subclass must show the pieces it uses after
        // calling super.
        setFavoriteButtonVisibility(View.GONE);
        setToolBarMenuButtonVisibility(View.GONE);
        setMenuShadowLayoutVisibility(View.GONE);
        setBarFullChartButtonVisibility(View.GONE);
    }

    private void initialize() {
        mHandler = new Handler();
        mUserId = Preference.preferences.getLong("user_id", 0);
        // AESDecrypt is called without a try here, so any exception it throws propagates out of
        // onActivityCreated, unlike in BaseActivity.initialize.
        mUserAccount = Util.AESDecrypt(mActivity, Preference.account);

        // Each field queries getSelectGroup again; without a selected group the defaults are 0, ""
        // and "".
        mGroupId = DataManager.getInstance().getSelectGroup() != null
                ? DataManager.getInstance().getSelectGroup().getGroup_id()
                : 0;
        mGroupName = DataManager.getInstance().getSelectGroup() != null
                ? DataManager.getInstance().getSelectGroup().getGroup_name()
                : "";
        mGuideUrl = DataManager.getInstance().getSelectGroup() != null
                ? DataManager.getInstance().getSelectGroup().getGuide()
                : "";
    }

    /**
     * Overrides must call super, which resets the height to WRAP_CONTENT, attaches a vertical
     * LinearLayoutManager and hides the list. switchMenuStates later reads open or closed from
     * that visibility.
     */
    @CallSuper
    protected void initMoreRecyclerView() {
        Log.i(LOG_TAG, "initMoreRecyclerView");
        ViewGroup.LayoutParams layoutParams = mMoreRecyclerView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMoreRecyclerView.setLayoutParams(layoutParams);
        mMoreRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mMoreRecyclerView.setVisibility(View.GONE);
    }

    protected void setFavoriteButtonVisibility(int visibility) {
        mFavoriteButton.setVisibility(visibility);
    }

    protected void setFavoriteButtonClickListener(View.OnClickListener listener) {
        mFavoriteButton.setOnClickListener(listener);
    }

    protected void setToolBarMenuButtonVisibility(int visibility) {
        mToolBarMenuButton.setVisibility(visibility);
    }

    protected void setToolBarMenuButtonClickListener(View.OnClickListener listener) {
        mToolBarMenuButton.setOnClickListener(listener);
    }

    protected void setBarFullChartButtonVisibility(int visibility) {
        mBarFullChartButton.setVisibility(visibility);
    }

    protected void setBarFullChartButtonClickListener(View.OnClickListener listener) {
        mBarFullChartButton.setOnClickListener(listener);
    }

    protected void setMenuShadowLayoutVisibility(int visibility) {
        mMenuShadowRelativeLayout.setVisibility(visibility);
    }

    protected void setMenuShadowLayoutClickListener(View.OnClickListener listener) {
        mMenuShadowRelativeLayout.setOnClickListener(listener);
    }

    protected void showMenu() {
        // Rewrites the layout height on each frame over 500 ms. With the default
        // accelerate-decelerate interpolator and a 600 px target, the list is 300 px tall at 250
        // ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mMoreRecyclerViewHeight);
        valueAnimator.setDuration(SHOW_MENU_DURATION);
        valueAnimator.addUpdateListener(updatedAnimation -> {
            int animatedValue = (int) updatedAnimation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mMoreRecyclerView.getLayoutParams();
            layoutParams.height = animatedValue;
            mMoreRecyclerView.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationStart");
                // Made visible at the start so the growing height can be seen; this visibility is
                // also what marks the menu as open.
                mMoreRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationRepeat");
            }
        });
        valueAnimator.start();

        // The shadow appears at once and fades toward 0.5 alpha in parallel with the list
        // animation.
        mMenuShadowRelativeLayout.setVisibility(View.VISIBLE);
        mMenuShadowRelativeLayout.animate()
                .setDuration(SHOW_MENU_DURATION)
                .alpha(0.5f);
    }

    protected void hideMenu() {
        // The reverse of showMenu over 200 ms. The list is set GONE only in onAnimationEnd, so
        // until then switchMenuStates still sees it as VISIBLE and would call hideMenu again.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mMoreRecyclerViewHeight, 0);
        valueAnimator.setDuration(HIDE_MENU_DURATION);
        valueAnimator.addUpdateListener(updatedAnimation -> {
            int animatedValue = (int) updatedAnimation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mMoreRecyclerView.getLayoutParams();
            layoutParams.height = animatedValue;
            mMoreRecyclerView.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationEnd");
                mMoreRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                Log.i(LOG_TAG, "onAnimationRepeat");
            }
        });
        valueAnimator.start();

        mMenuShadowRelativeLayout.animate()
                .setDuration(HIDE_MENU_DURATION)
                .alpha(0.0f);
        // Made GONE after the same 200 ms as its fade, so it stops receiving clicks without
        // cutting the fade short.
        mHandler.postDelayed(() -> mMenuShadowRelativeLayout.setVisibility(View.GONE), HIDE_MENU_DURATION);
    }

    protected void switchMenuStates() {
        // Open or closed is read from the list's visibility, not from a separate flag.
        if (mMoreRecyclerView.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    protected void changeFragment(int fragmentLayoutId, Fragment fragment) {
        changeFragment(fragmentLayoutId, fragment, false);
    }

    /**
     * Uses the child fragment manager, so fragmentLayoutId must lie inside this fragment's view.
     * With isBackStack true, BaseActivity.onBackPressed pops this transaction before the activity
     * back stack. commitAllowingStateLoss lets the swap run after state is saved, but the change
     * may be lost on restore.
     */
    protected void changeFragment(int fragmentLayoutId, Fragment fragment, boolean isBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(fragmentLayoutId, fragment).commitAllowingStateLoss();
    }

    /**
     * Requires a layout with shared_empty_view, since mSharedEmptyView is null otherwise; the
     * button's visibility is left unchanged.
     */
    protected void updateListEmptyView(boolean isShown) {
        if (isShown) {
            mSharedEmptyView.setVisibility(View.VISIBLE);
        } else {
            mSharedEmptyView.setVisibility(View.GONE);
        }
    }

    protected void updateListEmptyTextView(String text) {
        mSharedEmptyTextView.setText(text);
    }
}
