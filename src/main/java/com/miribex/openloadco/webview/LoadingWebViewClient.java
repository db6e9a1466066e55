/*
 * Shows a progress dialog while a page loads. After a page finishes and a short delay, it injects
 * script that hands the page HTML to CustomJavascriptInterface, then dismisses the dialog.
 */
package com.miribex.openloadco.webview;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoadingWebViewClient extends WebViewClient {

    private ProgressDialog progressDialog;
    /**
     * Posts the delayed work from onPageFinished, which WebView calls on the UI thread.
     */
    private Handler handler = new Handler();

    public LoadingWebViewClient() {
    }

    public LoadingWebViewClient(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        /**
         * 페이지가 로딩된 후 300ms 대기한 후에 자바스크립트를 실행시킨다.
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only URLs containing the host name get the script. It reads the html element's
                // innerHTML and wraps it in html tags again before passing it to the bridge.
                if (url.contains("openload.co")) {
                    view.loadUrl("javascript:window." + CustomJavascriptInterface.JS_TAG + ".findUrlFromOpenload('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
                // The isShowing check avoids dismissing again when several pages finish in a row.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 300);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Keeps redirects and link clicks in this WebView, so each new page also passes through
        // onPageFinished and gets the script.
        webView.loadUrl(url);
        return true;
    }

}
