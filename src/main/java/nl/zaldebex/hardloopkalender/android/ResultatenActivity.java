/*
 * Shows search results in the same map and list tabs as the main screen and takes over the
 * subscription manager's owner. Instead of fetching, it pushes the results already stored on the
 * application into the manager. The manager replaces its cached model and refreshes every
 * subscribed listener.
 */
package nl.zaldebex.hardloopkalender.android;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import nl.zaldebex.hardloopkalender.android.actionbar.CustomViewPager;
import nl.zaldebex.hardloopkalender.android.actionbar.TabsAdapter;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import nl.zaldebex.hardloopkalender.android.fragments.MainKaartFragment;
import nl.zaldebex.hardloopkalender.android.fragments.MainLijstFragment;

public class ResultatenActivity extends BaseActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_App);
        // Window features must be requested before setContentView, otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.resultaten);
        
        ActionBar bar = getSupportActionBar();
		bar.setTitle("Zoekresultaten");
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		_viewPager = (CustomViewPager)findViewById(R.id.pager);
        _viewPager.setOffscreenPageLimit(5);
		_tabsAdapter = new TabsAdapter(this, _viewPager);
		// Set before loadData, because notifyLoadData drops data while no owner is registered.
		MainSubscriptionManager.getInstance().setHandler(this);
		
		addTab("Kaart",MainKaartFragment.class);
		addTab("Lijst",MainLijstFragment.class);
		
		restorePreferredTab();
		
		hideProgress();
		loadData();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Navigate up by closing this screen.
			finish();
			break;
		default:
			Log.i("Menu","" + item.getTitle());
			break;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadData()
    {
		HardloopApplication app = (HardloopApplication)getApplication();
		// The cached model becomes these search results, so listeners that subscribe afterwards
		// also receive them.
		MainSubscriptionManager.getInstance().notifyLoadData(app.zoekResultaten);
    }
}
