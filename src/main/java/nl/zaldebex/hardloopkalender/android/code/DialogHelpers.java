/*
 * Shows simple one-button alerts on the given activity; showGeenInternet uses a fixed
 * no-connection text and never closes the activity.
 */
package nl.zaldebex.hardloopkalender.android.code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelpers {

	public static void showGeenInternet(Activity activity) {
		showMessagebox(activity, "Geen internet", "Er kon geen verbinding worden gemaakt. Controleer je internetverbinding en probeer het opnieuw.", false);
	}

	/**
	 * Shows a message with an OK button; with closeActivity the OK button also closes the activity.
	 */
	public static void showMessagebox(final Activity activity, String title, String message, final boolean closeActivity) {
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// closeActivity is final so the listener can read it; the activity finishes
					// only after the dialog has been dismissed.
					if (closeActivity) {
						activity.finish();
					}
				}
			})
			.show();
	}
}
