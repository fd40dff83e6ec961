/*
 * Static information screen with a tappable-link label and an up arrow that closes it.
 */
package nl.zaldebex.hardloopkalender.android;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class ZaldebexActivity extends SherlockFragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_App);
        setContentView(R.layout.atletiekunieview);
        
        ActionBar bar = getSupportActionBar();
		bar.setTitle("Zaldebex");
		bar.setDisplayHomeAsUpEnabled(true);

		TextView labelAbout = (TextView) this.findViewById(R.id.labelAbout);
		labelAbout.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
 	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home id is the action bar's up arrow; every item, handled or not, returns false.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Navigate up by closing this screen.
			finish();
			break;
		default:
			Log.i("Menu","" + item.getTitle());
			break;
		}
		return false;
 	}
}
