package com.miribex.openloadco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * An embed link, the only form submit accepts; the /f/ form of the same id is refused with a
     * toast.
     */
    static final String LINK = "https://openload.co/embed/AbCdEfGhIjK/";
    static final String ID = "AbCdEfGhIjK~1500000000~127.0.0.1~XyZ12345";
    /**
     * PageWebView hands this HTML to the app when its javascript: URL runs; ID sits in a script
     * string, not in a link.
     */
    static final String STREAM_PAGE = "<html><script>var s = \"" + ID + "\";</script></html>";

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * The dialog counts as shown only when dialog_ll is visible and main_ll is gone at the same
     * time.
     */
    static boolean dialogShown(MainActivity main) {
        return main.findViewById(R.id.dialog_ll).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.main_ll).getVisibility() == View.GONE;
    }

    static String mainUrl(MainActivity main) {
        return ((WebView) main.findViewById(R.id.main_wv)).getUrl();
    }

    /**
     * Types into url_et and clicks submit_btn, so the input goes through the same check a user
     * meets.
     */
    private void submit(String url) {
        ((EditText) main.findViewById(R.id.url_et)).setText(url);
        main.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void launchShowsTheMainPanel() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dialog_ll).getVisibility());
    }

    @Test
    public void submitTakesOnlyEmbedLinks() {
        submit("https://openload.co/f/AbCdEfGhIjK/");
        assertEquals(main.getString(R.string.error_wrong_url), ShadowToast.getTextOfLatestToast());
        assertEquals(null, mainUrl(main));

        // The spaces around the link must be trimmed, since the loaded URL has to equal LINK
        // exactly.
        submit(" " + LINK + " ");
        assertEquals(LINK, mainUrl(main));
    }

    @Test
    public void privacyShowsThePolicyAndKeepsItsLinks() {
        main.findViewById(R.id.privacy_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // PrivacyActivity sets its WebView as the content view, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(App.privacyPolicyUrl, webView.getUrl());

        // True means the client handled the link itself; the next check shows it opened the link
        // in this same view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/terms"));
        assertEquals("https://example.com/terms", webView.getUrl());
    }

    @Test
    public void finishEnds() {
        main.findViewById(R.id.finish_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void progressGoesAwayForAPageOffTheSite() {
        submit(LINK);
        WebView webView = main.findViewById(R.id.main_wv);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.com/moved", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/moved");
        // Runs the tasks queued on the main looper within the next 300 ms before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeAndBackHideTheDialog() throws Exception {
        submit(LINK);
        Phone.loadPage(main, STREAM_PAGE);
        main.findViewById(R.id.dialog_close_btn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ll).getVisibility());

        Phone.loadPage(main, STREAM_PAGE);
        assertTrue(dialogShown(main));
        // The first back press only closes the open dialog; the second, with no dialog open,
        // finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.dialog_ll).getVisibility());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewAndDownloadOpenTheStream() throws Exception {
        submit(LINK);
        Phone.loadPage(main, STREAM_PAGE);
        assertTrue(dialogShown(main));
        // The message line stays hidden when the stream was found; StreamLookupTest shows it
        // holding the error when it was not.
        assertEquals(View.GONE, main.findViewById(R.id.dialog_message_tv).getVisibility());

        main.findViewById(R.id.dialog_view_btn).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.openload.co/stream/" + ID, view.getDataString());
        // View sends the stream as video/mp4, while the download intent below sends the same URL
        // with no type.
        assertEquals("video/mp4", view.getType());
        assertTrue(!dialogShown(main));

        // Each button closes the dialog, so the page is loaded again to bring the dialog back
        // before Download.
        Phone.loadPage(main, STREAM_PAGE);
        main.findViewById(R.id.dialog_download_btn).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.openload.co/stream/" + ID, download.getDataString());
        assertEquals(null, download.getType());
        assertTrue(!dialogShown(main));
    }

    @Test
    public void redirectHandsTheLinkToANewMainActivity() {
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE);
        // A browsable VIEW of an embed link resolves to RedirectActivity, not to MainActivity.
        assertEquals(RedirectActivity.class.getName(), main.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        Intent forwarded = Phone.tap(LINK);
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, forwarded).setup().get();
        assertEquals(LINK, mainUrl(opened));
    }

    @Test
    public void redirectHandsTheLinkToARunningMainActivity() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Phone.tap(LINK)).setup();
        // singleTask makes a second tap reach the running activity through onNewIntent, which
        // controller.newIntent plays here.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        Phone.loadPage(controller.get(), STREAM_PAGE);

        String other = "https://openload.co/embed/ZyXwVuTsRqP/";
        controller.newIntent(Phone.tap(other));
        assertTrue(!dialogShown(controller.get()));
        assertEquals(other, mainUrl(controller.get()));
    }

}
