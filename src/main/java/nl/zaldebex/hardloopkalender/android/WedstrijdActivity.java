/*
 * Shows the details of one running event taken from the application's selectedWedstrijdInfo field,
 * and lets the user rate or share it. onCreate fills the labels, panels, rating and link from that
 * shared model, then wires one button to open ZaldebexActivity and another to open a five-star
 * rating dialog. Saving a rating calls ApiClient.RatingOpslaan, whose outcome arrives in one of
 * the two callbacks below, each showing a dialog. The share action in the options menu builds its
 * intent from the same shared field, so it also depends on that field being set.
 */
package nl.zaldebex.hardloopkalender.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import nl.zaldebex.hardloopkalender.android.api.ApiClient;
import nl.zaldebex.hardloopkalender.android.api.TypedRunnable;
import nl.zaldebex.hardloopkalender.android.api.models.EvenementModel;
import nl.zaldebex.hardloopkalender.android.api.models.RatingModel;
import nl.zaldebex.hardloopkalender.android.code.DialogHelpers;
import nl.zaldebex.hardloopkalender.android.code.HardloopApplication;

public class WedstrijdActivity extends SherlockFragmentActivity {
    
    /**
     * Item id for the share entry, offset from Menu.FIRST; onOptionsItemSelected reacts only to
     * the home id, never to this one.
     */
    private static final int ACTION_SHARE  = Menu.FIRST+1;
    
    /**
     * Receives the server's answer after a rating is sent, and its Ok flag picks between the
     * thank-you message and the try-again message.
     */
    final TypedRunnable<RatingModel> onCompletionRunnable = new TypedRunnable<RatingModel>() {
        public void runWithResult(RatingModel model) {
            if (model.Ok) {
            	DialogHelpers.showMessagebox(WedstrijdActivity.this, "Dank je", "Bedank voor je beoordeling, deze is opgeslagen.", false);
            } else {
            	DialogHelpers.showMessagebox(WedstrijdActivity.this, "Probleem bij opslaan", "Oeps, er ging iets mis met het opslaan van je beoordeling. Probeer het zodadelijk nogmaals.", false);
            }
        }
    };
    
    /**
     * Every failure of the rating request, whatever the exception, is reported to the user as a
     * no-internet dialog.
     */
    final TypedRunnable<Exception> onErrorRunnable = new TypedRunnable<Exception>() {
        public void runWithResult(Exception exception) {
        	DialogHelpers.showGeenInternet(WedstrijdActivity.this);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that inflating the layout already uses the app
        // theme.
        setTheme(R.style.Theme_App);
        setContentView(R.layout.wedstrijdview);
        
        final ActionBar bar = getSupportActionBar();
        bar.setTitle("Evenement");
        bar.setDisplayHomeAsUpEnabled(true);
        
        TextView labelNaam = (TextView)findViewById(R.id.labelNaam);
        TextView labelDatum = (TextView)findViewById(R.id.labelDatum);
        TextView labelAdres = (TextView)findViewById(R.id.labelAdres);
        TextView labelPlaats = (TextView)findViewById(R.id.labelPlaats);
        TextView labelProvincie = (TextView)findViewById(R.id.labelProvincie);
        TextView labelType = (TextView)findViewById(R.id.labelType);
        TextView labelParcours = (TextView)findViewById(R.id.labelParcours);        
        TextView labelOndergrond = (TextView)findViewById(R.id.labelOndergrond);
        TextView labelAfstand = (TextView)findViewById(R.id.labelAfstand);
        
        View panelKorting = findViewById(R.id.panelKorting);
        View panelZaldebex = findViewById(R.id.panelZaldebex);
        View panelRunToTheStart = findViewById(R.id.panelRunToTheStart);
        
        final RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        final TextView labelRatingCount = (TextView)findViewById(R.id.labelRatingCount);
        
        final HardloopApplication app = (HardloopApplication) getApplication();        
        // The event must already be stored on the application before this screen starts; every
        // label below reads from it. After the process was killed in the background it is gone,
        // and the screen closes.
        final EvenementModel wedstrijd = app.selectedWedstrijdInfo;
        if (wedstrijd == null) {
            finish();
            return;
        }

        labelNaam.setText(wedstrijd.Naam);
        labelDatum.setText(wedstrijd.Datum);
        labelAdres.setText(wedstrijd.Adres);
        labelPlaats.setText(wedstrijd.Plaatsnaam);
        labelProvincie.setText(wedstrijd.Provincie);
        labelType.setText(wedstrijd.Type);
        labelOndergrond.setText(wedstrijd.Ondergrond);
        labelAfstand.setText(wedstrijd.Afstanden);
        // The course label and the certification panel below both follow the same
        // ZaldebexGecertificeerd flag.
        labelParcours.setText(wedstrijd.ZaldebexGecertificeerd ? "Gecertificeerd" : "Niet gecertificeerd");
        
        panelKorting.setVisibility(wedstrijd.ZaldebexKorting ? View.VISIBLE : View.GONE);
        panelZaldebex.setVisibility(wedstrijd.ZaldebexGecertificeerd ? View.VISIBLE : View.GONE);
        panelRunToTheStart.setVisibility(wedstrijd.RunToTheStart ? View.VISIBLE : View.GONE);
        
        // The double rating is narrowed to float for the bar, and the count is shown in brackets,
        // so a RatingCount of 12 appears as "(12)".
        ratingBar.setRating((float)wedstrijd.Rating);
        labelRatingCount.setText("(" + wedstrijd.RatingCount + ")");
        
        final String url = wedstrijd.UrlDutchRunners;
        final TextView linkWebsite = (TextView)findViewById(R.id.linkWebsite);
        // The address is wrapped in an anchor and rendered by Html.fromHtml. The
        // LinkMovementMethod on the next line is what makes the link respond to taps; without it
        // the text would show but not open.
        linkWebsite.setText(Html.fromHtml("<a href=\"" + url + "\">Bezoek</a>"));
        linkWebsite.setMovementMethod(LinkMovementMethod.getInstance());
        
        Button btnViewZaldebex = (Button)findViewById(R.id.btnZaldebex);
        btnViewZaldebex.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Opens ZaldebexActivity without extras, so nothing about this event is passed
        		// along.
        		Intent intent = new Intent(WedstrijdActivity.this, ZaldebexActivity.class);        		
        		startActivity(intent);
        	}        	
        });
        
        Button btnRate = (Button)findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder popDialog = new AlertDialog.Builder(WedstrijdActivity.this);
				// A fresh bar is built each time the dialog opens: five stars, whole-star steps,
				// so its value is one of 0 to 5.
				final RatingBar rating = new RatingBar(WedstrijdActivity.this);
				rating.setNumStars(5);
				rating.setStepSize(1.0f);
				rating.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				// The bar is placed in a centred LinearLayout, and that wrapper becomes the
				// dialog's content view.
				LinearLayout parent = new LinearLayout(WedstrijdActivity.this);  
				parent.setGravity(Gravity.CENTER);
				parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				parent.addView(rating);
			
				popDialog.setTitle("Beoordeel dit evenement");
				popDialog.setView(parent);
				popDialog.setPositiveButton("Opslaan", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With a step size of 1.0 the int cast loses nothing: four stars give 4.0f
						// and send 4. The id comes from the event captured in onCreate. The dialog
						// closes as soon as the request is issued, and the reply later arrives in
						// onCompletionRunnable or onErrorRunnable.
						new ApiClient(app).RatingOpslaan(wedstrijd.Id, (int)rating.getRating(), onCompletionRunnable, onErrorRunnable);
						dialog.dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				popDialog.create();
				popDialog.show();
			}
		});
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// A screen that closed for lack of an event gets no menu.
    	if (isFinishing()) {
    		return false;
    	}
    	// The share intent is built only once, at the moment the menu is created, from the event
    	// that is current at that time.
    	ShareActionProvider provider = new ShareActionProvider(this);
        provider.setShareIntent(getShareIntent());        	
        // "Delen" sits in the action bar only when there is space.
        menu.add(Menu.NONE, ACTION_SHARE, Menu.NONE, "Delen").setActionProvider(provider).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        				
        return true;
    }
    
    /**
     * Builds a plain-text ACTION_SEND intent from the shared event. The subject is the invitation
     * plus the event name, and the body adds ": " and the site address, so a name "X" gives "...
     * X: " followed by the URL. It rereads app.selectedWedstrijdInfo; the isFinishing check above
     * keeps it from running when that field was null.
     */
    private Intent getShareIntent() {
        HardloopApplication app = (HardloopApplication) getApplication();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Leuk evenement, doe ook mee! " + app.selectedWedstrijdInfo.Naam);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Leuk evenement, doe ook mee! " + app.selectedWedstrijdInfo.Naam + ": "+app.selectedWedstrijdInfo.UrlDutchRunners);
        return intent;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up arrow closes this screen. Every item, handled or not, is reported as
		// consumed by returning true.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} 
    	
    	return true;
    }    
}
