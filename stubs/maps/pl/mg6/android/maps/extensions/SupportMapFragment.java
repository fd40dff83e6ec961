/* Stand-in for the map-extensions SupportMapFragment: an empty view that owns the map object. */
package pl.mg6.android.maps.extensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity()); // nothing draws a map
	}

	public GoogleMap getExtendedMap() {
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}
}
