/*
 * On each launch, app_launched updates three values in a private preferences file: a launch
 * counter, the first launch time and an opt-out flag. Once the counter reaches seven and three
 * days have passed since the first launch, showRateDialog offers to rate, postpone or decline.
 * Rating and declining both set the flag for good, after which every call returns at once;
 * postponing leaves the flag unset.
 */
package nl.zaldebex.hardloopkalender.android.code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and days since the first one; past both thresholds it asks once to rate the app.
 */
public class AppRater {
	private static final String PREFS = "apprater";
	private static final String KEY_DONT_SHOW = "dontshowagain";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
		// With the flag set, nothing is counted or stored any more.
		if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		// The count includes this launch, so the first call stores 1.
		long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
		editor.putLong(KEY_LAUNCHES, launches);

		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// Zero means no first launch is stored yet, so the first call records the current time and
		// later calls keep it.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
		}
		// commit writes synchronously, so the new values are stored before the check below can
		// show a dialog.
		editor.commit();

		// The long factor keeps the product from overflowing int: 3 × 24 × 60 × 60 × 1000 =
		// 259,200,000 ms. With a first launch at time T, a seventh launch before T + 259,200,000
		// shows nothing, but the first launch after that point shows the dialog.
		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(activity, prefs);
		}
	}

	private static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
		new AlertDialog.Builder(activity)
			.setTitle("Beoordeel de Hardloopkalender")
			.setMessage("Vind je de Hardloopkalender handig? Geef de app dan een beoordeling. Bedankt!")
			.setPositiveButton("Beoordeel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The flag is stored before the store page opens; the page is addressed by a
					// market: URI built from this app's package name.
					prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				}
			})
			.setNeutralButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Asks again after as many launches as the first time.
					prefs.edit().putLong(KEY_LAUNCHES, 0).commit();
				}
			})
			.setNegativeButton("Nee, bedankt", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Declining sets the same flag as rating, which ends all counting.
					prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
				}
			})
			.show();
	}
}
