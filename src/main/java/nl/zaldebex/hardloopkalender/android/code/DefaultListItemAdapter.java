/*
 * Binds a list of string-keyed maps to list rows inflated from a given layout resource. Each row
 * shows the title and caption entries. The row's id and url are copied into a ViewHolder, which is
 * set as the row's tag. The shared click listener can then read which row was tapped by calling
 * getTag on the clicked view.
 */
package nl.zaldebex.hardloopkalender.android.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import nl.zaldebex.hardloopkalender.android.R;

@SuppressWarnings("rawtypes")
public class DefaultListItemAdapter extends BaseAdapter {

	/**
	 * Map keys read from each data entry in getView.
	 */
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";
	public static final String ITEM_TYPE = "type";
	public static final String ITEM_ID = "id";
	public static final String ITEM_URL = "url";

	View.OnClickListener _onDetailsClickListener;

	private LayoutInflater mInflater;
	private List<? extends Map<String, ?>> _data;
	private int _resource;
	private Class _detailsViewClass;

	public DefaultListItemAdapter(Class detailsViewClass, Context context, List<? extends Map<String, ?>> data, int resource, View.OnClickListener onDetailsClickListener) {
		mInflater = LayoutInflater.from(context);
		_data = data;
		_resource = resource;
		_detailsViewClass = detailsViewClass;
		_onDetailsClickListener = onDetailsClickListener;
	}
	
	public int getCount() {
		return _data.size();
	}

	/**
	 * Returns the position itself, not the map, so callers must index the data list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when a row
	 * is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(_resource, null);

			holder = new ViewHolder();

			holder.titleLabel = (TextView) convertView
					.findViewById(R.id.list_complex_title);
			holder.detailsLabel = (TextView) convertView
					.findViewById(R.id.list_complex_caption);

			holder.listitem = convertView;

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing title key becomes the text "null" through string concatenation; the caption
		// below behaves the same way.
		holder.title = "" + _data.get(position).get(ITEM_TITLE);
		holder.titleLabel.setText(holder.title);

		holder.detailsLabel.setText(""
				+ _data.get(position).get(ITEM_CAPTION));

		// The id is replaced only when the key is present, so a recycled row without an id keeps
		// the previous row's id.
		if(_data.get(position).containsKey(ITEM_ID)) {
			holder.id = "" + _data.get(position).get(ITEM_ID);
		}
		// A missing url likewise becomes the text "null".
		String url = "" + _data.get(position).get(ITEM_URL);
		holder.url = url;
		
		if (url != null && url.length() != 0) {
		} 

		// The holder is tagged on the row view itself, which is convertView, so the click listener
		// receives it through getTag.
		holder.listitem.setTag(holder);
		holder.listitem.setOnClickListener(_onDetailsClickListener);
		
		return convertView;
	}

	public static class ViewHolder {
		public String title;
		public String id;
		public String type;
		public String url;
		public TextView titleLabel;
		public TextView detailsLabel;
		public View listitem;
	}
}
