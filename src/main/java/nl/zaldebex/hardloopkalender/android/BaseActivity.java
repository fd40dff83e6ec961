/*
 * Shared base for the tabbed screens, holding the view pager and tabs adapter that subclasses must
 * assign in onCreate before calling addTab or restorePreferredTab. Tab captions and fragment
 * classes reach the adapter through the action bar tabs. The display mode is saved when a tab
 * loses focus and read back to pick the opening page. Subclasses and the subscription manager use
 * it to toggle the indeterminate progress spinner.
 */
package nl.zaldebex.hardloopkalender.android;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import nl.zaldebex.hardloopkalender.android.actionbar.CustomViewPager;
import nl.zaldebex.hardloopkalender.android.actionbar.TabsAdapter;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;

public class BaseActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	protected TabsAdapter _tabsAdapter;
	protected CustomViewPager _viewPager;
	
	protected void restorePreferredTab()
	{
		HardloopApplication app = (HardloopApplication) getApplication();
		String displayMode = app.getSettingDisplay();
		
		Log.i("Hardloopkalender","Restoring default display: " + displayMode);
		// Any stored value other than DISPLAY_KAART, null included, opens page 1.
		int base = HardloopApplication.DISPLAY_KAART.equals(displayMode) ? 0 : 1;
		
		_viewPager.setCurrentItem(base);
	}
	
	public void addTab(String caption, Class<?> clss)
	{
		ActionBar bar = getSupportActionBar();
		getTabsAdapter().addTab(bar.newTab().setText(caption), clss, null);
	}
	
	public TabsAdapter getTabsAdapter()
	{
		return _tabsAdapter;
	}
	
	public CustomViewPager getViewPager()
	{
		return _viewPager;
	}
	
	public void showProgress()
	{
		setSupportProgressBarIndeterminateVisibility(true);
	}
	
	public void hideProgress()
	{
		setSupportProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		HardloopApplication app = (HardloopApplication) getApplication();
		// With two tabs, losing tab 1 means tab 0 becomes current, so the stored mode names the
		// tab being switched to; restorePreferredTab maps DISPLAY_KAART back to page 0.
		app.saveSettingsDisplay(tab.getPosition() == 1 ? HardloopApplication.DISPLAY_KAART : HardloopApplication.DISPLAY_LIJST);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
}
