/*
 * Maps page positions 0 to 4 to new ContentFragments: the first two pages get news lists, the
 * third gets the subject list, and the last two get forum lists.
 */
package com.pelvolix.layout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;

import java.util.ArrayList;

// 主界面ViewPager的适配器：五个栏目，每页一个ContentFragment
public class SliderPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<EntityNew> list1, list2, list3;
	private ArrayList<EntityForum> list4, list5;

	public SliderPagerAdapter(FragmentManager fm, ArrayList<EntityNew> l1,
			ArrayList<EntityNew> l2, ArrayList<EntityNew> l3,
			ArrayList<EntityForum> l4, ArrayList<EntityForum> l5) {
		super(fm);
		list1 = l1;
		list2 = l2;
		list3 = l3;
		list4 = l4;
		list5 = l5;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when a page's fragment does not already exist.
		switch (position) {
		case 0:
			return new ContentFragment("1", "news", list1);
		case 1:
			return new ContentFragment("2", "news", list2);
		case 2:
			return new ContentFragment("3", "subject", list3);
		case 3:
			return new ContentFragment("4", "forum", list4);
		// Any position above 3 ends up here; getCount limits it to 4, the fifth page.
		default:
			return new ContentFragment("5", "forum", list5);
		}
	}

	@Override
	public int getCount() {
		// Must match the number of cases in getItem, or any extra pages would repeat the default
		// fragment.
		return 5;
	}
}
