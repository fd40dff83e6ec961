/*
 * Exercises MainActivity: the two tabs and the sectioned list built from the week's events, how a
 * new or empty load replaces both tabs' contents, that the list tab survives its view being
 * rebuilt and is left alone by the results screen, opening an event from a row, keeping the chosen
 * tab between starts, the menu and share text, and the no-connection dialog. Each test starts a
 * fresh activity, and AppTest clears the manager's cached list first so every start loads from the
 * server.
 */
package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.widget.ShareIntents;

import org.junit.Test;
import org.robolectric.Robolectric;

import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class MainActivityTest extends AppTest {

	/**
	 * The adapter is set only once the load has finished, so its presence marks the data as ready.
	 */
	private static ListAdapter loadedList(MainActivity activity) throws InterruptedException {
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	private static String text(ListAdapter adapter, int position, int id) {
		// Inflates the row without parent or recycled view and reads one text field from it.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsThisWeeksEventsInBothTabs() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ActionBar bar = activity.getSupportActionBar();
		// Tab 0 is the map and tab 1 the list.
		assertEquals(2, bar.getTabCount());
		assertEquals("Kaart", bar.getTabAt(0).getText());
		assertEquals("Lijst", bar.getTabAt(1).getText());

		// Events 1 to 8 fall on 6 dates: 6 headers and 8 rows
		ListAdapter adapter = loadedList(activity);
		// 14 = 6 date headers + 8 event rows.
		assertEquals(14, adapter.getCount());
		String date = server.event(1).get("Datum").getAsString();
		assertEquals("Evenementen op " + date, ((TextView) adapter.getView(0, null, null)).getText());
		// Position 0 is a header and disabled; position 1 is the first event of that date.
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
		assertEquals("Grachtenloop", text(adapter, 1, R.id.list_complex_title));
		assertEquals("5 km, 10 km te Amsterdam", text(adapter, 1, R.id.list_complex_caption));
		assertEquals("Jordaanrun", text(adapter, 2, R.id.list_complex_title));
		// Positions 1 and 2 hold the first date's two events, so the second header, with event 3's
		// date, is at 3.
		assertEquals("Evenementen op " + server.event(3).get("Datum").getAsString(), ((TextView) adapter.getView(3, null, null)).getText());
	}

	@Test
	public void nextListReplacesTheTabsContents() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getExtendedMap();
		loadedList(activity);
		// Delivering the same data again rebuilds the list with the same 14 rows instead of adding
		// to it.
		MainSubscriptionManager.getInstance().notifyLoadData(MainSubscriptionManager.getInstance().data);
		assertEquals(14, list.getAdapter().getCount());

		// A response without an events list empties both tabs
		MainSubscriptionManager.getInstance().notifyLoadData(new EvenementenModel());
		// An EvenementenModel with no events list clears both the list and the map's markers.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, map.getDisplayedMarkers().size());
	}

	@Test
	public void lijstKeepsItsListWhenItsViewIsRemadeOrAnotherScreenLoads() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		loadedList(activity);
		FragmentManager fragments = activity.getSupportFragmentManager();
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
		// position 1 is the list fragment.
		Fragment lijst = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// Detaching and attaching destroys and recreates the fragment's view while the fragment
		// itself stays, so the list has to come back from kept data.
		fragments.beginTransaction().detach(lijst).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(lijst).commit();
		fragments.executePendingTransactions();
		ListView list = (ListView) lijst.getView().findViewById(R.id.list);
		assertEquals(14, list.getAdapter().getCount());

		// Search results go to the results screen's tabs, not to the main screen behind it
		GoogleMap map = ((SupportMapFragment) fragments.findFragmentById(R.id.map)).getExtendedMap();
		int markers = map.getDisplayedMarkers().size();
		((HardloopApplication) activity.getApplication()).zoekResultaten = new EvenementenModel();
		Robolectric.setupActivity(ResultatenActivity.class);
		assertEquals(14, list.getAdapter().getCount());
		assertEquals(markers, map.getDisplayedMarkers().size());
	}

	@Test
	public void lijstRowOpensThatEventsDetails() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Position 4 is the first row under the second header, event 3.
		loadedList(activity).getView(4, null, null).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WedstrijdActivity.class.getName(), started.getComponent().getClassName());
		// The started intent builds the details screen, which must show the event the click
		// selected.
		WedstrijdActivity details = Robolectric.buildActivity(WedstrijdActivity.class, started).setup().get();
		assertEquals("Haarlemmerhoutloop", ((TextView) details.findViewById(R.id.labelNaam)).getText());
		assertEquals("Haarlem", ((TextView) details.findViewById(R.id.labelPlaats)).getText());
		assertEquals("10 km", ((TextView) details.findViewById(R.id.labelAfstand)).getText());
	}

	@Test
	public void switchedTabIsStoredAndOpensNextStart() {
		MainActivity first = Robolectric.setupActivity(MainActivity.class);
		assertEquals(0, first.getViewPager().getCurrentItem());
		ActionBar bar = first.getSupportActionBar();
		// Selecting the list tab moves the pager and stores lijst as the display setting.
		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, first.getViewPager().getCurrentItem());
		assertEquals("lijst", ((HardloopApplication) first.getApplication()).getSettingDisplay());

		// A new activity reads the stored setting and opens on the list tab, in both the pager and
		// the action bar.
		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, next.getViewPager().getCurrentItem());
		assertEquals(1, next.getSupportActionBar().getSelectedNavigationIndex());

		// Swiping back to the map stores kaart
		next.getViewPager().setCurrentItem(0);
		assertEquals("kaart", ((HardloopApplication) next.getApplication()).getSettingDisplay());
	}

	@Test
	public void menuOpensSearchAndInfoAndSharesTheApp() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Menu item 0 opens search and item 1 the info screen.
		shadowOf(activity).clickMenuItem(0);
		assertEquals(ZoekWedstrijdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(1);
		assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShareIntents.of(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith("Vind ook makkelijk al je hardloopevenementen"));
	}

	@Test
	public void failedLoadShowsGeenInternet() throws Exception {
		// With the server stopped the load cannot connect; the server is restarted in finally so
		// later tests still have it.
		server.stop();
		try {
			Robolectric.setupActivity(MainActivity.class);
			// dialogText joins title and message with ': ', so only the title is checked here.
			assertTrue(dialogText().startsWith("Geen internet: "));
		} finally {
			server = stubs.ApiServer.start(8081);
		}
	}
}
