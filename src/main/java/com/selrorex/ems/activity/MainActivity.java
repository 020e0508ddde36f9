/*
 * Hosts the main screen: a drawer whose pager steps down a group tree, a content area whose
 * fragment is swapped, and a toolbar that other screens drive through mLayoutObserver. On start,
 * getUserInfo stores the user and group ids and then calls getGroupList. That method zips the
 * group list with a tree of count data, builds a GroupInfoCacheDto tree under mRootGroup, and
 * shows the root page. mGroupLevelList holds one list per pager page; it grows when items are
 * clicked and shrinks on header clicks, and mSelectedGroup decides which page is shown. Picking a
 * level-4 item stores it in DataManager, unlocks and closes the drawer, and opens the plan
 * fragment.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.health.HealthInfoFragment;
import com.selrorex.ems.activity.health.HealthLogFragment;
import com.selrorex.ems.adapter.BaseGroupListAdapter;
import com.selrorex.ems.adapter.ViewPagerAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.fragment.MainPlanFragment;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.BackendGroupDTO;
import com.selrorex.ems.http.response.BackendGroupListResponse;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.GroupListResponse;
import com.selrorex.ems.http.response.GroupListResponse.GroupInfo;
import com.selrorex.ems.http.response.UserInfoResponse;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /** View Variables */
    private TextView txtTitle;
    private ImageView toolBarIcon;
    private DrawerLayout drawerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView mAlphaTextView = null;
    private ImageButton mActionFullChartButton = null;
    private ViewPager2 mViewPager = null;
    private ImageView mToolbarPlanIconView = null;

    /** Group Variables */
    private GroupInfoCacheDto mRootGroup = null;
    /**
     * Group last clicked in the pager; its level is the page index the pager moves to after each
     * adapter change.
     */
    private GroupInfoCacheDto mSelectedGroup = null;
    /**
     * Flat list of every group from the latest fetch, root first; it is rebuilt on each successful
     * fetch.
     */
    private List<GroupInfoCacheDto> mGroupList = null;
    /**
     * One entry per pager page: entry i is the list shown on page i, so entry 0 holds the root and
     * its direct sub groups.
     */
    private List<List<GroupInfoCacheDto>> mGroupLevelList = new ArrayList<>();

    private ViewPagerAdapter mViewPagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Starts the load chain: the ids this call stores are the ones getGroupList reads.
        getUserInfo();
        // Pushes the first toolbar state (group icon, empty title) through the same observer
        // fragments use; observeOn posts onNext to the UI thread after onCreate returns.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mLayoutObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored account and password go with the logged-in screen when "remember_account" is
        // off, not with the login screen that hands over to it: log out and schedules read them.
        checkIsRememberChecked();
    }

    @Override
    protected void initView() {
        mAlphaTextView = findViewById(R.id.main_toolbar_alpha_text);
        toolBarIcon = findViewById(R.id.iv_toolbar_icon);
        drawerLayout = findViewById(R.id.drawerLayout);
        mActionFullChartButton = findViewById(R.id.action_bar_full_chart_button);
        mViewPager = findViewById(R.id.main_group_vp);
        mToolbarPlanIconView = findViewById(R.id.toolbar_plan_icon);


        /** InitView */
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txtTitle = findViewById(R.id.tv_toolbar_title);
        txtTitle.setText("");

        mAlphaTextView.setVisibility(View.GONE);

        /** Click Listener */
        swipeRefreshLayout.setOnRefreshListener(this);

        mActionFullChartButton.setVisibility(View.GONE);
        // The plan icon replaces whatever fragment is in the content area with a new plan
        // fragment.
        mToolbarPlanIconView.setOnClickListener(view -> showMainFunctionFragment());

        initViewPager();
    }

    /**
     * onClick
     *
     * @param view eventView
     */
    public void onClick(View view) {
        String strType = "";
        switch (view.getId()) {
            case R.string.infoOverview_operation:
            case R.string.infoOverview_safety: {
                HealthInfoFragment healthInfoFragment = new HealthInfoFragment();
                Bundle bundle = new Bundle();
                // Operation maps to RUNNING and safety to SECURITY; the chosen type reaches the
                // fragment only through its arguments bundle.
                strType = view.getId() == R.string.infoOverview_operation ? HealthInfoFragment.RUNNING : HealthInfoFragment.SECURITY;
                bundle.putString(HealthInfoFragment.TYPE, strType);
                healthInfoFragment.setArguments(bundle);
                changeFragment(R.id.layoutContent, healthInfoFragment);
                break;
            }
            case R.string.health_operationalDiagnosticAbnormalRecord:
            case R.string.health_safetyDiagnosisAbnormalRecord: {
                HealthLogFragment healthLogFragment = new HealthLogFragment();
                Bundle bundle = new Bundle();
                strType = view.getId() == R.string.health_operationalDiagnosticAbnormalRecord ? HealthInfoFragment.RUNNING : HealthInfoFragment.SECURITY;
                bundle.putString(HealthInfoFragment.TYPE, strType);
                healthLogFragment.setArguments(bundle);
                changeFragment(R.id.layoutContent, healthLogFragment);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Locks the drawer open during a refresh; in this class only picking a level-4 item
        // unlocks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        getGroupList();
    }

    private void initViewPager() {
        mViewPagerAdapter = new ViewPagerAdapter(mActivity);
        mViewPagerAdapter.setCallback(new ViewPagerAdapter.Callback() {
            @Override
            public void onItemClick(GroupInfoCacheDto group, BaseGroupListAdapter.GROUP_VIEW_TYPE type) {
                // Stored before the switch so the adapter observer below can page to this group's
                // level.
                mSelectedGroup = group;
                switch (type) {
                    // Level-1 headers and level-3 items only show the info dialog; they add no
                    // page.
                    case HEADER_LEVEL_1:
                    case ITEM_LEVEL_3: {
                        showGroupInfoDialog(group);
                        break;
                    }
                    case ITEM_LEVEL_1:
                    // Drill down: appends a page for this group, and the observer then pages to
                    // the group's level.
                    case ITEM_LEVEL_2: {
                        updateGroupLevel(group);
                        break;
                    }
                    case HEADER_LEVEL_2:
                    case HEADER_LEVEL_3: {
                        if (mSelectedGroup != null) {
                            // Steps back one page and drops the deepest list, so mGroupLevelList
                            // again ends at the page shown and the next drill-down appends at the
                            // matching index.
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                            mGroupLevelList.remove(mGroupLevelList.size() - 1);
                        }
                        break;
                    }
                    case ITEM_LEVEL_4:
                        // A level-4 item is the final choice; once it is stored in DataManager,
                        // updateDrawerStates lets the toolbar icon close the drawer, and later
                        // refreshes no longer force it open.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.closeDrawers();
                        DataManager.getInstance().setSelectGroup(group);
                        showMainFunctionFragment();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onIconClick(GroupInfoCacheDto group) {
                showGroupInfoDialog(group);
            }
        });
        mViewPagerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mSelectedGroup != null) {
                    // Page index equals level: clicking a level-2 item appends page 2, and this
                    // moves the pager to page 2.
                    mViewPager.setCurrentItem(mSelectedGroup.getLevel(), true);
                }
            }
        });

        // Swiping is off, so pages change only through the clicks handled above.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * get EMS UID
     */
    private void getUserInfo() {
        ISASManager.getInstance(mActivity).getUserInfo(mUserAccount).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(UserInfoResponse response) {
                        // The ids must be saved and Preference reloaded before getGroupList runs,
                        // because it reads both ids from the preferences.
                        Preference.preferences.edit()
                                .putLong("user_id", response.getUser().getId())
                                .putInt("group_id", response.getUser().getGroupId())
                                .apply();

                        Preference.getPreference(mActivity);
                        getGroupList();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // TODO: Should do something for handling error.
                    }
                });
    }

    /**
     * getGroupList
     */
    private void getGroupList() {
        // Both ids fall back to 0 when getUserInfo has not stored them yet.
        long userId = Preference.preferences.getLong("user_id", 0);
        int groupId = Preference.preferences.getInt("group_id", 0);
        // Zip waits until both the group list and the count tree arrive. Before the result reaches
        // the main thread, it copies each group's count object from the matching count node onto
        // the root and onto every descendant.
        Observable.zip(ISASManager.getInstance(mActivity).getGroupList(mUserAccount, groupId),
                BackendAPIManager.getInstance(mActivity).getGroupCountInfo(userId),
                (GroupListResponse groupResponse, BackendGroupListResponse countResponse) -> {
                    GroupInfo groupDTO = groupResponse.getGroupInfo();
                    findGroupCountInfo(groupDTO, countResponse.data);
                    if (groupDTO.getDesGroupList() != null) {
                        for (GroupInfo info : groupDTO.getDesGroupList()) {
                            findGroupCountInfo(info, countResponse.data);
                        }
                    }
                    return groupResponse;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroupListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(GroupListResponse response) {
                        // Rebuilt from scratch on every fetch, so a refresh discards the previous
                        // tree and levels.
                        mGroupList = new ArrayList<>();

                        List<GroupInfo> groupList = new ArrayList<>();
                        // Root first: index 0 becomes mRootGroup below, followed by the
                        // descendants in the order the server lists them.
                        groupList.add(response.getGroupInfo());
                        if (response.getGroupInfo().getDesGroupList() != null) {
                            groupList.addAll(response.getGroupInfo().getDesGroupList());
                        }
                        for (GroupInfo groupInfo : groupList) {
                            GroupInfoCacheDto group = new GroupInfoCacheDto(
                                    groupInfo.getGroupId(),
                                    groupInfo.getParentGroupId(),
                                    groupInfo.getGroupName(),
                                    groupInfo.getGroupType(),
                                    groupInfo.getGuide(),
                                    groupInfo.getCarbonEmission(),
                                    groupInfo.getElectricityCost(),
                                    groupInfo.getTimezone(),
                                    groupInfo.getTreeCountVo(),
                                    groupInfo.getGroupCategory(),
                                    groupInfo.getZoneId(),
                                    groupInfo.getGroupAddress());

                            mGroupList.add(group);
                        }

                        mRootGroup = mGroupList.get(0);

                        mRootGroup.setUserName(mUserAccount);

                        /** Set showGroup parent */
                        for (GroupInfoCacheDto dto : mGroupList) {
                            if (dto.getParentGroupId() != 0) {
                                findParent(mRootGroup, dto);
                            }
                        }

                        /** Without sub groups, add a level 1 copy of the root as its only sub group */
                        if (mRootGroup.getSubGroupList().size() == 0) {
                            try {
                                // If clone throws, the trace is printed and the root keeps an
                                // empty sub group list.
                                GroupInfoCacheDto buildingGroup = mRootGroup.clone();
                                buildingGroup.setLevel(1);
                                mRootGroup.addSubGroup(buildingGroup);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // Stops the refresh spinner; the tree and pages from the last successful
                        // fetch, if any, stay as they were.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        swipeRefreshLayout.setRefreshing(false);
                        // Read before the pages are rebuilt; a null selection forces the drawer
                        // open below.
                        GroupInfoCacheDto selectGroup = DataManager.getInstance().getSelectGroup();
                        mGroupLevelList.clear();
                        // Resets the pager to a single root page holding the root and its direct
                        // sub groups.
                        updateGroupLevel(mRootGroup);
                        if (selectGroup == null) {
                            // With no group selected yet, the click always opens the drawer, which
                            // is then locked open until a level-4 item is picked.
                            toolBarIcon.performClick();
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        }
                    }
                });
    }

    /**
     * 設定上下層關係
     */
    private void findParent(GroupInfoCacheDto parentDto, GroupInfoCacheDto childDto) {
        // Searches depth-first from parentDto for the node whose id equals the child's parent id.
        // On a match it sets the child's parent name and its level as the parent's level plus one,
        // raises the root's total level if needed, counts the child on the parent, and links it.
        // Example: with the root at level r, a child of id 5 gets r+1, and a group whose parent is
        // 5 gets r+2, making the total level at least r+2.
        int groupID = parentDto.getGroup_id();
        if (childDto.getParentGroupId() == groupID) {
            childDto.setParentName(parentDto.getGroup_name());
            childDto.setLevel(parentDto.getLevel() + 1);

            if (mRootGroup.getTotalLevel() < childDto.getLevel()) {
                mRootGroup.setTotalLevel(childDto.getLevel());
            }

            // Group type "1" is counted on the parent with plusBuilding; any other type is counted
            // with plusArea.
            if (childDto.getGroup_type().equals("1")) {
                parentDto.plusBuilding();
            } else {
                parentDto.plusArea();
            }

            /** 找到parent node 再加入 */
            parentDto.addSubGroup(childDto);

        } else {
            // No match at this node, so every sub group is searched, however deep the tree already
            // is.
            for (GroupInfoCacheDto innerDto : parentDto.getSubGroupList()) {
                findParent(innerDto, childDto);
            }
        }
    }

    /**
     * Searches the count tree depth-first from nodeDTO and copies the count object of the node
     * with the same group id onto groupDTO. A direct child that matches is copied without
     * descending into it, and other children are searched recursively. If no node matches,
     * groupDTO keeps its own value.
     */
    private void findGroupCountInfo(GroupInfo groupDTO, BackendGroupDTO nodeDTO) {
        if (groupDTO.getGroupId() == nodeDTO.getGroupId()) {
            groupDTO.setTreeCountVo(nodeDTO.getTreeCountVo());
        } else if (nodeDTO.getGroupTreeNodes() != null) {
            for (BackendGroupDTO innerNode : nodeDTO.getGroupTreeNodes()) {
                if (groupDTO.getGroupId() == innerNode.getGroupId()) {
                    groupDTO.setTreeCountVo(innerNode.getTreeCountVo());
                } else {
                    findGroupCountInfo(groupDTO, innerNode);
                }
            }
        }
    }

    private void changeFragment(int resId, Fragment fragment) {
        changeFragment(resId, fragment, null);
    }

    private void changeFragment(int containerViewId, Fragment fragment, String tag) {
        // commitAllowingStateLoss commits even after the state is saved instead of throwing, and
        // no back stack entry is added, so each call simply replaces the container's fragment.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Public so fragments can push toolbar state; each push sets the title and swaps the icon
     * together with its click behaviour, while errors and disposables are ignored.
     */
    public Observer<MainUIDto> mLayoutObserver = new Observer<MainUIDto>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(MainUIDto dto) {
            // A null title keeps the current text; an empty string clears it.
            if (dto.getTitle() != null) {
                txtTitle.setText(dto.getTitle());
            }
            switch (dto.getIconType()) {
                case GROUP:
                    updateToolBarIconToGroup();
                    break;
                case BACK:
                    updateToolBarIconToBack();
                default:
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    private void updateToolBarIconToGroup() {
        toolBarIcon.setImageResource(R.drawable.co_b);
        // The group icon toggles the drawer, following the rules in updateDrawerStates.
        toolBarIcon.setOnClickListener(view -> {
            updateDrawerStates();
        });
    }

    private void updateToolBarIconToBack() {
        toolBarIcon.setImageResource(R.drawable.animation_toolbar_return_icon);
        toolBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeFragment adds nothing to the back stack, so its replacements are not
                // undone by this pop.
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void updateDrawerStates() {
        // With no group selected the icon can only open the drawer; once a group is chosen it
        // toggles open and closed.
        if (DataManager.getInstance().getSelectGroup() == null) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    private void showMainFunctionFragment() {
        changeFragment(R.id.layoutContent, MainPlanFragment.newInstance());
    }

    private void showGroupInfoDialog(GroupInfoCacheDto group) {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.CustomDialog).create();
        View v = getLayoutInflater().inflate(R.layout.dialog_group_info, null, false);
        TextView title = v.findViewById(R.id.dialog_title);
        TextView category = v.findViewById(R.id.dialog_group_category);
        TextView timezone = v.findViewById(R.id.dialog_group_timezone);
        TextView address = v.findViewById(R.id.dialog_group_address);

        // Each line fills a format string with the group's value; below, the part after the
        // full-width colon is tinted grey.
        SpannableString categoryDisplayText = new SpannableString(String.format(getString(R.string.dialog_group_info_category),
                Constants.GROUP_CATEGORIES.get(group.getGroupCategory())));
        SpannableString timezoneDisplayText = new SpannableString(String.format(getString(R.string.dialog_group_info_timezone),
                group.getTimezone(),
                group.getZoneId()));
        SpannableString addressDisplayText = new SpannableString(String.format(getString(R.string.dialog_group_info_address),
                group.getAddress()));

        // The tint starts just after the first full-width colon; if there is none, indexOf gives
        // -1, so the span starts at 0 and the whole line turns grey.
        categoryDisplayText.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")),
                categoryDisplayText.toString().indexOf("：") + 1, categoryDisplayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timezoneDisplayText.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")),
                timezoneDisplayText.toString().indexOf("：") + 1, timezoneDisplayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addressDisplayText.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")),
                addressDisplayText.toString().indexOf("：") + 1, addressDisplayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(group.getGroup_name());
        category.setText(categoryDisplayText);
        timezone.setText(timezoneDisplayText);
        address.setText(addressDisplayText);

        // A tap anywhere on the content dismisses the dialog.
        v.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
        // Set after show() because AlertDialog installs its own layout when it is first shown,
        // which would replace a view set earlier.
        dialog.setContentView(v);
    }

    private void updateGroupLevel(GroupInfoCacheDto dto) {
        // Level 2 gets one flat page with its whole subtree in pre-order (B with child C whose
        // child is D gives [B, C, D]); any other level gets the group followed by its direct sub
        // groups.
        int level = dto.getLevel();
        List<GroupInfoCacheDto> groupList = new ArrayList<>();
        if (level == 2) {
            findSubGroup(dto, groupList);
        } else {
            groupList.add(dto);
            groupList.addAll(dto.getSubGroupList());
        }
        mGroupLevelList.add(groupList);
        // The adapter receives the whole page list; a full change notification then triggers the
        // observer in initViewPager, which moves the pager.
        mViewPagerAdapter.update(mGroupLevelList);
    }

    /**
     * Pre-order walk that appends dto and then each subtree in list order; recursion depth equals
     * the subtree height.
     */
    private void findSubGroup(GroupInfoCacheDto dto, List<GroupInfoCacheDto> groupList) {
        List<GroupInfoCacheDto> subGroup = dto.getSubGroupList();
        groupList.add(dto);
        for (GroupInfoCacheDto subDto : subGroup) {
            findSubGroup(subDto, groupList);
        }
    }
}
