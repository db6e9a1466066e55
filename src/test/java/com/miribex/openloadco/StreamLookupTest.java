/*
 * Runs MainActivity against a MockWebServer that takes the config server's place. setUp points
 * config.url at the server, clears RemoteConfig.instance and opens LINK through a tap. Each test
 * queues answers and then loads PAGE. tearDown puts back the App.urlPattern saved when the test
 * object was made.
 */
package com.miribex.openloadco;

import static com.miribex.openloadco.MainActivityTest.LINK;
import static com.miribex.openloadco.MainActivityTest.dialogShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.miribex.openloadco.util.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A page that App.urlPattern misses: the pattern is asked anew from the config server. */
@RunWith(RobolectricTestRunner.class)
public class StreamLookupTest {

    private static final String PAGE = "<html><a href=\"/stream/Zz9-abc\">stream</a></html>";

    private final MockWebServer server = new MockWebServer();
    private final String pattern = App.urlPattern;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before the activity is built and before any request is made.
        System.setProperty("config.url", server.url("/apps/regexp/").toString());
        // Cleared so that a RemoteConfig kept from an earlier test, with its older URL, is not
        // reused.
        RemoteConfig.instance = null;
        main = Robolectric.buildActivity(MainActivity.class, Phone.tap(LINK)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        App.urlPattern = pattern;
        server.shutdown();
    }

    @Test
    public void newPatternFromTheServerFindsTheStream() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":\"success\",\"regExp\":\"stream/([A-Za-z0-9-]+)\"}"));
        Phone.loadPage(main, PAGE);

        // takeRequest waits for the request; the app must ask with action=getRegExp in the query.
        assertEquals("getRegExp", server.takeRequest().getRequestUrl().queryParameter("action"));
        assertTrue(dialogShown(main));
        main.findViewById(R.id.dialog_view_btn).performClick();
        assertEquals("https://www.openload.co/stream/Zz9-abc", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void noPatternShowsTheErrorWithThePage() throws Exception {
        for (MockResponse answer : new MockResponse[]{
                new MockResponse().setResponseCode(500).setBody("error"), new MockResponse().setBody("{\"result\":\"fail\"}")}) {
            server.enqueue(answer);
            Phone.loadPage(main, PAGE);

            assertTrue(dialogShown(main));
            assertEquals(main.getString(R.string.error_find_stream_url), ((TextView) main.findViewById(R.id.dialog_message_tv)).getText().toString());
            assertEquals(View.GONE, main.findViewById(R.id.dialog_view_btn).getVisibility());
            WebView result = main.findViewById(R.id.dialog_result_wv);
            // The error dialog shows the embed page itself in dialog_result_wv.
            assertEquals(LINK, result.getUrl());

            // the page itself starting keeps the dialog; once it has loaded, a new page closes it
            shadowOf(result).getWebViewClient().onPageStarted(result, LINK, null);
            assertTrue(dialogShown(main));
            shadowOf(result).getWebViewClient().onPageFinished(result, LINK);
            shadowOf(result).getWebViewClient().onPageStarted(result, "https://openload.co/other", null);
            assertTrue(!dialogShown(main));
        }
        // the refused answer was closed, so the next ask goes over the same connection
        server.takeRequest();
        // MockWebServer numbers requests per connection from 0, so 1 means the second request
        // reused the first connection.
        assertEquals(1, server.takeRequest().getSequenceNumber());
    }

}
