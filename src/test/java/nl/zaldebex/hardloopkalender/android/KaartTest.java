package nl.zaldebex.hardloopkalender.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class KaartTest extends AppTest {

	@Test
	public void probe() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SupportMapFragment f = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
		System.out.println("fragment " + f + " view " + (f == null ? null : f.getView()));
		final GoogleMap map = f.getExtendedMap();
		waitFor(() -> map.getDisplayedMarkers().size() > 0);
		for (Marker m : map.getDisplayedMarkers()) System.out.println(m.getTitle() + " " + m.isCluster() + " " + (m.isCluster() ? m.getMarkers().size() : 0) + " view " + f.getView().getWidth() + "x" + f.getView().getHeight() + " zoom " + map.getCameraPosition().zoom);
	}
}
