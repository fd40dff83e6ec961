/*
 * Process-wide singleton that connects tab fragments to whichever tabbed activity last called
 * setHandler. Listeners are kept in a list and in a class-keyed map. The latest events model is
 * cached, so listeners that subscribe late get it at once. Detail lookups fetch one event, store
 * it on the application and open the detail screen from the owning activity.
 */
package nl.zaldebex.hardloopkalender.android;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.HashMap;
import java.util.LinkedList;

import nl.zaldebex.hardloopkalender.android.api.ApiClient;
import nl.zaldebex.hardloopkalender.android.api.TypedRunnable;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.code.DialogHelpers;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;

public class MainSubscriptionManager
{
	private static final MainSubscriptionManager instance = new MainSubscriptionManager();
	private HashMap<Class,MainActivityListener> subscriptionMap;
	private LinkedList<MainActivityListener> subscribers;
	private BaseActivity owner;
	EvenementenModel data;
	HardloopApplication app;
	
	private MainSubscriptionManager()
	{
		subscribers = new LinkedList<MainActivityListener>();
		subscriptionMap = new HashMap<Class,MainActivityListener>();
	}
	
	public static MainSubscriptionManager getInstance()
	{
		return instance;
	}
	
	public void subscribe(MainActivityListener listener)
	{
		// contains uses equals, so a listener already present is neither added again nor sent the
		// data twice.
		if (!subscribers.contains(listener))
		{
			subscribers.add(listener);
			// The map keeps one listener per class; a second instance of the same class replaces
			// the earlier entry.
			subscriptionMap.put(listener.getClass(),listener);
			if (data != null) {
				listener.loadData(data);
			}
		}
	}
	
	public void unsubscribe(SherlockFragment fragment)
	{
		// Removes by class from the map and by instance from the list.
		subscriptionMap.remove(fragment.getClass());
		subscribers.remove(fragment);
	}
	
	public void setHandler(BaseActivity activity)
	{
		this.owner = activity;
		app = (HardloopApplication)owner.getApplication();
	}
	
	public void notifyLoadData(EvenementenModel data)
	{
		if (owner != null) {
			this.data = data;
			for (MainActivityListener sub : subscribers)
			{
				sub.loadData(data);
			}
		}
	}
	
	public void showEvenementDetails(int wedstrijdId)
	{
		// Requires setHandler to have been called first, since owner and app are used directly.
		owner.showProgress();
		new ApiClient(app).WedstrijdInfo(wedstrijdId, onEvenementCompletionRunnable, onErrorRunnable);
	}
	
	final TypedRunnable<EvenementModel> onEvenementCompletionRunnable = new TypedRunnable<EvenementModel>() {
		@Override
		public void runWithResult(EvenementModel result)
		{
			// Uses the owner current when the result arrives, which may differ from the one that
			// started the lookup.
			owner.hideProgress();
			
			// The detail screen reads the event from the application object, since the intent
			// carries no extras.
			app.selectedWedstrijdInfo = result;
			
			Intent i = new Intent().setClass(owner, WedstrijdActivity.class);
            owner.startActivity(i);
		}
	};

	final TypedRunnable<Exception> onErrorRunnable = new TypedRunnable<Exception>() {
		@Override
		public void runWithResult(Exception result)
		{
			owner.hideProgress();
			DialogHelpers.showGeenInternet(owner);
		}
	};

	public BaseActivity getHandler() {
		return owner;
	}
}
