/*
 * Tests the map tab of the main screen against the server's event list: where events become
 * markers, how a cluster's info window reads and what a click on an info window does. loadedMap
 * starts MainActivity and waits for markers; shown finds the displayed marker, single or cluster,
 * that holds an event with the given title. The tests rely on the server's events: Martiniloop as
 * event 8 on its own, and seven events in the west, two of them at one spot.
 */
package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class KaartTest extends AppTest {
	/**
	 * Set by loadedMap so tests can reach the activity after getting the map.
	 */
	private MainActivity activity;

	/** The map with this week's events on it, at the start camera. */
	private GoogleMap loadedMap() throws InterruptedException {
		activity = Robolectric.setupActivity(MainActivity.class);
		final GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
		// Markers appear only after the load finishes in the background, so the test waits for the
		// first one.
		waitFor(() -> map.getDisplayedMarkers().size() > 0);
		return map;
	}

	private static Marker shown(GoogleMap map, String title) {
		for (Marker m : map.getDisplayedMarkers()) {
			// A cluster matches when any marker inside it has the title, and the cluster itself is
			// returned.
			List<Marker> members = m.isCluster() ? m.getMarkers() : List.of(m);
			for (Marker member : members) {
				if (title.equals(member.getTitle())) {
					return m;
				}
			}
		}
		throw new AssertionError(title + " not on the map");
	}

	@Test
	public void eventsBecomeMarkersAtTheirCoordinates() throws Exception {
		GoogleMap map = loadedMap();
		// Zoom 7: Groningen alone, the seven events in the west in one cluster
		assertEquals(2, map.getDisplayedMarkers().size());
		Marker marker = shown(map, "Martiniloop");
		// The snippet is the event's date then its distances; the date is read from the server so
		// the test does not fix it.
		assertEquals(server.event(8).get("Datum").getAsString() + " - 5 km, 10 km", marker.getSnippet());
		assertEquals(53.2194, marker.getPosition().latitude, 1e-9);
		assertEquals(6.5665, marker.getPosition().longitude, 1e-9);
		// Each marker keeps its EvenementModel as data, which is how a click finds its event.
		assertEquals(8, ((EvenementModel) marker.getData()).Id);
		assertEquals(7, shown(map, "Domstadloop").getMarkers().size());
	}

	@Test
	public void clusterInfoWindowListsThreeTitlesAndTheRest() throws Exception {
		GoogleMap map = loadedMap();
		// Seven titles in the cluster: the first three alphabetically are listed, and the other 7
		// − 3 = 4 are given as a count.
		TextView window = (TextView) map.showInfoWindow(shown(map, "Domstadloop"));
		assertEquals("Amstelveen Stadsloop\nDomstadloop\nGrachtenloop\nen 4 anderen...", window.getText().toString());
	}

	@Test
	public void infoWindowClickOpensEventOrZoomsOrAsks() throws Exception {
		GoogleMap map = loadedMap();
		HardloopApplication app = (HardloopApplication) activity.getApplication();

		map.showInfoWindow(shown(map, "Martiniloop"));
		// A single marker's info window opens that event's details and stores the event in the
		// application.
		map.clickInfoWindow();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(WedstrijdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(8, app.selectedWedstrijdInfo.Id);

		// A spread cluster zooms in until it splits; the two events at one spot then ask for a choice
		int displayed = map.getDisplayedMarkers().size();
		// At most 10 clicks; each zooms in on the cluster, so the displayed markers never
		// decrease, until the two events at one spot cannot split and a chooser dialog appears
		// instead.
		for (int i = 0; i < 10 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			map.showInfoWindow(shown(map, "Grachtenloop"));
			map.clickInfoWindow();
			assertTrue(map.getDisplayedMarkers().size() >= displayed);
			displayed = map.getDisplayedMarkers().size();
		}
		assertEquals(2, shown(map, "Grachtenloop").getMarkers().size());
		// More than the two starting markers shows that zooming did split the cluster.
		assertTrue(displayed > 2);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Selecteer gewenste marker", shadowOf(dialog).getTitle());
		// Copied into a list to find the item's index by title, so the test does not depend on
		// item order.
		List<CharSequence> items = new ArrayList<CharSequence>(List.of(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(items.indexOf("Jordaanrun"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Choosing Jordaanrun selects event 2.
		assertEquals(2, app.selectedWedstrijdInfo.Id);
	}
}
