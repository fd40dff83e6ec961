package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import nl.zaldebex.hardloopkalender.android.fragments.MainLijstFragment;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsThisWeeksEventsInTheLijstTab() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(2, activity.getSupportActionBar().getTabCount());
		assertEquals("Kaart", activity.getSupportActionBar().getTabAt(0).getText());
		assertEquals("Lijst", activity.getSupportActionBar().getTabAt(1).getText());

		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// 8 events this week on 6 dates
		assertEquals(14, list.getAdapter().getCount());
		System.out.println(((TextView) list.getAdapter().getView(0, null, list)).getText());
	}
}
