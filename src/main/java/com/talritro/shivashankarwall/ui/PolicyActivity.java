/*
 * Displays the page at settings.getPrivacy() in an AdvancedWebView, on a screen whose toolbar,
 * header and banner come from PhotoMakerActivity. onCreate configures the web view and loads the
 * page only when a network is available. The pause, resume and destroy callbacks and activity
 * results are all passed on to the web view. The back button and the toolbar's navigation icon
 * both go through closeActivity. After each page finishes loading, injected JavaScript hands the
 * page's HTML to the HtmlViewer bridge.
 */
package com.talritro.shivashankarwall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talritro.shivashankarwall.R;
import com.talritro.shivashankarwall.utils.AdvancedWebView;

public class PolicyActivity extends PhotoMakerActivity {
    /**
     * Assigned in onCreate, which runs before the other lifecycle methods that use it.
     */
    private AdvancedWebView webView;

    public void closeActivity() {
        // Finishes only when handleBack() returns true; on false the activity stays open and no
        // transition runs.
        if (!this.webView.handleBack()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on every result, whatever its request code, so the web view sees it too.
        this.webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @SuppressLint({"JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        setupActivity(this);
        this.headerText.setText(getResources().getString(R.string.pp));
        this.toolbar.setNavigationIcon(R.drawable.back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PolicyActivity.this.closeActivity();
            }
        });

        this.webView = (AdvancedWebView) findViewById(R.id.webview);
        this.webView.setGeolocationEnabled(false);
        this.webView.setMixedContentAllowed(true);
        this.webView.setCookiesEnabled(true);
        this.webView.setThirdPartyCookiesEnabled(true);

        // Exposes the bridge to page scripts under the name HtmlViewer, the same name the script
        // in onPageFinished calls.
        this.webView.addJavascriptInterface(new HtmlViewerBridge(this), "HtmlViewer");
        this.webView.setWebViewClient(new WebViewClient() {

            // Hands the loaded page's HTML to the HtmlViewer bridge.
            @Override
            @SuppressLint({"NewApi"})
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load; the script wraps the root element's innerHTML
                // back in html tags and passes that string to showHTML.
                webView.loadUrl("javascript:HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.e("setWebChromeClient", title);
            }
        });
        this.webView.addHeader("X-Requested-With", "");
        // Loads only after the clients, bridge and settings are in place, so the first page
        // already uses them.
        loadPage();
        this.adContainer = (LinearLayout) findViewById(R.id.ll_banner_privacy);
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the superclass teardown.
        this.webView.destroyWebView();
        super.onDestroy();
    }

    @SuppressLint({"NewApi"})
    @Override
    protected void onPause() {
        // Pauses the web view before the superclass pause, the mirror of onResume, which resumes
        // it only after super.onResume.
        this.webView.onPause();
        super.onPause();
    }

    @SuppressLint({"NewApi"})
    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    public void loadPage() {
        // Without a network nothing is loaded, and a dialog shows the no-internet message with the
        // app name.
        if (isNetworkAvailable(this.activity)) {
            this.webView.loadUrl(settings.getPrivacy());
        } else {
            showUpdateDialog(this.activity, getResources().getString(R.string.no_int_simp), getResources().getString(R.string.app_name));
        }
    }

    public class HtmlViewerBridge {
        private Context context;

        HtmlViewerBridge(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public void showHTML(String html) {
        }
    }
}
