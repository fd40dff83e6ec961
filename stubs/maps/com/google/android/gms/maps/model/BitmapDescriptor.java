/* Stand-in for Play services' BitmapDescriptor: a marker icon, kept as a drawable resource id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
