/*
 * Shows an HTML page bundled in the app's assets inside a WebView, beneath an action bar whose Up
 * button closes the activity; other menu items go to the superclass handler.
 */
package com.pelvolix.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;

public class  AboutActivity extends SherlockActivity {

    private WebView webView;

    protected void onCreate (Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById below, or the WebView lookup returns null.
        this.setContentView(R.layout.activity_about);

        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Shows the Up affordance; its clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("关于");
        actionBar.setDisplayShowHomeEnabled(false);


        webView = (WebView) findViewById(R.id.content_webView);
        WebSettings wSet=webView.getSettings();
        // Lets scripts in the loaded page run, and enables zoom support for the page.
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(true);

        webView.loadUrl("file:///android_asset/aboutTemp.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up button in the action bar closes this screen.
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
