/*
 * Shows a web page in an in-app WebView with a title bar and a back button that closes the screen.
 * The caller passes the title in EXTRA_TITLE and the address in EXTRA_STREAM. Links open inside
 * the view, a progress panel disappears once loading nears completion, and the hardware back key
 * walks the page history before leaving.
 */
package nl.zaldebex.hardloopkalender.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class BrowserActivity extends Activity
{
	WebView web;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browserview);
        
        web = (WebView)this.findViewById(R.id.web);
        final View pnlProgress = this.findViewById(R.id.pnlProgress);
        TextView lblTitle  = (TextView)this.findViewById(R.id.lblTitle);
        Button btnBack  = (Button)this.findViewById(R.id.btnBack);
        
        // Requires the launching intent to carry extras; the URL comes from EXTRA_STREAM rather
        // than from the intent's data field.
        String naam = this.getIntent().getExtras().getString(Intent.EXTRA_TITLE);
        String url = this.getIntent().getExtras().getString(Intent.EXTRA_STREAM);
        
        lblTitle.setText(naam);
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Loading the link here and returning true keeps navigation inside this view
        		// instead of handing it to another app.
        		view.loadUrl(url);
        		return true;
        	}
		});
        
        web.setWebChromeClient(new WebChromeClient()
        {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress)
        	{
        		// The panel is only hidden, never shown again, so later page loads run without it.
        		if (newProgress >= 95)
        		{
        			pnlProgress.setVisibility(View.GONE);
        		}
        	}
        });
        
        web.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean capture = false;

		// Back steps through page history first; only when there is none does the default handling
		// close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			capture = true;
		} else {
			capture = super.onKeyDown(keyCode, event);
		}

		return capture;
	}
}
