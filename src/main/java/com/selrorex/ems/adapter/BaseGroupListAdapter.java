/*
 * Binds one drawer page's group list to rows, with typeOf deciding each row's role from the page
 * index, the position and whether the group has sub groups. getItemViewType returns the type's
 * ordinal, and onBindViewHolder turns it back into the enum. It then sets the name, counts,
 * direction mark, indent and background, and hands taps, together with the type, to the
 * ViewPagerAdapter.Callback, which decides what they do. Every type uses the same item_group_row
 * layout; the type only changes the bound content.
 */
package com.selrorex.ems.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.http.dto.TreeCountVo;

import java.util.List;

/**
 * Rows of one drawer page. The first row is the page's header (the group drilled into); a row
 * without sub groups can be picked (ITEM_LEVEL_4); other rows open the next page (pages 0 and 1)
 * or, on the flattened page 2, show the group's info.
 */
public class BaseGroupListAdapter extends RecyclerView.Adapter<BaseGroupListAdapter.RowHolder> {

    public enum GROUP_VIEW_TYPE {
        /**
         * Passed to RecyclerView as ordinal() and read back through values(), so both sides follow
         * the same constant order.
         */
        HEADER_LEVEL_1, ITEM_LEVEL_1, HEADER_LEVEL_2, ITEM_LEVEL_2, HEADER_LEVEL_3, ITEM_LEVEL_3, ITEM_LEVEL_4
    }

    private final AppCompatActivity mActivity;
    private final List<GroupInfoCacheDto> mGroups;
    /**
     * Page index: 0 and 1 have their own types, and any higher page uses the level-3 types.
     */
    private final int mPage;
    private final ViewPagerAdapter.Callback mCallback;

    public BaseGroupListAdapter(AppCompatActivity activity, List<GroupInfoCacheDto> groups, int page, ViewPagerAdapter.Callback callback) {
        mActivity = activity;
        mGroups = groups;
        mPage = page;
        mCallback = callback;
    }

    /** The row type of a group at a position of a page. */
    public static GROUP_VIEW_TYPE typeOf(int page, int position, GroupInfoCacheDto group) {
        // Position 0 is always the page's header, whether or not that group has sub groups.
        if (position == 0) {
            return page == 0 ? GROUP_VIEW_TYPE.HEADER_LEVEL_1 : page == 1 ? GROUP_VIEW_TYPE.HEADER_LEVEL_2 : GROUP_VIEW_TYPE.HEADER_LEVEL_3;
        }
        // Only non-header rows reach this check, so their getSubGroupList must not be null; an
        // empty list makes a pickable leaf row on any page.
        if (group.getSubGroupList().isEmpty()) {
            return GROUP_VIEW_TYPE.ITEM_LEVEL_4;
        }
        // Example: a group with sub groups at position 3 of page 1 gives ITEM_LEVEL_2.
        return page == 0 ? GROUP_VIEW_TYPE.ITEM_LEVEL_1 : page == 1 ? GROUP_VIEW_TYPE.ITEM_LEVEL_2 : GROUP_VIEW_TYPE.ITEM_LEVEL_3;
    }

    @Override
    public int getItemViewType(int position) {
        return typeOf(mPage, position, mGroups.get(position)).ordinal();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every view type.
        return new RowHolder(mActivity.getLayoutInflater().inflate(R.layout.item_group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        GroupInfoCacheDto group = mGroups.get(position);
        GROUP_VIEW_TYPE type = GROUP_VIEW_TYPE.values()[getItemViewType(position)];
        boolean header = position == 0;
        TreeCountVo count = group.getTreeCountVo();
        holder.name.setText(group.getGroup_name());
        // TreeCountVo counts are preferred; without it, the building and area counts come from the
        // group itself and the device count shows 0.
        holder.counts.setText(mActivity.getString(R.string.group_row_counts,
                count != null ? count.getBuildingCount() : group.getBuildingCount(),
                count != null ? count.getAreaCount() : group.getAreaCount(),
                count != null ? count.getDeviceCount() : 0));
        // "‹" marks the headers of page 1 and later pages, "›" marks drillable rows on pages 0 and
        // 1, and the page-0 header, leaf rows and ITEM_LEVEL_3 get no mark.
        holder.mark.setText(type == GROUP_VIEW_TYPE.HEADER_LEVEL_2 || type == GROUP_VIEW_TYPE.HEADER_LEVEL_3 ? "‹"
                : type == GROUP_VIEW_TYPE.ITEM_LEVEL_1 || type == GROUP_VIEW_TYPE.ITEM_LEVEL_2 ? "›" : "");
        // Rows of the flattened page are indented by their depth below the page's header.
        holder.itemView.setPadding(header ? 0 : (int) (16 * mActivity.getResources().getDisplayMetrics().density) * Math.max(0, group.getLevel() - mPage - 1), 0, holder.itemView.getPaddingRight(), 0);
        holder.itemView.setBackgroundResource(header ? R.color.main_row_header : android.R.color.white);
        // Listeners are set again on every bind because holders are reused, so each tap carries
        // this bind's group and type.
        holder.itemView.setOnClickListener(v -> mCallback.onItemClick(group, type));
        holder.icon.setOnClickListener(v -> mCallback.onIconClick(group));
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView counts;
        final TextView mark;

        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.group_row_icon);
            name = view.findViewById(R.id.group_row_name);
            counts = view.findViewById(R.id.group_row_counts);
            mark = view.findViewById(R.id.group_row_mark);
        }
    }
}
