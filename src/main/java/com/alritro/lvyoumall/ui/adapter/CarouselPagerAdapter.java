/*
 * Builds one CarouselFragment per CarouselModel for a ViewPager. FragmentStatePagerAdapter saves
 * the state of off-screen fragments and destroys them.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.ui.fragment.CarouselFragment;

import java.util.ArrayList;

public class CarouselPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CarouselModel> mDataList;

    public CarouselPagerAdapter(FragmentManager fm, ArrayList<CarouselModel> dataList) {
        super(fm);
        this.mDataList = dataList;
    }

    @Override
    public Fragment getItem(int position) {
        return CarouselFragment.newInstance(mDataList.get(position));
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returning POSITION_NONE for each CarouselFragment makes notifyDataSetChanged rebuild every
     * page from the current list. The class-name test matches that exact class only, not
     * subclasses.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object.getClass().getName().equals(CarouselFragment.class.getName())){
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
