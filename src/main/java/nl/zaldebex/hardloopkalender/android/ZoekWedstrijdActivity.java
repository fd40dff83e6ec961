/*
 * Collects search criteria for running events (date, event type, distance, radius and address) and
 * sends them to ApiClient.ZoekWedstrijden. Spinner, seek bar and date picker listeners write the
 * user's choices into fields, and the search button reads those fields when pressed, turning zero
 * values into null. While a request runs, the button is disabled and the action-bar progress
 * indicator shows; both callbacks restore them. A non-empty result opens ResultatenActivity, and
 * an empty one shows a message instead.
 */
package nl.zaldebex.hardloopkalender.android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.util.Calendar;

import nl.zaldebex.hardloopkalender.android.api.ApiClient;
import nl.zaldebex.hardloopkalender.android.api.TypedRunnable;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;
import nl.zaldebex.hardloopkalender.android.code.DialogHelpers;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;
import nl.zaldebex.hardloopkalender.android.fragments.DatePickerFragment;

public class ZoekWedstrijdActivity extends SherlockFragmentActivity implements DatePickerDialog.OnDateSetListener {

	private static int mYear;
    TextView textDatum;	
    Spinner spinType;
    Spinner spinStraal;
    Button buttonZoeken;    
    /**
     * Raw seek bar progress. The search multiplies it by 1000, and 0 means no distance filter.
     */
    int _afstand;
    /**
     * Value taken from evenement_straal_keys at the selected position; 0 is sent as null.
     */
    int _straal;
    /**
     * Key taken from evenement_types_keys at the selected position, or null when nothing is
     * selected.
     */
    String _type;
    /**
     * Null means the user chose no date preference; it is replaced on each onDateSet.
     */
    private Calendar _selectedDate;

    /**
     * The model is stored on the application before the emptiness check, so a search that finds
     * nothing still replaces the earlier results. A null list counts as empty, the same as an
     * empty one.
     */
    final TypedRunnable<EvenementenModel> onCompletionRunnable = new TypedRunnable<EvenementenModel>() {
        public void runWithResult(EvenementenModel model) {
            HardloopApplication app = (HardloopApplication) getApplication();
            app.zoekResultaten = model;
            
            hideProgress();
            
            if (model.Evenementen == null || model.Evenementen.size() == 0) {
            	DialogHelpers.showMessagebox(ZoekWedstrijdActivity.this, "Geen resultaten", "Er zijn geen evenementen gevonden die voldoen aan je criteria.", false);
            }
            else {
	            Intent intent = new Intent().setClass(ZoekWedstrijdActivity.this, ResultatenActivity.class);
		        startActivity(intent);
            }
        }
    };
    
    /**
     * Any error re-enables the search button and is shown as a no-internet dialog.
     */
    final TypedRunnable<Exception> onErrorRunnable = new TypedRunnable<Exception>() {
        public void runWithResult(Exception exception) {
        	hideProgress(); 
        	DialogHelpers.showGeenInternet(ZoekWedstrijdActivity.this);
        }
    };

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_App);
		
		// The window feature must be requested before setContentView. It enables the indeterminate
		// indicator that showProgress and hideProgress toggle.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.zoekwedstrijdview);
        
        final ActionBar bar = getSupportActionBar();
        bar.setTitle("Zoek evenementen");
        bar.setDisplayHomeAsUpEnabled(true);
        
        SeekBar seekbar = (SeekBar)findViewById(R.id.seekbar);     
        buttonZoeken = (Button)findViewById(R.id.buttonZoeken);
        spinType = (Spinner)findViewById(R.id.spinType);
        spinStraal = (Spinner)findViewById(R.id.spinStraal);
        textDatum = (TextView)findViewById(R.id.textDatum);
        final EditText textAdres = (EditText)findViewById(R.id.textAdres);
        
        // The default date is one week ahead. Calendar.add rolls the month over, so opening the
        // screen on the 28th of a 30-day month gives the 5th of the next month.
        _selectedDate = Calendar.getInstance();
        _selectedDate.add(Calendar.DAY_OF_MONTH, 7);
        updateDatum();
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.evenement_types_names, R.layout.shared_spinner_dropdown);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinType.setAdapter(adapter);
        spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The names array fills the spinner, and the keys array at the same position gives
                // the value that is sent. Both arrays must share order and length, or the lookup
                // picks the wrong key or throws.
                _type = getResources().getStringArray(R.array.evenement_types_keys)[pos];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	_type = null;
            }
        });
        
        
        ArrayAdapter<CharSequence> straalAdapter = ArrayAdapter.createFromResource(this, R.array.evenement_straal_names, R.layout.shared_spinner_dropdown);
        straalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinStraal.setAdapter(straalAdapter);
        // Preselects the third radius entry. Until onItemSelected runs, _straal stays 0 and would
        // be sent as null.
        spinStraal.setSelection(2);
        spinStraal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		_straal = getResources().getIntArray(R.array.evenement_straal_keys)[pos];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				_straal = 0;
			}
        });
        
        
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        		// Progress is stored unscaled; the conversion happens only when the search starts.
        		_afstand = progress;
        	}
        	public void onStartTrackingTouch(SeekBar arg0) {
        	}
        	public void onStopTrackingTouch(SeekBar seekBar) {        	
        	}
        };
        seekbar.setOnSeekBarChangeListener(listener);
        
        final HardloopApplication app = (HardloopApplication) getApplication();
        
		buttonZoeken.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		        
		        // The date is sent as the label's text: day-month-year from updateDatum, or "Geen
		        // voorkeur" once the user cleared the date.
		        String datum = (String)textDatum.getText();
		        // A progress of 10 sends 10000, and a progress of 0 sends null.
		        Integer afstand = _afstand == 0 ? null : _afstand * 1000;
		        String adres = textAdres.getText().toString();
		        Integer straal = _straal == 0 ? null : _straal;
		        String type = _type;

		        Log.i("ZoekActivity", "Zoekopdracht: datum="+datum+", afstand="+afstand+", adres="+adres+", straal="+straal+", type="+type);
				
		        showProgress();
				// showProgress runs first, so the disabled button cannot start a second search
				// until a callback calls hideProgress.
				new ApiClient(app).ZoekWedstrijden(7, datum, afstand, adres, straal, type, onCompletionRunnable, onErrorRunnable);
			}
		});
		
		// Leaves the screen in the idle state: button enabled and indicator hidden.
		hideProgress();
	}
	
    
    public void showProgress() {
		buttonZoeken.setEnabled(false);
	    setSupportProgressBarIndeterminateVisibility(true);
    }
	
    public void hideProgress() {
		buttonZoeken.setEnabled(true);
	    setSupportProgressBarIndeterminateVisibility(false);
    }
	

	    
 	/**
 	 * Opens the picker with this activity as its delegate, so the chosen date comes back through
 	 * onDateSet. When no date is set, the picker starts at today.
 	 */
 	public void showDatePickerDialog(View v) {
 		DatePickerFragment datepicker = new DatePickerFragment();
 		datepicker.setDelegate(this);
 		datepicker.setDefaultDate(_selectedDate == null ? Calendar.getInstance() : _selectedDate);
 		datepicker.show(getSupportFragmentManager(), "Selecteer datum");
    }
 	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		else {
            Log.i("Menu", ""+item.getTitle());
		}
    	
        // Returns false for every item, including home after finish.
        return false;
    }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {		
		// A year of -1 stands for "no preference". Clearing _selectedDate makes the next picker
		// open at today, and the label text is what the search then sends.
		if (year == -1) {
			textDatum.setText("Geen voorkeur");
			_selectedDate = null;
		}
		else {
			_selectedDate = Calendar.getInstance();
			// Calendar months are zero-based like DatePicker's monthOfYear, so the value passes
			// through unchanged; the time of day stays at the current time.
			_selectedDate.set(year, monthOfYear, dayOfMonth);
			updateDatum();
		}
	}
	
	private void updateDatum() {
		// The zero-based month gets 1 added and no digit is zero-padded, so day 5 with month index
		// 2 shows "5-3-" followed by the year.
		textDatum.setText(_selectedDate.get(Calendar.DAY_OF_MONTH) + "-" + (_selectedDate.get(Calendar.MONTH)+1) + "-" + _selectedDate.get(Calendar.YEAR));
	}    
}
