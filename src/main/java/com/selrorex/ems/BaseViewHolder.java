package com.selrorex.ems;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder bound to one inflated view. The constructor calls initView(), so subclasses look up
 * their views there (and the device icon views UtilViews.setIcon uses).
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View mRootView;
    protected ImageView mDeviceIconView;
    protected ImageView mDeviceDisIconView;

    public BaseViewHolder(View view) {
        super(view);
        mRootView = view;
        initView();
    }

    protected abstract void initView();

    public View getRootView() {
        return mRootView;
    }

    public ImageView getDeviceIconView() {
        return mDeviceIconView;
    }

    public ImageView getDeviceDisIconView() {
        return mDeviceDisIconView;
    }
}
