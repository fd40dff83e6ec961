/*
 * Shows events as a list split into sections by date, and passes a clicked item's event id to
 * MainSubscriptionManager.showEvenementDetails. onCreateView finds the ListView, creates an
 * adapter and subscribes to the manager. loadData, delivered through that subscription, builds a
 * new sectioned adapter and sets it on the list. Each item is a map from createItem, and the click
 * listener reads the id back from the clicked view's ViewHolder tag.
 */
package nl.zaldebex.hardloopkalender.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.zaldebex.hardloopkalender.android.MainActivityListener;
import nl.zaldebex.hardloopkalender.android.MainSubscriptionManager;
import nl.zaldebex.hardloopkalender.android.R;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.code.DefaultListItemAdapter;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import nl.zaldebex.hardloopkalender.android.code.SeparatedListAdapter;

public class MainLijstFragment extends SherlockFragment implements MainActivityListener {
    ListView _listView;
    protected SeparatedListAdapter _listAdapter;
    
    HardloopApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_lijst, container, false);        
        
        _listView = (ListView) v.findViewById(R.id.list);
        _listAdapter = new SeparatedListAdapter(getActivity(), R.layout.list_header_default);
        
        app = (HardloopApplication) getActivity().getApplication();
        
        MainSubscriptionManager.getInstance().subscribe(this);
        
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops loadData from touching _listView after the view is destroyed.
        MainSubscriptionManager.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    /**
     * The id was stored as a decimal string by loadData and is parsed back here. A non-numeric id
     * would throw NumberFormatException.
     */
    private View.OnClickListener detailsClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            DefaultListItemAdapter.ViewHolder data = (DefaultListItemAdapter.ViewHolder) view.getTag();
            MainSubscriptionManager.getInstance().showEvenementDetails(Integer.parseInt(data.id));
        }
    };
    
    @Override
    public void loadData(EvenementenModel data) {

        // Sections are built from runs of consecutive equal dates, so the input must already be
        // ordered by date. Otherwise one date yields several sections. Events whose date is "-"
        // are left out. A list meant for another screen's tabs is left to them.
        if (data != null && getActivity() == MainSubscriptionManager.getInstance().getHandler()) {
            List<Map<String,?>> wedstrijden = new LinkedList<Map<String,?>>();
            // Holds the date of the section being filled; an empty string means no section has
            // started yet. For example, dates A, A, B add section A with two items when B is met,
            // and B is added after the loop.
            String store = "";
            _listAdapter = new SeparatedListAdapter(getActivity(), R.layout.list_header_default);

            for (EvenementModel wedstrijd : data.Evenementen == null ? Collections.<EvenementModel>emptyList() : data.Evenementen) {
            	// Datum must not be null, since equals is called on it.
            	if (!wedstrijd.Datum.equals("-")){
	                if (!wedstrijd.Datum.equals(store)) {
	                    if (store.length() != 0) {
	                        _listAdapter.addSection("Evenementen op " + store, new DefaultListItemAdapter(null, MainSubscriptionManager.getInstance().getHandler(), wedstrijden, R.layout.list_item_default, detailsClickListener));
	                    }
	                    wedstrijden = new LinkedList<Map<String,?>>();
	                    store = wedstrijd.Datum;
	                }
	                // The caption reads "Afstanden te Plaatsnaam"; the URL is null and the id is
	                // the event Id as a string.
	                wedstrijden.add(createItem(wedstrijd.Naam, wedstrijd.Afstanden + " te " + wedstrijd.Plaatsnaam, null, wedstrijd.Id + ""));
            	} 
            }
            // Add the section of the last date
            if (store.length() != 0) {
                _listAdapter.addSection("Evenementen op " + store, new DefaultListItemAdapter(null, MainSubscriptionManager.getInstance().getHandler(), wedstrijden, R.layout.list_item_default, detailsClickListener));
            }
        
            // Each load gets a fresh adapter, so sections from earlier loads do not stay.
            _listView.setAdapter(_listAdapter);
        }
    }
    
    /**
     * Keys come from DefaultListItemAdapter. Null arguments are stored as null values, as loadData
     * does for the URL.
     */
    public Map<String, ?> createItem(String title, String caption, String url, String id) {
        Map<String, String> item = new HashMap<String, String>();
        item.put(DefaultListItemAdapter.ITEM_TITLE, title);
        item.put(DefaultListItemAdapter.ITEM_CAPTION, caption);
        item.put(DefaultListItemAdapter.ITEM_URL, url);
        item.put(DefaultListItemAdapter.ITEM_ID, id);

        return item;
    }

}
