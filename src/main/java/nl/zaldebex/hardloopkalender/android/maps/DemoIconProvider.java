/*
 * The clustering library calls getIconData with a cluster's marker count and gets back marker
 * options whose only setting is the icon.
 */
package nl.zaldebex.hardloopkalender.android.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import nl.zaldebex.hardloopkalender.android.R;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.MarkerOptions;

/**
 * Cluster icons by the number of markers in the cluster: small, medium and large.
 */
public class DemoIconProvider implements ClusteringSettings.IconDataProvider {
	/**
	 * The icons are drawable resources, so the resources themselves are not needed here.
	 */
	public DemoIconProvider(Resources resources) {
	}

	@Override
	public MarkerOptions getIconData(int markersCount) {
		// Fewer than 10 markers get the small icon, 10 to 49 the medium one, 50 or more the large
		// one: 9 is small, 10 medium and 50 large.
		int icon = markersCount < 10 ? R.drawable.ic_cluster_klein : markersCount < 50 ? R.drawable.ic_cluster_middel : R.drawable.ic_cluster_groot;
		return new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(icon));
	}
}
