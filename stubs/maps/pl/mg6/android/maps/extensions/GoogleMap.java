/* Stand-in for the map-extensions GoogleMap: keeps markers and the camera, clusters markers, and lets tests act as the user. */
package pl.mg6.android.maps.extensions;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final SupportMapFragment fragment;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private ClusteringSettings clustering;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	Marker shown; // the marker whose info window is open

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void setClustering(ClusteringSettings settings) {
		clustering = settings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// No host action clicks the map or a marker, so these two listeners are never called.
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		View v = fragment.getView();
		camera = update.apply(camera, v == null ? 0 : v.getWidth(), v == null ? 0 : v.getHeight());
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * onFinish runs at once, before this returns; on a real map it comes later, when the animation
	 * ends, or onCancel comes if it is interrupted.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void clear() {
		markers.clear();
		shown = null;
	}

	public Marker addMarker(MarkerOptions options, boolean clusterable) {
		Marker m = new Marker(this, options.getPosition(), options.getTitle(), options.getSnippet(), options.getIcon(), null);
		m.clusterable = clusterable;
		markers.add(m);
		return m;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public List<Marker> getDisplayedMarkers() {
		double size = clustering == null ? 0 : clustering.clusterSize;
		double scale = 256 * Math.pow(2, camera.zoom);
		List<List<Marker>> groups = new ArrayList<List<Marker>>();
		List<double[]> firsts = new ArrayList<double[]>(); // pixel point of each group's first member; null if not clusterable
		for (Marker m : markers) {
			// Web Mercator pixels at the current zoom
			double s = Math.sin(Math.toRadians(m.getPosition().latitude));
			double x = (m.getPosition().longitude + 180) / 360 * scale;
			double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
			List<Marker> group = null;
			// A clusterable marker joins the first earlier group whose first member lies within
			// clusterSize pixels; the map-extensions library instead clusters by a grid of cells
			// that size.
			for (int i = 0; m.clusterable && size > 0 && group == null && i < groups.size(); i++) {
				double[] p = firsts.get(i);
				if (p != null && Math.hypot(p[0] - x, p[1] - y) <= size) {
					group = groups.get(i);
				}
			}
			if (group == null) {
				groups.add(group = new ArrayList<Marker>());
				firsts.add(m.clusterable ? new double[] { x, y } : null);
			}
			group.add(m);
		}
		List<Marker> result = new ArrayList<Marker>();
		for (List<Marker> g : groups) {
			if (g.size() == 1) {
				result.add(g.get(0));
				continue;
			}
			double lat = 0, lng = 0;
			for (Marker m : g) {
				lat += m.getPosition().latitude;
				lng += m.getPosition().longitude;
			}
			BitmapDescriptor icon = clustering.iconDataProvider == null ? null : clustering.iconDataProvider.getIconData(g.size()).getIcon();
			result.add(new Marker(this, new LatLng(lat / g.size(), lng / g.size()), null, null, icon, g));
		}
		return result;
	}

	public View showInfoWindow(Marker marker) {
		View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (v == null && infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoContents(marker);
		}
		if (v == null) {
			TextView tv = new TextView(fragment.getActivity());
			String title = marker.getTitle(), snippet = marker.getSnippet();
			tv.setText((title == null ? "" : title) + (snippet == null ? "" : "\n" + snippet));
			v = tv;
		}
		shown = marker;
		return v;
	}

	/**
	 * Not part of the real map API: a test calls this in place of the user tapping the open info
	 * window.
	 */
	public void clickInfoWindow() {
		if (shown != null && onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(shown);
		}
	}
}
