/*
 * Base class for the Robolectric tests: one ApiServer runs per test class, started before and
 * stopped after all of its tests. Subclasses use tap to click and drain the main looper, waitFor
 * to poll while server responses arrive from other threads, and dialogText to read the newest
 * alert.
 */
package nl.zaldebex.hardloopkalender.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ApiServer;

/**
 * Runs the tests against the stand-in API server on the port that R.string.host names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The same port for every class; tests that stop the server start it again on this port,
		// so later tests reach a live server.
		server = ApiServer.start(8081);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The manager outlives each test's activities: start without the list it cached before. */
	@Before
	public void forgetCachedList() {
		MainSubscriptionManager.getInstance().data = null;
	}

	/** Taps the view and lets the main looper run what that posted. */
	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run, with time passing, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 s limit; each round advances looper time and also sleeps
		// in real time so background work can finish and post back.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition that became true in the last round
		// still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits for an alert dialog and gives its title and message. */
	protected static String dialogText() throws InterruptedException {
		// ShadowAlertDialog keeps the latest dialog across the whole test, so an older dialog also
		// ends this wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		return shadow.getTitle() + ": " + shadow.getMessage();
	}
}
