/*
 * Shows a web page from the app's host in a WebView, with a toolbar title chosen by the boolean
 * "privacy" extra. A ProgressWebViewClient keeps navigation inside the WebView and toggles the
 * rl_progress overlay as each page starts and finishes. onBackPressed steps back through the
 * WebView's history before leaving the screen.
 */
package hd.uhd.live.ui.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import app.ads2.BaseAdActivity;
import wallpaper.util.AppUtils;

import hd.uhd.live.wallpapers.R;

public class Termsactivity extends BaseAdActivity {

    public WebView webView;
    public boolean isPrivacy;

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Fall back to the default back handling
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsactivity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An absent extra or bundle gives false, which selects the Terms of Use title.
            isPrivacy = bundle.getBoolean("privacy");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy!");
        if (isPrivacy) {
            getSupportActionBar().setTitle("Privacy Policy");
        } else {
            getSupportActionBar().setTitle("Terms of Use");
        }

        webView = (WebView) findViewById(R.id.wvTerms);
        // Shown before loading so the overlay covers the wait until the first page callback
        // arrives.
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient());
        if (isPrivacy) {
            webView.loadUrl(AppUtils.getHostUrl(this)+"privacy_policy.html");
        } else {
            webView.loadUrl(AppUtils.getHostUrl(this)+"privacy_policy.html");
        }
        webView.requestFocus();

    }


    /**
     * An inner class, so findViewById reaches the activity's views.
     */
    public class ProgressWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every followed link inside
            // this WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden on each finish, so a chain of redirects shows and hides the overlay once per
            // page.
            findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Unlike the back key, the home item closes the screen without walking back through
            // the WebView history.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
