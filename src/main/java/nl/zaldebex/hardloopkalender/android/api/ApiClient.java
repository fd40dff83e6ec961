/*
 * Runs the web API calls for the running calendar. Each public method builds name/value parameters
 * and picks GET or POST, then hands off to startAsyncOperation. That method runs the request on a
 * new thread and turns the JSON reply into a model class. The result or the error is then posted
 * through mHandler to the thread that created this client. Because the callback runnables carry
 * their result as state, each runnable is filled just before it is posted.
 */
package nl.zaldebex.hardloopkalender.android.api;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.api.models.RatingModel;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiClient {
	
	/**
	 * Supplies the URL scheme, host and root path for every request.
	 */
	private HardloopApplication _app;

	public ApiClient(HardloopApplication app) {
		_app = app;
	
	}
	
	/**
	 * A plain Handler binds to the Looper of the constructing thread. So this client must be
	 * created on a Looper thread, normally the UI thread, for the callbacks to run there.
	 */
	final Handler mHandler = new Handler();
	
	// API calls
	
	public void ZoekWedstrijden(int dagenVooruit, String datum, Integer afstand, String postcodePlaats, Integer straal, String type, final TypedRunnable<EvenementenModel> onCompletionRunnable, final TypedRunnable<Exception> onErrorRunnable) {
		final String apiMethod = "ZoekWedstrijden";
		
		final List<NameValuePair> data = new ArrayList<NameValuePair>(6);
		data.add(new BasicNameValuePair("DagenVooruit", "" + dagenVooruit));
		
		if(datum != null && datum.length() > 0)
			data.add(new BasicNameValuePair("Datum", datum));
		if(afstand != null)
			data.add(new BasicNameValuePair("Afstand", "" + afstand));
		if(postcodePlaats != null && postcodePlaats.length() > 0)
			data.add(new BasicNameValuePair("PostcodePlaats", postcodePlaats));
		// Straal is sent only together with a non-empty PostcodePlaats; with postcodePlaats "" and
		// straal 10, neither is sent.
		if(postcodePlaats != null && postcodePlaats.length() > 0 && straal != null)
			data.add(new BasicNameValuePair("Straal", "" + straal));
		if(type != null && type.length() > 0)
			data.add(new BasicNameValuePair("Type", type));
		
		startAsyncGetOperation(apiMethod, data, EvenementenModel.class, onCompletionRunnable, onErrorRunnable);
	}
	
	public void WedstrijdInfo(int id, final TypedRunnable<EvenementModel> onCompletionRunnable, final TypedRunnable<Exception> onErrorRunnable) {
		final String apiMethod = "WedstrijdInfo";
		
		final List<NameValuePair> data = new ArrayList<NameValuePair>(1);
		data.add(new BasicNameValuePair("Id", "" + id));

		startAsyncGetOperation(apiMethod, data, EvenementModel.class, onCompletionRunnable, onErrorRunnable);
	}
	
	/**
	 * The only call that uses POST; the others are GETs.
	 */
	public void RatingOpslaan(int id, int rating, final TypedRunnable<RatingModel> onCompletionRunnable, final TypedRunnable<Exception> onErrorRunnable) {
		final String apiMethod = "RatingOpslaan";
		
		final List<NameValuePair> data = new ArrayList<NameValuePair>(2);
		data.add(new BasicNameValuePair("Id", "" + id));
		data.add(new BasicNameValuePair("Rating", "" + rating));
		
		startAsyncPostOperation(apiMethod, data, RatingModel.class, onCompletionRunnable, onErrorRunnable);
	}
	
	// APIs
	private <T> void startAsyncGetOperation(final String apiMethod, final List<NameValuePair> data, final Class<T> typeOfModel, final TypedRunnable<T> onCompletionRunnable, final TypedRunnable<Exception> onErrorRunnable) {
		startAsyncOperation(apiMethod, data, typeOfModel, onCompletionRunnable, onErrorRunnable, true);
	}
	
	private <T> void startAsyncPostOperation(final String apiMethod, final List<NameValuePair> data, final Class<T> typeOfModel, final TypedRunnable<T> onCompletionRunnable, final TypedRunnable<Exception> onErrorRunnable) {
		startAsyncOperation(apiMethod, data, typeOfModel, onCompletionRunnable, onErrorRunnable, false);
	}
	
	/**
	 * Each call starts its own thread, with no pooling or cancelling, so several requests can be
	 * in flight at once.
	 */
	private <T> void startAsyncOperation(final String apiMethod, final List<NameValuePair> data, final Class<T> typeOfModel, final TypedRunnable<T> onCompletionRunnable, final TypedRunnable<Exception> onErrorRunnable, final boolean isGet) {
		Thread thread = new Thread() {
			@Override
		    public void run() {
		    	try {
			    	// do all kinds of "slow" (network) stuff
		    		T model;
		    		
		    		if(isGet)
		    			model = getModel(apiMethod, data, typeOfModel);
		    		else
		    			model = postModel(apiMethod, data, typeOfModel);
		    		

					// If the model is null and an error runnable exists, that runnable is posted
					// without setResult, so it sees whatever result it last held. With no error
					// runnable, the completion runnable is given null instead.
					if (model == null && onErrorRunnable != null) {
						// notify user of error 
						mHandler.post(onErrorRunnable);
					} else {				
						// run callback on UI main thread
						if(onCompletionRunnable != null) {
							// set property of callback
							onCompletionRunnable.setResult(model);
							// setResult must come before post so the value is in place when run
							// executes on the handler thread.
							mHandler.post(onCompletionRunnable);
						}
					}

		    	} catch(Exception ex) {
		    		// Network and parse exceptions both end up here and are handed to the error
		    		// runnable as its result.
		    		Log.e("Api", "Api error", ex);
		    		if(onErrorRunnable != null) {
		    			onErrorRunnable.setResult(ex);
		    			mHandler.post(onErrorRunnable);
		    		}
		    	}
		    }
		};
		thread.start();
	}
	
	/**
	 * The API method name is appended directly to the root path string, so the root must supply
	 * any separator.
	 */
	private <T> T getModel(String apiMethod, List<NameValuePair> data, Class<T> typeOfModel) {
		JsonClient jsonClient = new JsonClient();
		String json = jsonClient.queryRESTurl(_app.getUrlScheme(), _app.getUrlHost(), _app.getUrlRootHost() + apiMethod, data);
		GsonHelper gson = new GsonHelper();		
		return gson.createGson().fromJson(json, typeOfModel);
	}
	
	private <T> T postModel(String apiMethod, List<NameValuePair> data, Class<T> typeOfModel) {
		JsonClient jsonClient = new JsonClient();
		String json = jsonClient.postJson(_app.getUrlScheme(), _app.getUrlHost(), _app.getUrlRootHost() + apiMethod, data);
		GsonHelper gson = new GsonHelper();
		return gson.createGson().fromJson(json, typeOfModel);
	}
	
	

}
