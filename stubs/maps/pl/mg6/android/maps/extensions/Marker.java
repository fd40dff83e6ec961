/* Stand-in for the map-extensions Marker: one event marker, or a cluster of markers shown as one. */
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private final String title;
	private final String snippet;
	final BitmapDescriptor icon;
	private final List<Marker> members; // null for a plain marker
	boolean clusterable;
	private Object data;

	Marker(GoogleMap map, LatLng position, String title, String snippet, BitmapDescriptor icon, List<Marker> members) {
		this.map = map;
		this.position = position;
		this.title = title;
		this.snippet = snippet;
		this.icon = icon;
		this.members = members;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public boolean isCluster() {
		return members != null;
	}

	public List<Marker> getMarkers() {
		return members == null ? null : new ArrayList<Marker>(members);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void hideInfoWindow() {
		if (map.shown == this) {
			map.shown = null;
		}
	}
}
