package com.selrorex.ems.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.data.dto.GroupInfoCacheDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's ViewPager2 pages: page n lists the groups of the n-th level drilled into (its first
 * row is the group drilled into, the rest are below it). Each page is a list of BaseGroupListAdapter rows.
 */
public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.PageHolder> {

    /** What a tap on a row does is decided by MainActivity from the row's type. */
    public interface Callback {
        void onItemClick(GroupInfoCacheDto group, BaseGroupListAdapter.GROUP_VIEW_TYPE type);

        void onIconClick(GroupInfoCacheDto group);
    }

    private final AppCompatActivity mActivity;
    private final List<List<GroupInfoCacheDto>> mPages = new ArrayList<>();
    private Callback mCallback;

    public ViewPagerAdapter(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Copies the page lists, so later changes to the caller's list show only after the next update. */
    public void update(List<List<GroupInfoCacheDto>> pages) {
        mPages.clear();
        mPages.addAll(pages);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView list = new RecyclerView(mActivity);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        return new PageHolder(list);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        holder.list.setAdapter(new BaseGroupListAdapter(mActivity, mPages.get(position), position, mCallback));
    }

    @Override
    public int getItemCount() {
        return mPages.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final RecyclerView list;

        PageHolder(RecyclerView list) {
            super(list);
            this.list = list;
        }
    }
}
