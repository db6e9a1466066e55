/*
 * Runs the single-screen flow. A pasted or forwarded embed URL loads in mainWebView, and
 * LoadingWebViewClient then injects script that sends the page HTML to CustomJavascriptInterface.
 * That interface's listener either offers View and Download buttons for a stream URL or shows an
 * error panel that reloads the page. The main layout and the dialog layout share the screen and
 * are swapped by showDialog and hideDialog. The flags resultLoaded and adPending are shared across
 * callbacks, and adPending links leaving for an external app to an interstitial shown on return.
 */
package com.miribex.openloadco;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miribex.openloadco.util.KeyboardHelper;
import com.miribex.openloadco.webview.CallbackWebViewClient;
import com.miribex.openloadco.webview.CustomJavascriptInterface;
import com.miribex.openloadco.webview.DefaultWebChromeClient;
import com.miribex.openloadco.webview.LoadingWebViewClient;

public class MainActivity extends AppCompatActivity {

    /**
     * Captured at field initialisation so the anonymous listeners below can start activities and
     * build widgets with it.
     */
    private Context context = this;

    private FirebaseAnalytics analytics;
    /**
     * Created on the main thread during construction, so Runnables posted from the JavaScript
     * bridge thread run where views may be touched.
     */
    private Handler handler = new Handler();
    private InterstitialAd interstitialAd;

    private LinearLayout mainLayout;
    private EditText urlInput;
    private Button submitButton;
    private Button privacyButton;
    private Button finishButton;
    private WebView mainWebView;

    private LinearLayout dialogLayout;
    private Button dialogCloseButton;
    private TextView dialogMessageView;
    private WebView dialogResultWebView;
    private Button dialogViewButton;
    private Button dialogDownloadButton;

    /**
     * Becomes true once the error panel's WebView finishes its first page; after that any new page
     * start there closes the dialog.
     */
    private boolean resultLoaded = false;
    /**
     * Set when the user leaves through View or Download, and cleared by a new submit or by the ad
     * listener's b(). onResume and a() read it to decide whether to show the interstitial.
     */
    private boolean adPending = false;

    /**
     * Receives results from CustomJavascriptInterface, whose bridge methods run off the main
     * thread, so both callbacks re-post to handler before changing views.
     */
    CustomJavascriptInterface.OnFindUrlListener findUrlListener = new CustomJavascriptInterface.OnFindUrlListener() {
        @Override
        public void onUrlFound(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The matched text becomes the last path segment of a fixed stream URL.
                    String streamUrl = "https://www.openload.co/stream/" + id;
                    showResult(streamUrl);
                }
            });
        }

        @Override
        public void onNoUrlFound() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showError();
                }
            });
        }
    };

    /**
     * Switches the dialog to its success form: the message and fallback WebView are hidden and the
     * two action buttons shown. Their listeners are replaced on every call, so the buttons always
     * act on the latest url.
     */
    private void showResult(final String url) {
        dialogMessageView.setVisibility(View.GONE);
        dialogResultWebView.setVisibility(View.GONE);
        dialogViewButton.setVisibility(View.VISIBLE);
        dialogDownloadButton.setVisibility(View.VISIBLE);

        dialogViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marked before leaving so onResume can show an interstitial when the user comes
                // back.
                adPending = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Typing the data as video/mp4 routes it to a video player, while the Download
                // button below sends the bare URL with no type.
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                context.startActivity(intent);
                hideDialog();
            }
        });
        dialogDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adPending = true;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                hideDialog();
            }
        });

        showDialog();
    }

    /**
     * A url extra fills the input and takes the same path as a manual tap. RedirectActivity always
     * sends the extra, using an empty string when it had no data, and that empty value fails the
     * prefix check in submitUrl, which shows the wrong-url toast.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("url")) {
            urlInput.setText(intent.getStringExtra("url"));
            submitButton.performClick();
        }
    }

    /**
     * Must run after setContentView. The progress dialog built here is handed to
     * LoadingWebViewClient, which shows it when a page starts and dismisses it after the script
     * injection.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.main_ll);
        urlInput = findViewById(R.id.url_et);
        submitButton = findViewById(R.id.submit_btn);
        privacyButton = findViewById(R.id.privacy_btn);
        finishButton = findViewById(R.id.finish_btn);
        mainWebView = findViewById(R.id.main_wv);

        dialogLayout = findViewById(R.id.dialog_ll);
        dialogCloseButton = findViewById(R.id.dialog_close_btn);
        dialogMessageView = findViewById(R.id.dialog_message_tv);
        dialogResultWebView = findViewById(R.id.dialog_result_wv);
        dialogViewButton = findViewById(R.id.dialog_view_btn);
        dialogDownloadButton = findViewById(R.id.dialog_download_btn);

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getString(R.string.message_loading));

        mainWebView.setWebChromeClient(new DefaultWebChromeClient());
        mainWebView.setWebViewClient(new LoadingWebViewClient(progressDialog));
        // Registers the bridge under JS_TAG, the same name the injected script calls as
        // window.<JS_TAG>; renaming one side alone breaks the call.
        mainWebView.addJavascriptInterface(new CustomJavascriptInterface(context, findUrlListener), CustomJavascriptInterface.JS_TAG);
        // JavaScript must be enabled for the injected javascript: URL to run at all.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDatabaseEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUrl();
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacy();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
            }
        });
        // First finished load sets resultLoaded, and any later page start closes the dialog, so
        // navigating away from the fallback page returns the user to the main screen.
        dialogResultWebView.setWebViewClient(new CallbackWebViewClient(new CallbackWebViewClient.PageListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                if (resultLoaded) {
                    hideDialog();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                resultLoaded = true;
            }
        }));
        dialogResultWebView.getSettings().setJavaScriptEnabled(true);
        dialogResultWebView.getSettings().setDatabaseEnabled(true);
        dialogResultWebView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Accepts only trimmed input that starts with the fixed embed prefix; anything else, including
     * an empty field, shows a toast and loads nothing.
     */
    private void submitUrl() {
        String url = urlInput.getText().toString().trim();
        if (!url.startsWith("https://openload.co/embed/")) {
            Toast.makeText(context, R.string.error_wrong_url, Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh submit drops any interstitial still owed from an earlier View or Download.
        adPending = false;
        KeyboardHelper.hideKeyboard(this);
        // Loading starts LoadingWebViewClient's chain, which ends with findUrlFromOpenload being
        // called through the bridge.
        mainWebView.loadUrl(urlInput.getText().toString().trim());
    }

    private void openPrivacy() {
        Intent intent = new Intent(context, PrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * Loads both banners and prepares one reusable interstitial. It runs after setContentView,
     * because findViewById needs the inflated layout.
     */
    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        ((AdView) findViewById(R.id.ad_view)).loadAd(new AdRequest.Builder().build());
        ((AdView) findViewById(R.id.dialog_ad_view)).loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Shows the ad from a() only while adPending is true, clears adPending in b(), and starts
        // loading a new ad in c(), so the same InterstitialAd object is reused.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                if (adPending) {
                    interstitialAd.show();
                }
            }

            @Override
            public void b() {
                super.b();
                adPending = false;
            }

            @Override
            public void c() {
                super.c();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * If the ad is not ready yet, a load is started instead, and a() shows it later if adPending
     * still holds.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    private void showError() {
        // Reset before the load below so that load's own start event does not close the dialog
        // right away.
        resultLoaded = false;
        dialogMessageView.setVisibility(View.VISIBLE);
        dialogResultWebView.setVisibility(View.VISIBLE);
        dialogViewButton.setVisibility(View.GONE);
        dialogDownloadButton.setVisibility(View.GONE);
        dialogMessageView.setText(R.string.error_find_stream_url);
        // Reloads whatever page mainWebView is on so the user can see it directly.
        dialogResultWebView.loadUrl(mainWebView.getUrl());
        showDialog();
    }

    private void showDialog() {
        dialogLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    private void hideDialog() {
        dialogLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads dialogLayout alone, since showDialog and hideDialog keep the two layouts in opposite
     * states.
     */
    private boolean isDialogShowing() {
        return dialogLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog first and leaves the activity only when the main layout is
        // showing.
        if (isDialogShowing()) {
            hideDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        analytics = FirebaseAnalytics.getInstance(this);

        initAds();
        // initViews must come before handleIntent, which uses urlInput and submitButton.
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A newly delivered intent closes any open dialog before its url is processed the same way
        // as in onCreate.
        hideDialog();
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the external player or browser is when a pending interstitial is shown.
        if (adPending) {
            showInterstitial();
        }
    }

}
