package com.selrorex.ems.activity.health;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.ems.BaseFragment;

/**
 * Base of the health pages hosted in MainActivity: the host is known from onAttach on (the pages
 * use it while creating their views), the inflated view is the root view, and the plan icon stays
 * visible so the plan menu can be opened again.
 */
public abstract class BaseHealthFragment extends BaseFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
    }

    @Override
    protected void updateActionBar() {
        mToolbarPlanIconView.setVisibility(View.VISIBLE);
    }
}
