/*
 * Wraps WebView so that headers added with addHeader go out with every loadUrl(String), and
 * forwards setting switches to WebSettings and CookieManager. handleBack and destroyWebView give
 * callers a back step and a teardown.
 */
package com.talritro.shivashankarwall.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with setting shortcuts and extra HTTP headers sent with every loadUrl(String).
 */
public class AdvancedWebView extends WebView {

    /**
     * The headers are kept for the view's life; a repeated name replaces its value, and nothing
     * removes entries.
     */
    Map<String, String> headers = new HashMap<String, String>();

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        // Only the always-allow and never-allow modes can be reached.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is process-wide, so this affects every web view in the app.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // Only this one-argument overload adds the headers; calling loadUrl(url, map) directly
        // bypasses them.
        if (headers.size() > 0) {
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Returns true when there is no page to go back to (the caller may close); otherwise goes
     * back one page and returns false.
     */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // No-op: this app opens no file chooser from the web view, so no result is awaited.
    }

    public void destroyWebView() {
        // Loading is stopped and children are removed before destroy, and the view must not be
        // used afterwards.
        stopLoading();
        removeAllViews();
        destroy();
    }
}
