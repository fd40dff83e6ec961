/*
 * The caller sets the delegate and optionally a default date before the dialog is created.
 * onCreateDialog passes the delegate to a DatePickerDialog as its date listener and adds a neutral
 * button that reaches the same delegate.
 */
package nl.zaldebex.hardloopkalender.android.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog opened on the default date. The chosen date goes to the delegate; "Geen
 * voorkeur" hands it year -1.
 */
public class DatePickerFragment extends DialogFragment {
	private DatePickerDialog.OnDateSetListener _delegate;
	/**
	 * Starts as the current date and time, so without setDefaultDate the picker opens on today.
	 */
	private Calendar _defaultDate = Calendar.getInstance();

	public void setDelegate(DatePickerDialog.OnDateSetListener delegate) {
		_delegate = delegate;
	}

	public void setDefaultDate(Calendar defaultDate) {
		_defaultDate = defaultDate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Calendar months are zero-based, as DatePickerDialog expects, so the value passes through
		// unchanged.
		final DatePickerDialog dialog = new DatePickerDialog(getActivity(), _delegate, _defaultDate.get(Calendar.YEAR), _defaultDate.get(Calendar.MONTH), _defaultDate.get(Calendar.DAY_OF_MONTH));
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Geen voorkeur", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// The delegate is called directly with -1 for year, month and day rather than a
				// real date, so its handler has to check for -1.
				_delegate.onDateSet(dialog.getDatePicker(), -1, -1, -1);
			}
		});
		return dialog;
	}
}
