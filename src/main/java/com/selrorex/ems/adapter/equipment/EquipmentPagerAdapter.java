/*
 * Supplies the equipment tab pages: there is one tab per TITLES entry, and each page is a new
 * EquipmentSubMotorFragment, so the number of tabs follows TITLES alone.
 */
package com.selrorex.ems.adapter.equipment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selrorex.ems.R;
import com.selrorex.ems.fragment.equipment.EquipmentSubMotorFragment;

/** Pages of the equipment tabs; the tab strip shows their titles. */
public class EquipmentPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TITLES = {R.string.equipment_tab_motor};
    private final AppCompatActivity mActivity;

    public EquipmentPagerAdapter(AppCompatActivity activity, FragmentManager fm) {
        // With this behavior only the visible page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mActivity = activity;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every position gets the same fragment type; with one title, only position 0 is asked
        // for.
        return EquipmentSubMotorFragment.newInstance();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes TITLES, so it must be below getCount.
        return mActivity.getString(TITLES[position]);
    }
}
