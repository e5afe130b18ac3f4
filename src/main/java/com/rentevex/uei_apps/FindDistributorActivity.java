/*
 * Shows a distributor search web page inside a WebView, with a toolbar icon that closes the
 * screen. onCreate configures the WebView, shows a loading dialog, installs a client that keeps
 * navigation in this view and reports load errors as toasts, then starts the load. onDestroy
 * closes the dialog if it is still open.
 */
package com.rentevex.uei_apps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class FindDistributorActivity extends AppCompatActivity {
    /**
     * Kept as a field so that the WebView client callbacks and onDestroy all reach the same
     * dialog.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_distributor);

        ImageView toolIcon = findViewById(R.id.toolIcon);
        toolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webview = findViewById(R.id.web_view);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // A wide viewport with overview mode lets a desktop-width page render zoomed out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        // The dialog is shown before the first load and is closed from onPageFinished below, or
        // from onDestroy if the screen is closed first, so it covers the initial page load.
        progressBar = ProgressDialog.show(this, "", getString(R.string.Loading));
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Loading the URL here and returning true keeps link navigation in this WebView
                // rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire again for later navigations, and the isShowing check
                // makes those calls do nothing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Error:" + description, Toast.LENGTH_SHORT).show();
            }

        });
        webview.loadUrl("https://www.instruments.example/ecommerce/DistributorSearch.aspx");
    }

    @Override
    protected void onDestroy() {
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

}
