/*
 * Opens the about screen against the test's mock server and checks two cases: how it renders the
 * page the server returns, and what it shows when the server fails. The answer lambda fixes the
 * server's response before the activity is built. Because loading is asynchronous, each test polls
 * the WebView until something has been loaded.
 */
package com.mirorex.cacttus.tvmost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.mirorex.cacttus.tvmost.AppTest;
import com.mirorex.cacttus.tvmost.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;

/** "O nama", as the main menu opens it. */
public class SinglePageActivityTest extends AppTest {

    @Test
    public void aboutPageShowsTheProgramPage() {
        // Set before the activity is built, since loading starts during setup.
        answer = url -> json("{\"title\":\"O nama\",\"text\":\"<p>TV Most</p>\"}");
        SinglePageActivity activity = Robolectric.buildActivity(SinglePageActivity.class).setup().get();
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        assertTrue(waitFor(() -> shadowOf(webview).getLastLoadDataWithBaseURL() != null));
        // The about page is requested with get=program.
        assertEquals("program", requests.get(0).queryParameter("get"));
        assertEquals("O NAMA", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        String html = shadowOf(webview).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>O nama</h3>"));
        assertTrue(html.contains("<p>TV Most</p>"));
    }

    @Test
    public void anotherStatusShowsNoData() {
        // A 500 takes the failure path, which uses plain loadData with a fixed message instead of
        // loadDataWithBaseURL; that is why this test waits on getLastLoadData.
        answer = url -> new MockResponse().setResponseCode(500);
        SinglePageActivity activity = Robolectric.buildActivity(SinglePageActivity.class).setup().get();
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        assertTrue(waitFor(() -> shadowOf(webview).getLastLoadData() != null));
        assertEquals("No Data. Please Try Again", shadowOf(webview).getLastLoadData().data);
    }
}
