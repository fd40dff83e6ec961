/*
 * The application object holds state shared across screens and the server address parts read from
 * string resources. It also holds the preferred display mode (map or list) in the default shared
 * preferences. ApiClient builds its request URLs from getUrlScheme, getUrlHost and getUrlRootHost.
 */
package nl.zaldebex.hardloopkalender.android.code;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import nl.zaldebex.hardloopkalender.android.R;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;

public class HardloopApplication extends Application {
	public static final String SETTINGS = "General";
	public static final String SETTINGS_DEFAULT_DISPLAY = "display";
	public static final String DISPLAY_KAART = "kaart";
	public static final String DISPLAY_LIJST = "lijst";

	/* Notes:
	 - Special IP for emulator:
	 ipAddressEmulator = "10.0.2.2";
	 */

	public EvenementenModel zoekResultaten;
	/**
	 * Set and read by screens through the single application instance; it stays null until
	 * something assigns it.
	 */
	public EvenementModel selectedWedstrijdInfo;

	public boolean isEmulator() {
		// Compares the host resource exactly, with or without port 81, so any other form counts as
		// not an emulator.
		return "10.0.2.2".equals(getUrlHost()) || "10.0.2.2:81".equals(getUrlHost());
	}

	public String getUrlScheme() {
		return "http";
	}

	public String getUrlHost() {
		return getString(R.string.host);
	}

	/**
	 * ApiClient appends each API method name straight onto this string.
	 */
	public String getUrlRootHost() {
		return getString(R.string.api_root_url);
	}
	
	public String getDeviceGuid() {
		return Installation.getUniqueId(getApplicationContext());
	}
	
	public String getSettingDisplay() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the map display when nothing has been saved yet.
		return prefs.getString(SETTINGS_DEFAULT_DISPLAY, DISPLAY_KAART);
	}
	
	public void saveSettingsDisplay(String value) {
		Log.i("Hardloopkalender", "Saving default display: " + value);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SETTINGS_DEFAULT_DISPLAY, value);
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}
}
