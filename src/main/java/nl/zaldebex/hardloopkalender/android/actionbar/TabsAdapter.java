/*
 * Holds one class-and-arguments entry per tab, from which the pager asks for the count and builds
 * fragments by position, while page selection and tab selection each update the other. The
 * constructor must run before addTab, since it installs this object as the pager's adapter and
 * page listener. Each addTab appends the page before adding the action bar tab, so page i and tab
 * i always match.
 */
package nl.zaldebex.hardloopkalender.android.actionbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;

import nl.zaldebex.hardloopkalender.android.BaseActivity;

/**
 * Pages the tab fragments in the ViewPager and keeps the action bar tabs and the pages in step both
 * ways. Tab changes are passed on to the activity.
 */
public class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
	private final BaseActivity _activity;
	private final ViewPager _viewPager;
	/**
	 * Entries are only ever appended, so index i here stays tab i of the action bar.
	 */
	private final ArrayList<TabInfo> _tabs = new ArrayList<TabInfo>();

	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	public TabsAdapter(BaseActivity activity, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		_activity = activity;
		_viewPager = viewPager;
		_viewPager.setAdapter(this);
		_viewPager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
		_tabs.add(new TabInfo(clss, args));
		// The pager learns the count grew before the tab is added, because adding the first tab
		// can select it and move the pager to that position.
		notifyDataSetChanged();
		tab.setTabListener(this);
		_activity.getSupportActionBar().addTab(tab);
	}

	@Override
	public int getCount() {
		return _tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = _tabs.get(position);
		// Builds a new fragment from the stored class name and Bundle; FragmentPagerAdapter calls
		// this only when it has no fragment for the position yet.
		return Fragment.instantiate(_activity, info.clss.getName(), info.args);
	}

	public void onPageSelected(int position) {
		// A swipe selects the matching tab, which calls onTabSelected below and sets the pager to
		// this same position.
		_activity.getSupportActionBar().setSelectedNavigationItem(position);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Moves the pager to the tab's index first, then lets the activity react.
		_viewPager.setCurrentItem(tab.getPosition());
		_activity.onTabSelected(tab, ft);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Unselect and reselect only reach the activity; the pager stays where it is.
		_activity.onTabUnselected(tab, ft);
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		_activity.onTabReselected(tab, ft);
	}
}
