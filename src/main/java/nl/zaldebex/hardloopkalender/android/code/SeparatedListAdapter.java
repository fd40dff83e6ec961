/*
 * Each section is a header string in one ArrayAdapter plus a child adapter for its rows, both kept
 * at the same index. locate maps every list position to a section and a row, and items, views and
 * view types are then taken from the header adapter or from that section's adapter. View types are
 * numbered so headers and each section's own types never collide, so a recycled view is only
 * reused for a row of the same kind.
 */
package nl.zaldebex.hardloopkalender.android.code;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of sections, each a header row made from the header layout followed by the rows of its
 * own adapter. Headers are not clickable.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;

	private final ArrayAdapter<String> headers;
	private final List<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context, int headerLayout) {
		headers = new ArrayAdapter<String>(context, headerLayout);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.add(adapter);
		notifyDataSetChanged();
	}

	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			// Each section counts its rows plus one for its header, so an empty section still
			// shows its header.
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * Gives the section index and the row within it for a list position, -1 being its header.
	 */
	private int[] locate(int position) {
		int section = 0;
		// Example with sections of 2 and 3 rows: locate(3) subtracts 2 + 1 to reach section 1,
		// position 0, giving row -1, the header; locate(2) stays in section 0 as row 1. A position
		// must be below getCount(), or sections.get runs past the end.
		while (position > sections.get(section).getCount()) {
			position -= sections.get(section).getCount() + 1;
			section++;
		}
		return new int[] { section, position - 1 };
	}

	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? headers.getItem(at[0]) : sections.get(at[0]).getItem(at[1]);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type for all headers, plus every section's own types.
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return TYPE_HEADER;
		}
		// Section types start after the header type and all earlier sections' types: with sections
		// having 1 and 2 types, headers are 0, section 0 uses 1 and section 1 uses 2 and 3.
		int type = 1;
		for (int i = 0; i < at[0]; i++) {
			type += sections.get(i).getViewTypeCount();
		}
		return type + sections.get(at[0]).getItemViewType(at[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells ListView that some rows are disabled, so it asks isEnabled per position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only headers get type 0, since section types begin at 1.
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? headers.getView(at[0], convertView, parent) : sections.get(at[0]).getView(at[1], convertView, parent);
	}
}
