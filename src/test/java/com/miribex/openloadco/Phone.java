/*
 * tap runs RedirectActivity on a tapped link's VIEW intent and returns the intent it starts.
 * loadPage replays a page load on main_wv with the given HTML and waits for dialog_ll to appear.
 */
package com.miribex.openloadco;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** The phone's part around the app, for the tests and Start: a tapped link, and a page that loads. */
class Phone {

    /** A tapped link opens RedirectActivity; returns the intent it starts MainActivity with. */
    static Intent tap(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Gives null when RedirectActivity starts nothing.
        return shadowOf(Robolectric.buildActivity(RedirectActivity.class, view).setup().get()).getNextStartedActivity();
    }

    /** The page at the main web view's URL loads with this HTML; waits until the app shows its dialog. */
    static void loadPage(MainActivity main, String html) throws InterruptedException {
        WebView webView = main.findViewById(R.id.main_wv);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        PageWebView.html = html;
        // Uses the URL that main_wv already holds, so a link must be loaded first.
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        View dialog = main.findViewById(R.id.dialog_ll);
        // 500 rounds of 10 ms give work off the main thread, such as the config request, about
        // five seconds; on timeout loadPage returns quietly and leaves the check to the caller.
        for (int i = 0; i < 500 && dialog.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

}
