/*
 * Tests the event details screen with events from ApiServer: the shown fields, panels, rating and
 * website link; closing when the application holds no event; sending a rating and the dialogs for
 * success, refusal and no connection; and the share text. open parses the server's JSON for an
 * event into an EvenementModel with the app's Gson and puts it in the application before starting
 * the screen.
 */
package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareIntents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.zaldebex.hardloopkalender.android.api.GsonHelper;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;

public class WedstrijdActivityTest extends AppTest {

	private static WedstrijdActivity open(int id) {
		HardloopApplication app = (HardloopApplication) RuntimeEnvironment.getApplication();
		// Parsed with the same Gson as the app, so the JSON keys must match the model's field
		// names.
		app.selectedWedstrijdInfo = new GsonHelper().createGson().fromJson(server.event(id), EvenementModel.class);
		return Robolectric.setupActivity(WedstrijdActivity.class);
	}

	private static String text(WedstrijdActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Rates the event in the "Beoordeel" dialog and gives the answer's dialog text. */
	private static String rate(WedstrijdActivity activity, int stars) throws InterruptedException {
		tap(activity.findViewById(R.id.btnRate));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setRating(stars);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Waits for a dialog other than the rating one, since dialogText would otherwise return
		// the rating dialog at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		return dialogText();
	}

	@Test
	public void showsTheEventsFieldsPanelsRatingAndLink() {
		WedstrijdActivity activity = open(1);
		assertEquals("Grachtenloop", text(activity, R.id.labelNaam));
		assertEquals(server.event(1).get("Datum").getAsString(), text(activity, R.id.labelDatum));
		assertEquals("Noord-Holland", text(activity, R.id.labelProvincie));
		assertEquals("Wegwedstrijd", text(activity, R.id.labelType));
		assertEquals("Gecertificeerd", text(activity, R.id.labelParcours));
		// The count is shown in brackets and the average on the bar: event 1 has 12 ratings
		// averaging 4.5.
		assertEquals("(12)", text(activity, R.id.labelRatingCount));
		assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.panelZaldebex).getVisibility());
		// Spans are read over the first six characters only, where the link text starts.
		URLSpan[] links = ((Spanned) ((TextView) activity.findViewById(R.id.linkWebsite)).getText()).getSpans(0, 6, URLSpan.class);
		assertEquals("http://www.loopsite.example/d/1", links[0].getURL());

		// Event 2 differs: uncertified course, two panels hidden and the discount panel shown.
		WedstrijdActivity other = open(2);
		assertEquals("Niet gecertificeerd", text(other, R.id.labelParcours));
		assertEquals(View.GONE, other.findViewById(R.id.panelZaldebex).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.panelRunToTheStart).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.panelKorting).getVisibility());
	}

	@Test
	public void withoutTheSelectedEventTheScreenCloses() {
		// As after the process was killed in the background: the application holds no event
		((HardloopApplication) RuntimeEnvironment.getApplication()).selectedWedstrijdInfo = null;
		assertTrue(Robolectric.setupActivity(WedstrijdActivity.class).isFinishing());
	}

	@Test
	public void ratingIsSavedOrRefused() throws Exception {
		WedstrijdActivity activity = open(3);
		// Read before rating, so the checks compare with the server's current count rather than a
		// fixed number.
		int count = server.event(3).get("RatingCount").getAsInt();
		assertTrue(rate(activity, 4).startsWith("Dank je: "));
		assertEquals(count + 1, server.event(3).get("RatingCount").getAsInt());
		// Zero stars is refused: the error dialog shows and the count on the server stays the
		// same.
		assertTrue(rate(activity, 0).startsWith("Probleem bij opslaan: "));
		assertEquals(count + 1, server.event(3).get("RatingCount").getAsInt());
	}

	@Test
	public void ratingWithoutConnectionSaysGeenInternet() throws Exception {
		WedstrijdActivity activity = open(4);
		// Stopped after the screen is open, so only the rating request fails; the server is
		// restarted in finally.
		server.stop();
		try {
			assertTrue(rate(activity, 5).startsWith("Geen internet: "));
		} finally {
			server = stubs.ApiServer.start(8081);
		}
	}

	@Test
	public void sharesTheEventAndOpensZaldebex() {
		WedstrijdActivity activity = open(1);
		// The share text joins a fixed phrase, the event's name and its website address.
		assertEquals("Leuk evenement, doe ook mee! Grachtenloop: http://www.loopsite.example/d/1", ShareIntents.of(activity).getStringExtra(Intent.EXTRA_TEXT));
		tap(activity.findViewById(R.id.btnZaldebex));
		assertEquals(ZaldebexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
