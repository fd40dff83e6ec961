/*
 * Checks the info, about and browser screens: that their labels hold clickable http links, that
 * sharing and buttons start the expected intents, that the home item closes a screen, and that
 * Back in the browser first steps back through the web view's history. Each test sets up its
 * activity fully with Robolectric and reads the results from shadows.
 */
package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareIntents;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoActivityTest extends AppTest {

	/** The label's first link, checked to be clickable. */
	private static String link(Activity activity, int id) {
		TextView label = (TextView) activity.findViewById(id);
		assertTrue(label.getMovementMethod() instanceof LinkMovementMethod);
		Spanned text = (Spanned) label.getText();
		// Takes the first URLSpan over the whole text, so a label without any link fails here with
		// an index error.
		return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
	}

	private static void back(Activity activity) {
		// A down event then an up event, as a real key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void infoShowsLinksSharesAndOpensZaldebex() {
		InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);
		assertTrue(link(activity, R.id.labelAboutZaldebex).startsWith("http://"));
		assertTrue(link(activity, R.id.labelAboutMeetMijnTijd).startsWith("http://"));
		// The share provider's stored intent carries the app's share text, read through
		// ShareIntents.
		assertEquals("Loopsite Hardloopkalender: http://www.loopsite.example/hardloopkalender", ShareIntents.of(activity).getStringExtra(Intent.EXTRA_TEXT));

		tap(activity.findViewById(R.id.btnZaldebex));
		// getNextStartedActivity removes the intent it returns, so each started screen is checked
		// once.
		assertEquals(ZaldebexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// android.R.id.home is the action bar's home item.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void zaldebexShowsAboutTextAndHomeCloses() {
		ZaldebexActivity activity = Robolectric.setupActivity(ZaldebexActivity.class);
		assertTrue(link(activity, R.id.labelAbout).startsWith("http://"));
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void browserShowsTheUrlAndBackStepsThroughItsHistory() {
		Intent intent = new Intent().putExtra(Intent.EXTRA_TITLE, "Grachtenloop").putExtra(Intent.EXTRA_STREAM, "http://www.loopsite.example/e/1");
		// The title and the page address arrive as the EXTRA_TITLE and EXTRA_STREAM extras.
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.web);
		assertEquals("Grachtenloop", ((TextView) activity.findViewById(R.id.lblTitle)).getText());
		assertEquals("http://www.loopsite.example/e/1", shadowOf(web).getLastLoadedUrl());

		// The user follows a link: the page history holds two pages
		shadowOf(web).pushEntryToHistory("http://www.loopsite.example/e/1");
		shadowOf(web).pushEntryToHistory("http://www.loopsite.example/e/1/route");
		// With two history entries, the first Back calls goBack once and the screen stays open;
		// the second finds no earlier page, so goBack stays at one call and the activity finishes.
		back(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		back(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}
}
