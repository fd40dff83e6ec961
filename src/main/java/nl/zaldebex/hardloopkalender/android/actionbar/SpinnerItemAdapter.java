/*
 * Adapts a SparseArray of SpinnerItem objects for an action bar spinner. The closed spinner shows
 * a title and description. Drop-down rows use one of two layouts, picked by each item's isSubItem
 * flag. Every row is built from a freshly inflated layout.
 */
package nl.zaldebex.hardloopkalender.android.actionbar;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import nl.zaldebex.hardloopkalender.android.R;

public class SpinnerItemAdapter implements SpinnerAdapter {

	LayoutInflater inflater;
	
	/**
	 * Items are read by index with valueAt, so row order follows the array's ascending keys and
	 * the keys themselves are never used as ids.
	 */
	SparseArray<SpinnerItem> spinnerItems;
	
	public SpinnerItemAdapter(Context context, SparseArray<SpinnerItem> spinnerItems) {
		this.spinnerItems = spinnerItems;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	/**
	 * Observers are not stored, so later changes to the array are not pushed to the spinner.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public int getCount() {
		return spinnerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return spinnerItems.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerItem item = spinnerItems.valueAt(position);

		// The layout is inflated on every call and convertView is ignored, so no row view is
		// reused.
		View view = inflater.inflate(R.layout.ab_spinner_dropdown, null);

		TextView tvTitle = (TextView) view.findViewById(android.R.id.text1);
		tvTitle.setText(item.title);

		TextView tvDescription = (TextView) view.findViewById(android.R.id.text2);
		tvDescription.setText(item.description);

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {		
		SpinnerItem item = spinnerItems.valueAt(position);

		View view = null;

		// A sub item shows only its description in the list; other items show only their title.
		if(item.isSubItem) {
			view = inflater.inflate(R.layout.ab_spinner_dropdown_subitem, null);

			TextView tvDescription = (TextView) view.findViewById(android.R.id.text1);
			tvDescription.setText(item.description);

		} else {
			view = inflater.inflate(R.layout.ab_spinner_dropdown_item, null);

			TextView tvTitle = (TextView) view.findViewById(android.R.id.text1);
			tvTitle.setText(item.title);

		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
