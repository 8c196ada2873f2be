/*
 * Pages through product images, building a GoodsImageFragment from each ImageModel on demand. The
 * state-saving pager base lets off-screen pages be destroyed and later recreated from their
 * position.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alritro.lvyoumall.model.ImageModel;
import com.alritro.lvyoumall.ui.fragment.GoodsImageFragment;

import java.util.ArrayList;

public class GoodsImageAdapter extends FragmentStatePagerAdapter {

	private ArrayList<ImageModel> mDataList;

	public GoodsImageAdapter(FragmentManager fm, ArrayList<ImageModel> list) {
		super(fm);
		mDataList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return GoodsImageFragment.newInstance(mDataList.get(position));
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

}
