/*
 * Checks services of the application object. The device id is made once and stored in the
 * INSTALLATION file. Tests also cover the emulator check on the API host, the saved display
 * setting, and an ApiClient error for an unknown event. The rating prompt is driven by counters in
 * the apprater preferences. withHost overrides getUrlHost on a fresh HardloopApplication, so
 * isEmulator can be tried on chosen hosts. launchedBefore seeds a launch count and a first launch
 * four days back; each later Robolectric.setupActivity of MainActivity then adds one launch.
 */
package nl.zaldebex.hardloopkalender.android.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.zaldebex.hardloopkalender.android.AppTest;
import nl.zaldebex.hardloopkalender.android.MainActivity;
import nl.zaldebex.hardloopkalender.android.api.ApiClient;
import nl.zaldebex.hardloopkalender.android.api.TypedRunnable;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;

public class HardloopApplicationTest extends AppTest {

	private static HardloopApplication app() {
		return (HardloopApplication) RuntimeEnvironment.getApplication();
	}

	private static HardloopApplication withHost(final String host) {
		return new HardloopApplication() {
			@Override
			public String getUrlHost() {
				return host;
			}
		};
	}

	@Test
	public void deviceIdIsMadeOnceAndKept() throws Exception {
		String id = app().getDeviceGuid();
		// The second call must return the same value, and the file must hold exactly that text,
		// with no trailing newline.
		assertEquals(36, id.length());
		assertEquals(id, app().getDeviceGuid());
		assertEquals(id, new String(Files.readAllBytes(new File(app().getFilesDir(), "INSTALLATION").toPath()), "UTF-8"));
	}

	@Test
	public void emulatorIsTheEmulatorsHostAddress() {
		assertFalse(app().isEmulator());
		assertTrue(withHost("10.0.2.2").isEmulator());
		assertTrue(withHost("10.0.2.2:81").isEmulator());
		assertFalse(withHost("10.0.2.2:8081").isEmulator());
	}

	@Test
	public void displaySettingDefaultsToKaartAndIsKept() {
		// Robolectric gives each test fresh preferences, so "kaart" here is the value with nothing
		// saved yet.
		assertEquals("kaart", app().getSettingDisplay());
		app().saveSettingsDisplay("lijst");
		assertEquals("lijst", app().getSettingDisplay());
	}

	@Test
	public void unknownEventIsAnError() throws Exception {
		// Both callbacks do nothing; the test only reads the result each one stores.
		final TypedRunnable<EvenementModel> done = new TypedRunnable<EvenementModel>() {
			protected void runWithResult(EvenementModel result) {
			}
		};
		final TypedRunnable<Exception> failed = new TypedRunnable<Exception>() {
			protected void runWithResult(Exception result) {
			}
		};
		// Id 99 has no event, so ApiServer.answer returns an empty string and handle replies 404
		// with no body. ApiClient passes that to the failure callback, with a message starting
		// "HTTP 404", and never to done.
		new ApiClient(app()).WedstrijdInfo(99, done, failed);
		waitFor(() -> failed.getResult() != null);
		assertTrue(failed.getResult().getMessage().startsWith("HTTP 404"));
		assertNull(done.getResult());
	}

	/** The app was first launched four days ago and has been launched this many times. */
	private static void launchedBefore(long launches) {
		// Mode 0 is MODE_PRIVATE. Four days is 345,600,000 ms before now. commit writes
		// synchronously, so the activity started next already reads these values.
		app().getSharedPreferences("apprater", 0).edit().putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
	}

	@Test
	public void appRaterAsksOnceAfterSevenLaunchesAndThreeDays() {
		// Five earlier launches plus this one make six, one short of seven, so no prompt appears.
		launchedBefore(5);
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The seventh launch, four days after the first, brings the prompt; its positive button
		// opens the store page for the app.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Beoordeel de Hardloopkalender", dialog.getTitle());
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=nl.zaldebex.hardloopkalender.android", store.getDataString());

		// reset clears the recorded dialog, so the null below proves that an accepted prompt is
		// not shown again.
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void appRaterLaterAsksAgainAfterSevenMoreLaunches() {
		launchedBefore(6);
		Robolectric.setupActivity(MainActivity.class);
		// Launch seven prompts and "later" is chosen; six more launches stay quiet and the next
		// one, seven after the choice, asks again.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		ShadowAlertDialog.reset();
		for (int i = 0; i < 6; i++) {
			Robolectric.setupActivity(MainActivity.class);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("Beoordeel de Hardloopkalender", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
