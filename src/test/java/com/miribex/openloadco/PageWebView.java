/*
 * Any javascript: URL calls findUrlFromOpenload, on the calling thread, on the interface
 * registered under JS_TAG, passing the static html. Other URLs go to ShadowWebView, which records
 * them for getUrl.
 */
package com.miribex.openloadco;

import android.webkit.WebView;

import com.miribex.openloadco.webview.CustomJavascriptInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone's part that Robolectric's WebView lacks: a {@code javascript:} URL runs on the page
 * that is shown, here by handing that page's HTML to the "android" object as the app's script does,
 * and the page's URL stays.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * Static, so Phone.loadPage can set it before the page loads; it keeps the last page from one
     * test to the next.
     */
    static String html = "";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            ((CustomJavascriptInterface) getJavascriptInterface(CustomJavascriptInterface.JS_TAG)).findUrlFromOpenload(html);
        } else {
            super.loadUrl(url);
        }
    }

}
