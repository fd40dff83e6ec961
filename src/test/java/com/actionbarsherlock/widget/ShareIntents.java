/*
 * Sits in the library's package and looks up the chooser model under the default share history
 * file name, returning the intent that was set on it.
 */
package com.actionbarsherlock.widget;

import android.content.Context;
import android.content.Intent;

/** Reads the intent that a ShareActionProvider was given (its model is package-private). */
public class ShareIntents {
	public static Intent of(Context context) {
		return ActivityChooserModel.get(context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
	}
}
