/*
 * Checks SpinnerItemAdapter and SpinnerItem under Robolectric. The adapter lists a SparseArray's
 * items in key order. Its closed view shows title and description. The drop-down shows the title
 * for an item made with two arguments but the description for one made with true as third
 * argument. The second test pins down, with worked strings, how titles are cut for the closed
 * spinner and for the drop-down.
 */
package nl.zaldebex.hardloopkalender.android.actionbar;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpinnerItemAdapterTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void spinnerShowsTitleAndDescriptionDropDownShowsSubItemsByDescription() {
		// SparseArray keeps keys sorted, so inserting 7 before 3 still gives position 0 to key 3.
		SparseArray<SpinnerItem> items = new SparseArray<SpinnerItem>();
		items.put(7, new SpinnerItem("Utrecht", "provincie", true));
		items.put(3, new SpinnerItem("Alle plaatsen", "heel Nederland"));
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(RuntimeEnvironment.getApplication(), items);

		// In key order: 3, then 7
		assertEquals(2, adapter.getCount());
		// getView draws the closed spinner, reading text1 and text2, while getDropDownView below
		// uses text1 alone.
		View view = adapter.getView(0, null, null);
		assertEquals("Alle plaatsen", text(view, android.R.id.text1));
		assertEquals("heel Nederland", text(view, android.R.id.text2));
		assertEquals("Alle plaatsen", text(adapter.getDropDownView(0, null, null), android.R.id.text1));
		assertEquals("provincie", text(adapter.getDropDownView(1, null, null), android.R.id.text1));
	}

	@Test
	public void titlesAreShortenedPastTheirLength() {
		// A 10-character title stays whole while an 18-character one is cut to its first 10
		// characters plus two dots; an empty title becomes a question mark.
		assertEquals("Marathon R..", new SpinnerItem("Marathon Rotterdam", "").getShortTitle());
		assertEquals("Marathon R", new SpinnerItem("Marathon R", "").getShortTitle());
		assertEquals("?", new SpinnerItem("", "").getShortTitle());
		assertEquals("Marathon Rotterdam", new SpinnerItem("Marathon Rotterdam", "").getDropDownTitle());
		// The drop-down allows more: 18 characters stay, 25 are cut to the first 20 ("Halve
		// marathon van E") plus two dots.
		assertEquals("Halve marathon van E..", new SpinnerItem("Halve marathon van Egmond", "").getDropDownTitle());
		assertEquals("?", new SpinnerItem("", "").getDropDownTitle());
	}
}
