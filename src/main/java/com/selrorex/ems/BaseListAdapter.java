/*
 * Generic RecyclerView adapter base holding items of type DT, an inflater built from the given
 * activity and an optional item-click listener; subclasses create and bind the view holders.
 * update keeps the caller's list and redraws every row, clear swaps in a new empty list, and
 * getItemCount follows whichever list is current.
 */
package com.selrorex.ems;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<DT, VT extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VT> {
    protected String LOG_TAG = getClass().getSimpleName();

    protected Activity mActivity = null;
    protected LayoutInflater mInflater = null;
    protected View mRootView = null;

    protected List<DT> mDataList = new ArrayList<>();

    protected Listener<DT> mListener = null;

    public BaseListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public enum ItemType {
        HEADER, CONTENT, FOOTER
    }

    public interface Listener<T> {
        void onItemClick(T data);
    }

    /**
     * The caller's list is kept by reference, not copied, and passing null makes getItemCount
     * throw.
     */
    public void update(List<DT> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<DT> getDataList() {
        return mDataList;
    }

    public void setListener(Listener<DT> listener) {
        mListener = listener;
    }
}
