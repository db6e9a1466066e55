/*
 * A test run as a launcher. An optional link is tapped in and a page file is loaded. It then
 * prints the latest toast, the panel on screen and each visible text or web view in that panel.
 * When the dialog offers View, it also prints the intents of View and Download.
 */
package com.miribex.openloadco;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric and prints what the screen shows (see README):
 * mvn -q test -Dtest=Start [-Durl=LINK -Dpage=FILE] [-Dconfig.url=http://127.0.0.1:PORT/]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("url");
        // Without -Durl the activity is built with no intent, like a plain launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link == null ? null : Phone.tap(link)).setup().get();
        // A page is loaded only when main_wv has a URL, so -Durl needs -Dpage; otherwise Paths.get
        // receives null and throws.
        if (((WebView) main.findViewById(R.id.main_wv)).getUrl() != null) {
            Phone.loadPage(main, new String(Files.readAllBytes(Paths.get(System.getProperty("page"))), StandardCharsets.UTF_8));
        }

        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        boolean dialog = main.findViewById(R.id.dialog_ll).getVisibility() == View.VISIBLE;
        ViewGroup panel = main.findViewById(dialog ? R.id.dialog_ll : R.id.main_ll);
        System.out.println("panel: " + main.getResources().getResourceEntryName(panel.getId()));
        // Only direct children are listed; Button extends TextView, so visible buttons print their
        // labels too.
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE && (view instanceof TextView || view instanceof WebView)) {
                Object shows = view instanceof TextView ? ((TextView) view).getText() : ((WebView) view).getUrl();
                System.out.println("  " + main.getResources().getResourceEntryName(view.getId()) + ": " + shows);
            }
        }
        // View is shown only when a stream was found; on the error it is gone and nothing is
        // clicked.
        if (dialog && main.findViewById(R.id.dialog_view_btn).getVisibility() == View.VISIBLE) {
            main.findViewById(R.id.dialog_view_btn).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            System.out.println("View opens: " + intent.getData() + " as " + intent.getType());
            main.findViewById(R.id.dialog_download_btn).performClick();
            System.out.println("Download opens: " + shadowOf(main).getNextStartedActivity().getData());
        }
    }

}
