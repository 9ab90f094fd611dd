/*
 * Hosts a WebView that loads the URL from the launching intent, with JavaScript on, a title bar
 * fed by the page title and a progress bar fed by load progress. The on-screen back button and the
 * system back key share one path through onBackPressed, which walks the WebView history before
 * finishing. Every way out ends in finish, where the splash check sits, so start-up routing runs
 * whichever way the screen closes.
 */
package com.calneren.niceapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calneren.niceapp.R;
import com.calneren.niceapp.util.StartupRouter;

/**
 * Shows the web page of the "URL" extra inside the app. Back goes back through the pages seen,
 * then closes the screen; opened from the splash ad ("FORM" = "from_splash_activity"), closing
 * it goes on with the start-up.
 */
public class WebViewActivity extends Activity {

    static final String FROM_SPLASH = "from_splash_activity";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        final TextView title = (TextView) findViewById(R.id.txt_title);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar shows while loading and hides at 100, so a later load that reports
                // progress shows it again.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        findViewById(R.id.btn_browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the button first steps back through page history,
                // exactly as the back key does.
                onBackPressed();
            }
        });

        String url = getIntent().getStringExtra("URL");
        // Without the extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Checked in finish rather than in onBackPressed so that it covers every close path;
        // calling equals on the constant means a missing extra simply finishes.
        if (FROM_SPLASH.equals(getIntent().getStringExtra("FORM"))) {
            StartupRouter.startAppropriateActivity(this);
        }
        super.finish();
    }
}
