/* Stand-in for Play services' CameraUpdate: turns the current camera into a new one for a map of a given pixel size. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
	public abstract CameraPosition apply(CameraPosition current, int width, int height);
}
