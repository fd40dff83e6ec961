/* Stand-in for the map-extensions ClusteringSettings: how close markers must be to be drawn as one cluster. */
package pl.mg6.android.maps.extensions;

public class ClusteringSettings {
	double clusterSize;
	boolean addMarkersDynamically; // nothing is drawn, so this changes nothing
	IconDataProvider iconDataProvider;

	public interface IconDataProvider {
		MarkerOptions getIconData(int markersCount);
	}

	public ClusteringSettings clusterSize(double clusterSize) {
		this.clusterSize = clusterSize;
		return this;
	}

	public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
		this.addMarkersDynamically = addMarkersDynamically;
		return this;
	}

	public ClusteringSettings iconDataProvider(IconDataProvider iconDataProvider) {
		this.iconDataProvider = iconDataProvider;
		return this;
	}
}
