/*
 * Shows App.privacyPolicyUrl in a WebView made in code, which becomes the activity's whole content
 * view.
 */
package com.miribex.openloadco;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.miribex.openloadco.webview.CallbackWebViewClient;

/**
 * 개인정보 처리방침 페이지를 WebView 안에서 보여준다.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // MainActivityTest expects this client to open a followed link in this same view.
        webView.setWebViewClient(new CallbackWebViewClient());
        webView.loadUrl(App.privacyPolicyUrl);
        setContentView(webView);
    }

}
