/*
 * Equipment list home screen. onCreateView only finds the tab strip and the pager. After the
 * activity exists, the toolbar is set to the group icon with the equipment title, the pager gets
 * an EquipmentPagerAdapter, and the strip is bound to the pager. Its pages are the per-kind list
 * fragments.
 */
package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.adapter.equipment.EquipmentPagerAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 設備列表主頁
 * use: connect tab strip to ViewPager
 */
public class EquipmentMainFragment extends BaseFragment {
    private PagerSlidingTabStrip mTabStrip = null;
    private ViewPager mViewPager = null;

    public EquipmentMainFragment() {
    }

    /**
     * @return A new instance of fragment EquipmentMainFragment.
     */
    public static EquipmentMainFragment newInstance() {
        return new EquipmentMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_equipment, container, false);

        mTabStrip = mRootView.findViewById(R.id.equipment_tab_strip);
        mViewPager = mRootView.findViewById(R.id.equipment_view_pager);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity main = (MainActivity) mActivity;
        // The GROUP icon here differs from the BACK icon that the detail screen posts, through the
        // same MainActivity observer.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, getString(R.string.toolbar_equipment_title)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(main.mLayoutObserver);

        // With the child fragment manager, the page fragments belong to this fragment rather than
        // to the activity, and they go away with it.
        EquipmentPagerAdapter adapter = new EquipmentPagerAdapter(mActivity, getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // The strip builds its tabs from the pager's adapter, so it is bound only after
        // setAdapter.
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void updateActionBar() {

    }
}
