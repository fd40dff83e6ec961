/*
 * Drives the search screen through Robolectric against the static ApiServer and checks both what
 * the server receives and what the screen shows afterwards. The search helper returns the
 * parameter map the server recorded for the tap, so the first test can compare whole requests with
 * Map.of. Map.equals ignores order, so this works against the server's LinkedHashMap. The other
 * tests cover a search with matches that starts ResultatenActivity and fills its list, and an
 * answer with no events. A stopped server is also tried; the last two cases each end in an alert
 * whose text and re-enabled search button are checked.
 */
package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;

public class ZoekWedstrijdActivityTest extends AppTest {

	/** Taps "Zoeken" and waits until the server has the request. */
	private static Map<String, String> search(ZoekWedstrijdActivity activity) throws InterruptedException {
		// The wait compares by identity: ApiServer.params builds a new map for every request, so
		// even a query equal to the previous one counts as a new arrival.
		Map<String, String> before = server.lastQuery();
		activity.findViewById(R.id.buttonZoeken).performClick();
		waitFor(() -> server.lastQuery() != before);
		return server.lastQuery();
	}

	private static DatePickerDialog openDatePicker(ZoekWedstrijdActivity activity) throws InterruptedException {
		activity.findViewById(R.id.textDatum).performClick();
		// Both the type and isShowing are checked, because the latest dialog may still be an
		// earlier picker or alert that has been dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void formFieldsReachTheSearch() throws Exception {
		ZoekWedstrijdActivity activity = Robolectric.setupActivity(ZoekWedstrijdActivity.class);
		TextView datum = (TextView) activity.findViewById(R.id.textDatum);

		DatePickerDialog picker = openDatePicker(activity);
		// DatePicker months are zero-based, so (2027, 2, 5) is 5 March, which the field shows
		// day-first without leading zeros as 5-3-2027.
		picker.updateDate(2027, 2, 5);
		tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("5-3-2027", datum.getText());

		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(10);
		((EditText) activity.findViewById(R.id.textAdres)).setText("Den Haag");
		((Spinner) activity.findViewById(R.id.spinStraal)).setSelection(3);
		((Spinner) activity.findViewById(R.id.spinType)).setSelection(3);
		// Spinner selections reach the activity's listener later, not inside setSelection, so the
		// search waits until _type holds the chosen type.
		waitFor(() -> activity._type.length() > 0);
		// Worked mapping: seekbar progress 10 is sent as Afstand 10000, spinStraal position 3 as
		// Straal 50, spinType position 3 as Cross; DagenVooruit is 7 both times.
		assertEquals(Map.of("DagenVooruit", "7", "Datum", "5-3-2027", "Afstand", "10000", "PostcodePlaats", "Den Haag", "Straal", "50", "Type", "Cross"), search(activity));

		// "Geen voorkeur" clears the date; no distance, place or type sends none
		tap(openDatePicker(activity).getButton(DialogInterface.BUTTON_NEUTRAL));
		// The neutral button sets the label itself, and that same text is what the search later
		// sends as Datum.
		assertEquals("Geen voorkeur", datum.getText());
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(0);
		((EditText) activity.findViewById(R.id.textAdres)).setText("");
		((Spinner) activity.findViewById(R.id.spinType)).setSelection(0);
		waitFor(() -> activity._type.length() == 0);
		// Straal is gone too although spinStraal still sits at 3, so the radius is only sent
		// together with a place. ApiServer.day turns the unparseable "Geen voorkeur" into today.
		assertEquals(Map.of("DagenVooruit", "7", "Datum", "Geen voorkeur"), search(activity));
	}

	@Test
	public void searchWithMatchesOpensResultaten() throws Exception {
		ZoekWedstrijdActivity activity = Robolectric.setupActivity(ZoekWedstrijdActivity.class);
		activity.findViewById(R.id.buttonZoeken).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Only the class of the started intent is checked here; the intent is then reused so the
		// results screen gets whatever extras the search put in.
		assertEquals(ResultatenActivity.class.getName(), started.getComponent().getClassName());

		// The events of next week: 9 to 12, each on its own date
		ResultatenActivity resultaten = Robolectric.buildActivity(ResultatenActivity.class, started).setup().get();
		ListView list = (ListView) resultaten.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(8, list.getAdapter().getCount());
		// A row view made with a null convertView and parent is enough to read its title and to
		// click it.
		View row = list.getAdapter().getView(1, null, null);
		assertEquals("Veluwe Trail", ((TextView) row.findViewById(R.id.list_complex_title)).getText());
		assertEquals("Zoekresultaten", resultaten.getSupportActionBar().getTitle());

		row.performClick();
		waitFor(() -> shadowOf(resultaten).peekNextStartedActivity() != null);
		// Clicking a row stores the chosen event on the application before the next screen starts,
		// so its Id is read from there.
		assertEquals(9, ((nl.zaldebex.hardloopkalender.android.code.HardloopApplication) resultaten.getApplication()).selectedWedstrijdInfo.Id);
	}

	@Test
	public void searchWithoutMatchesSaysGeenResultaten() throws Exception {
		ZoekWedstrijdActivity activity = Robolectric.setupActivity(ZoekWedstrijdActivity.class);
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(42);
		search(activity);
		assertTrue(dialogText().startsWith("Geen resultaten: "));
		assertTrue(activity.findViewById(R.id.buttonZoeken).isEnabled());

		// A response without an events list has no results either
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Feeding the completion runnable an EvenementenModel with no list exercises the
		// missing-list branch without a server round trip. assertNotSame then proves a fresh
		// dialog was shown rather than the old one.
		activity.onCompletionRunnable.setResult(new EvenementenModel());
		activity.onCompletionRunnable.run();
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(dialogText().startsWith("Geen resultaten: "));
	}

	@Test
	public void failedSearchSaysGeenInternet() throws Exception {
		ZoekWedstrijdActivity activity = Robolectric.setupActivity(ZoekWedstrijdActivity.class);
		server.stop();
		try {
			Button zoeken = (Button) activity.findViewById(R.id.buttonZoeken);
			zoeken.performClick();
			assertTrue(dialogText().startsWith("Geen internet: "));
			assertTrue(zoeken.isEnabled());
		} finally {
			// Restarting in finally keeps port 8081 served for later tests that share the static
			// server field, even when an assertion above fails.
			server = stubs.ApiServer.start(8081);
		}
	}
}
