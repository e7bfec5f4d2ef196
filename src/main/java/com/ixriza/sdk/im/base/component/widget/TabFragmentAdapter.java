/*
 * Fragment pager adapter over parallel lists of titles and fragments, both of which update swaps
 * at once. Item ids and positions come from fragment identity. After an update, a fragment still
 * in the list keeps its page, and a removed one is reported as POSITION_NONE.
 */
package com.ixriza.sdk.im.base.component.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixriza.sdk.component.VisibilityFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private List<VisibilityFragment> fragments;

	public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<VisibilityFragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	public void update(List<String> titles, List<VisibilityFragment> fragments) {
		this.titles = titles;
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		for (int i = 0; fragments != null && i < fragments.size(); i++) {
			if (object == fragments.get(i)) {
				return i;
			}
		}
		return POSITION_NONE;
	}

	@Override
	public long getItemId(int position) {
		// The id follows the fragment object rather than its index, so FragmentPagerAdapter can
		// find the existing instance after the list is reordered.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null ? titles.get(position) : "";
	}

}
