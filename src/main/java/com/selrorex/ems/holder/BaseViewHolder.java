package com.selrorex.ems.holder;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holder of views that live directly in an activity's layout. Subclasses look their views up in
 * their constructor and then call initView() themselves.
 */
public abstract class BaseViewHolder {
    protected AppCompatActivity mActivity;

    public BaseViewHolder(AppCompatActivity activity) {
        mActivity = activity;
    }

    protected abstract void initView();
}
