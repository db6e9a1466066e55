/*
 * Forwards page start and finish events to an optional PageListener and keeps every followed link
 * inside the same WebView.
 */
package com.miribex.openloadco.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CallbackWebViewClient extends WebViewClient {

    private PageListener listener;

    /**
     * Without a listener the client only keeps links inside the WebView.
     */
    public CallbackWebViewClient() {
        this(null);
    }

    public CallbackWebViewClient(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    /**
     * Loading the URL itself and returning true stops the system from opening another app. Each
     * such load raises a new onPageStarted, which MainActivity uses to close its dialog.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }

    /**
     * WebView 로딩 관련 콜백
     */
    public interface PageListener {

        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap bitmap);

    }

}
