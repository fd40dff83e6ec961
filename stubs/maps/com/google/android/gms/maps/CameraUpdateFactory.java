/* Stand-in for Play services' CameraUpdateFactory: camera moves to a point, to a zoom, or to fit bounds. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	/**
	 * Zoom is capped at a fixed 21 here, whereas a real map's maximum zoom varies with map type
	 * and location.
	 */
	private static final float MAX_ZOOM = 21;

	private CameraUpdateFactory() {
	}

	/**
	 * These factories work without any map or initialization, unlike Play services, which needs
	 * the maps library initialized first.
	 */
	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, current.zoom);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, zoom);
			}
		};
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				if (width == 0 || height == 0) {
					throw new IllegalStateException("Map size can't be 0");
				}
				LatLng sw = bounds.southwest, ne = bounds.northeast;
				// Size of the bounds in pixels of the 256-pixel world at zoom 0
				double dx = (ne.longitude - sw.longitude) / 360 * 256;
				double dy = (y(sw.latitude) - y(ne.latitude)) * 256;
				double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
				double zoom = Math.min(log2(w / dx), log2(h / dy));
				return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
						(float) Math.min(MAX_ZOOM, zoom));
			}
		};
	}

	// Web Mercator y as a fraction of the world height, 0 at the top
	private static double y(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
