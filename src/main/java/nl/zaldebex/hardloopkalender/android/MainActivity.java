/*
 * Start screen that sets up the map and list tabs, shows a web banner and fetches events to feed
 * both tabs. It registers itself as owner of the MainSubscriptionManager singleton, so fragment
 * subscribers and detail lookups report to it. A short delayed post then calls loadData. On
 * success its callback passes the result to the manager, which caches it and hands it to every
 * subscribed listener; on failure it shows a no-internet dialog. The action bar offers search,
 * share and info entries.
 */
package nl.zaldebex.hardloopkalender.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.actionbarsherlock.widget.ShareActionProvider;

import nl.zaldebex.hardloopkalender.android.actionbar.CustomViewPager;
import nl.zaldebex.hardloopkalender.android.actionbar.TabsAdapter;
import nl.zaldebex.hardloopkalender.android.api.ApiClient;
import nl.zaldebex.hardloopkalender.android.api.TypedRunnable;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.code.AppRater;
import nl.zaldebex.hardloopkalender.android.code.DialogHelpers;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import nl.zaldebex.hardloopkalender.android.fragments.MainKaartFragment;
import nl.zaldebex.hardloopkalender.android.fragments.MainLijstFragment;

public class MainActivity extends BaseActivity
{
	private static final String TAG = "MainActivity"; 
    private static final int PICK_SEARCH_REQUEST = 0;
    
	private static final int ACTION_SEARCH = 0;
    private static final int ACTION_INFO = 1;
    private static final int ACTION_SHARE = 2;
    
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_App);
        // Window features must be requested before setContentView, otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.main);
        
        ActionBar bar = getSupportActionBar();
		bar.setTitle("Hardloopkalender");
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		_viewPager = (CustomViewPager)findViewById(R.id.pager);
        // With only two tabs, neither page is destroyed when swiping between them.
        _viewPager.setOffscreenPageLimit(5);
		_tabsAdapter = new TabsAdapter(this, _viewPager);
		// Must run before any data is pushed, because notifyLoadData ignores data while the
		// manager has no owner.
		MainSubscriptionManager.getInstance().setHandler(this);
		
		addTab("Kaart",MainKaartFragment.class);
		addTab("Lijst",MainLijstFragment.class);
		
		// Runs after both tabs exist, since it selects page 0 or 1.
		restorePreferredTab();
		
		WebView web = (WebView)findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{
        		// The banner address itself is left for the WebView to load; every other address
        		// goes to the default handling.
        		if (url.equals("http://www.loopsite.example/appbanner"))
        			return false;
        		return super.shouldOverrideUrlLoading(view, url);
        	}
		});
		web.loadUrl("http://www.loopsite.example/appbanner");
		
		AppRater.app_launched(this);
		hideProgress();
		
		// The Handler is bound to the main thread's looper, so loadData runs on the UI thread
		// about 100 ms after onCreate returns rather than during it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 100L);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0,ACTION_SEARCH,0,"Zoek een evenement").setIcon(R.drawable.ic_action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    	ShareActionProvider provider = new ShareActionProvider(this);
    	provider.setShareIntent(getDefaultShareIntent());
    	menu.add(0,ACTION_SHARE,0,"Tell-a-friend").setActionProvider(provider).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	
    	menu.add(0,ACTION_INFO,0,"Over deze app").setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	return true;
    }
    
    /**
     * Gets the intent used for sharing
     * @return The sharing intent
     */
    private Intent getDefaultShareIntent() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vind ook makkelijk al je hardloopevenementen via de Hardloopkalender App");
    	intent.putExtra(android.content.Intent.EXTRA_TEXT, "Vind ook makkelijk al je hardloopevenementen via de Hardloopkalender App: http://www.loopsite.example/hardloopkalenderapp");
        return intent;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			// Search and info each open their own activity; any other id returns false so default
			// handling can take it.
			case ACTION_SEARCH:
				Intent i = new Intent().setClass(this, ZoekWedstrijdActivity.class);
                startActivity(i);
				break;
			case ACTION_INFO:
				Intent app = new Intent().setClass(this, InfoActivity.class);
	            startActivity(app);
				break;
			default:
				return false;
		}
		
		return true;
	}

    @Override
    protected void onResume() {
        super.onResume();
        
        // Another screen such as ResultatenActivity may have taken over the singleton's owner;
        // resuming reclaims it so progress and detail screens attach to this activity.
        MainSubscriptionManager.getInstance().setHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    final TypedRunnable<EvenementenModel> onCompletionRunnable = new TypedRunnable<EvenementenModel>() {
		@Override
		public void runWithResult(EvenementenModel result)
		{
			// The manager stores the result and passes it to every subscribed tab fragment before
			// the spinner is hidden.
			MainSubscriptionManager.getInstance().notifyLoadData(result);
			
			hideProgress();
		}
	};

	final TypedRunnable<Exception> onErrorRunnable = new TypedRunnable<Exception>() {
		@Override
		public void runWithResult(Exception result)
		{
			hideProgress();
			DialogHelpers.showGeenInternet(MainActivity.this);
		}
	};
	
    private void loadData()
    {
    	showProgress();
    	
		HardloopApplication app = (HardloopApplication)getApplication();
		// Only the first argument is set; the two runnables fire on success or on failure.
		new ApiClient(app).ZoekWedstrijden(7, null, null, null, null, null, onCompletionRunnable, onErrorRunnable);
    }
}
