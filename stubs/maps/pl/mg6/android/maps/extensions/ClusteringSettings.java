/* Stand-in for the map-extensions ClusteringSettings: how close markers must be to be drawn as one cluster. */
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
	double clusterSize;
	IconDataProvider iconDataProvider;

	public interface IconDataProvider {
		MarkerOptions getIconData(int markersCount);
	}

	public ClusteringSettings clusterSize(double clusterSize) {
		this.clusterSize = clusterSize;
		return this;
	}

	// Nothing is drawn, so adding markers only when they come into view changes nothing here.
	public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
		return this;
	}

	public ClusteringSettings iconDataProvider(IconDataProvider iconDataProvider) {
		this.iconDataProvider = iconDataProvider;
		return this;
	}
}
