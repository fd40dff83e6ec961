/*
 * About screen with tappable links, a button that opens the Zaldebex screen, and an action bar
 * share entry. The share provider is built in onCreateOptionsMenu with a fixed plain-text intent,
 * and the up arrow closes the screen.
 */
package nl.zaldebex.hardloopkalender.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

public class InfoActivity extends SherlockFragmentActivity {

	private static final int ACTION_SHARE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_App);
		setContentView(R.layout.infoview);

		ActionBar bar = getSupportActionBar();
		bar.setTitle("Hardloopkalender");
		bar.setDisplayHomeAsUpEnabled(true);

		TextView labelAbout = (TextView) this.findViewById(R.id.labelAboutZaldebex);
		// LinkMovementMethod makes the links inside the label text respond to taps.
		labelAbout.setMovementMethod(LinkMovementMethod.getInstance());

		TextView labelAboutMeetMijnTijd = (TextView) this.findViewById(R.id.labelAboutMeetMijnTijd);
		labelAboutMeetMijnTijd.setMovementMethod(LinkMovementMethod.getInstance());

		Button btnViewZaldebex = (Button) findViewById(R.id.btnZaldebex);
		btnViewZaldebex.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, ZaldebexActivity.class);
				InfoActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The provider owns the share action and offers the intent from getDefaultShareIntent to
		// the apps that can send it.
		ShareActionProvider provider = new ShareActionProvider(this);
		provider.setShareIntent(getDefaultShareIntent());
		// ACTION_SHARE is this item's id; SHOW_AS_ACTION_IF_ROOM puts it in the bar only when
		// space allows.
		menu.add(0, ACTION_SHARE, 0, "Tell-a-friend").setActionProvider(provider).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Gets the intent used for sharing
	 * 
	 * @return The sharing intent
	 */
	private Intent getDefaultShareIntent() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Loopsite Hardloopkalender");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Loopsite Hardloopkalender: http://www.loopsite.example/hardloopkalender");
		return intent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Navigate up by closing this screen.
			finish();
			break;
		default:
			Log.i("Menu", "" + item.getTitle());
			break;
		}
		// Returns false in every case, including after finish().
		return false;
	}
}
