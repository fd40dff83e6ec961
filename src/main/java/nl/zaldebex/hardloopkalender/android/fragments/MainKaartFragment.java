/*
 * Shows events as clustered markers on a Google map and reports the chosen event's id to
 * MainSubscriptionManager.showEvenementDetails. onCreateView subscribes to the manager and posts a
 * delayed task. That task obtains the extended map, configures clustering, the info window
 * adapter, the camera and the listeners, and then loads any data that arrived before the map
 * existed. loadData is called through the subscription and forwards data only when this fragment's
 * activity is the manager's handler. loadMapData replaces all markers with one per event, each
 * carrying its EvenementModel, which the click handlers later read back. mMap and mPendingData are
 * the state shared by these paths.
 */
package nl.zaldebex.hardloopkalender.android.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.zaldebex.hardloopkalender.android.MainActivityListener;
import nl.zaldebex.hardloopkalender.android.MainSubscriptionManager;
import nl.zaldebex.hardloopkalender.android.R;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import nl.zaldebex.hardloopkalender.android.maps.DemoIconProvider;
import nl.zaldebex.hardloopkalender.android.maps.GoogleMapHelpers;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class MainKaartFragment extends SherlockFragment implements MainActivityListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener {
    
    /**
     * Looked up in the activity's fragment manager rather than in this fragment's view, so the map
     * fragment must be attached to the activity before setUpMapIfNeeded reads it.
     */
    private SupportMapFragment mMapFragment;
    /**
     * Stays null until setUpMapIfNeeded obtains the extended map; once it is non-null, setUpMap
     * has run exactly once for it.
     */
    public GoogleMap mMap;
    HardloopApplication app;
    
    private Marker mMarker = null;
    // Data that arrived before the extended map existed, loaded by the delayed setup.
    private EvenementenModel mPendingData;
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_kaart, container, false);
        
        mMapFragment = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map));
        app = (HardloopApplication) getActivity().getApplication();
        
        // Subscribing before the map exists means loadData can arrive early, which is why
        // loadMapData parks data in mPendingData.
        MainSubscriptionManager.getInstance().subscribe(this);            
                
        // Setup is delayed 100 ms because the extended map can still be null right after
        // inflation; data that arrived before it waits for it. If the map is still null then,
        // loadMapData calls setUpMapIfNeeded again before adding markers.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            setUpMapIfNeeded();
            // With no early data mPendingData is null and loadMapData returns at once, so this
            // call then only completes setup.
            loadMapData(mPendingData);
          }
        }, 100);
        
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here stops loadData from being delivered to a fragment whose view is gone.
        MainSubscriptionManager.getInstance().unsubscribe(this);
        super.onDestroyView();
    }
    
    /**
     * getSherlockActivity is null while the fragment is detached, so the guard turns the call into
     * a no-op then.
     */
    protected void showProgress() {
        SherlockFragmentActivity activity = getSherlockActivity();
        if (activity != null) {
            activity.setSupportProgressBarIndeterminateVisibility(true);
        }
    }
    
    protected void hideProgress() {
        SherlockFragmentActivity activity = getSherlockActivity();
        if (activity != null) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }
    
    /**
     * Sets up the map if it is possible to do so and the map has not already been instantiated.
     * This will ensure that we only ever call {@link #setUpMap()} once when {@link #mMap} is not null.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = mMapFragment.getExtendedMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                Log.i("InfoMapActivityBase", "Setting up map");
                setUpMap();
            }
        }
    }
    
    /**
     * Requires mMap to be non-null; it is reached only from setUpMapIfNeeded right after the map
     * is obtained.
     */
    private void setUpMap() {
        ClusteringSettings settings = new ClusteringSettings();
        settings.clusterSize(96);
        settings.addMarkersDynamically(true);
        settings.iconDataProvider(new DemoIconProvider(getResources()));
        mMap.setClustering(settings);
        // Google Maps uses the default window frame when getInfoWindow returns null, and it places
        // getInfoContents' view inside that frame. A single TextView is reused for every window.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            private TextView tv = new TextView(getActivity());
            private Collator collator;
            
            {
                tv.setTextColor(Color.BLACK);
                collator = Collator.getInstance();
            }
            
            // Null titles sort after every non-null title, two nulls compare equal, and other
            // titles follow the locale Collator. For example, titles "b", null and "a" order as
            // "a", "b", null.
            private Comparator<Marker> comparator = new Comparator<Marker>() {
                @Override
                public int compare(Marker lhs, Marker rhs) {
                    String leftTitle = lhs.getTitle();
                    String rightTitle = rhs.getTitle();
                    
                    return leftTitle == null && rightTitle == null ? 0 : leftTitle == null ? 1 :
                            rightTitle == null ? -1 : collator.compare(leftTitle, rightTitle);
                }
            };
            
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                if (marker != null) {
                    if (marker.isCluster()) {
                        List<Marker> markers = marker.getMarkers();
                        String text = "";
                        // Repeatedly takes and removes the smallest title, up to three. Because
                        // nulls sort last, reaching a null title means only untitled markers
                        // remain, so the loop stops.
                        for (int i = 0; i < 3 && markers.size() > 0; i++) {
                            Marker m = Collections.min(markers, comparator);
                            String title = m.getTitle();
                            if (title == null) {
                                break;
                            }
                            text += title + "\n";
                            markers.remove(m);
                        }
                        // Cluster of five titled markers A to E gives "A\nB\nC\nen 2 anderen...".
                        // Two markers give "A\nB", with the trailing newline cut. A cluster with
                        // only untitled markers gives "Info-marker". Untitled markers left after
                        // the loop are counted in "anderen".
                        if (text.length() == 0) {
                            text = "Info-marker";
                        } else if (markers.size() > 0) {
                            text += "en " + markers.size() + " anderen...";
                        } else {
                            text = text.substring(0, text.length() - 1);
                        }
                        tv.setText(text);
                        return tv;
                    } else {
                        // Event markers from loadMapData carry EvenementModel, not MutableData, so
                        // they fall through to null and get the default window showing title and
                        // snippet.
                        Object data = marker.getData();
                        if (data instanceof GoogleMapHelpers.MutableData) {
                            GoogleMapHelpers.MutableData mutableData = (GoogleMapHelpers.MutableData) data;
                            tv.setText("Value: " + mutableData.value);
                            return tv;
                        }
                    }
                }
                return null;
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) {
            }
        });
        // The centre is applied instantly and the zoom is animated. If the animation throws
        // IllegalStateException, tryAnimateTo swallows it and the camera stays centred at the
        // current zoom.
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(52.114849, 5.122732));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(7);
        mMap.moveCamera(center);
        tryAnimateTo(zoom);
        
        mMap.setOnInfoWindowClickListener(this);
                
        mMap.setOnMarkerClickListener(this);
    }
    
    /**
     * preferredPadding is in dp and is converted to pixels. If the bounds update throws
     * IllegalStateException, it retries with zero padding through the overload that ignores a
     * second failure.
     */
    private void tryAnimateTo(LatLngBounds bounds, int preferredPadding) {
        try {
        	mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, convertDpToPixel(getActivity(), preferredPadding)));
        } catch (IllegalStateException e) {
        	tryAnimateTo(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    private void tryAnimateTo(CameraUpdate update) {
        tryAnimateTo(update, null);
    }
    
    /**
     * An IllegalStateException is ignored, so a failed animation leaves the camera where it was.
     */
    private void tryAnimateTo(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        try {
            mMap.animateCamera(update, callback);
        } catch (IllegalStateException e) {
        }
    }
    
    /**
     * Returning false keeps the map's default handling, which centres the marker and opens its
     * info window.
     */
    @Override
    public boolean onMarkerClick(Marker m) {
    	return false;
    }
    
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }
    
    /**
     * Non-cluster markers are assumed to carry an EvenementModel, as loadMapData sets. A cluster
     * either zooms to its members or, when they are too close to separate, offers a list of their
     * titles.
     */
    @Override
    public void onInfoWindowClick(Marker m) {
        if (m.isCluster()) {
            m.hideInfoWindow();
            final List<Marker> markers = m.getMarkers();
            List<String> titles = new ArrayList<String>();
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (Marker marker : markers) {
                titles.add(marker.getTitle());
                builder.include(marker.getPosition());
            }
            
            // Animates camera to clicked cluster
            LatLngBounds bounds = builder.build();
            // Threshold in degrees on both axes. For example, members at latitudes 52.100 and
            // 52.104 with equal longitudes span 0.004, which is within 0.005, so the dialog is
            // shown instead of zooming.
            final float MIN_SIZE = 0.005f;
            
            // Checks if the difference between the corner coordinates of the bounds passes the threshold
            if (Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) <= MIN_SIZE
                    && Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) <= MIN_SIZE) {
                // Shows a pop-up dialog that prompts the user to select a marker
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("Selecteer gewenste marker");
                // Item positions match indices in markers, because titles was filled in the same
                // loop order.
                dialogBuilder.setItems(titles.toArray(new String[titles.size()]),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Expects every member of the cluster to carry an EvenementModel;
                                // otherwise the cast fails.
                                MainSubscriptionManager.getInstance().showEvenementDetails(((EvenementModel)markers.get(item).getData()).Id);
                            }
                        });
                dialogBuilder.setCancelable(true);
                dialogBuilder.setNeutralButton("Annuleren", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();
            } else {
                // Padding is given in dp and goes through convertDpToPixel inside tryAnimateTo.
                tryAnimateTo(bounds, /*MEDIUM_PADDING*/66);
            }
        } else {
        	MainSubscriptionManager.getInstance().showEvenementDetails(((EvenementModel)m.getData()).Id);
        }
    }
    
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 0.75 and
     * 66 dp give 49.5 + 0.5 = 50.
     */
    public static int convertDpToPixel(Context context, float dp){
	    float density = context.getResources().getDisplayMetrics().density;
	    return (int) (density * dp + 0.5f );
	}
    
    @SuppressWarnings("deprecation")
    @Override
    public void loadData(EvenementenModel data) {
        // Null data is ignored, and the current markers stay on the map. A list meant for another
        // screen's tabs is left to them.
        if (getActivity() == MainSubscriptionManager.getInstance().getHandler()) {
            loadMapData(data);
        }
    }
    
    /**
     * If the map is still unavailable, the data is kept in mPendingData for the delayed setup
     * task. Any later non-null call replaces it, and once the map exists the pending data is
     * cleared.
     */
    private void loadMapData(EvenementenModel data) {
        if (data != null) {        
                setUpMapIfNeeded();
                mPendingData = mMap == null ? data : null;
                if (mMap == null) {
                    return;
                }
                // Clearing first makes each load replace the markers instead of adding to them.
                mMap.clear();
                Marker m;
                // A null event list is treated as empty, so the map is left with no markers.
                for (EvenementModel evenement : data.Evenementen == null ? Collections.<EvenementModel>emptyList() : data.Evenementen) {
                    m = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(evenement.Latitude,evenement.Longitude))
                        .title(evenement.Naam)
                        .snippet(evenement.Datum + " - " + evenement.Afstanden)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_wedstrijd))
                    , true);
                        // The attached event supplies the Id used by onInfoWindowClick and by the
                        // cluster dialog.
                        m.setData(evenement);
                    }
        }
    }
}
