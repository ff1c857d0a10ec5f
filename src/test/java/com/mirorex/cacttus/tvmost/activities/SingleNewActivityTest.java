/*
 * Opens the article screen with a fixed post passed as JSON in the "news" extra, then checks the
 * HTML it renders and the share dialog its menu opens. shareRows and choose are static so that the
 * video screen's test can drive the same dialog: shareRows expects the dialog to be already
 * requested, and choose clicks a row and then lets queued work run. The share test relies on the
 * order of its steps. Twitter goes first, while the package manager still starts anything.
 * WhatsApp and Viber follow once activity checks are on, and Facebook comes last, after the
 * internet permission is granted.
 */
package com.mirorex.cacttus.tvmost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.mirorex.cacttus.tvmost.AppTest;
import com.mirorex.cacttus.tvmost.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The article screen, as a tapped post opens it, and its share dialog. */
public class SingleNewActivityTest extends AppTest {

    /**
     * The title holds an ampersand and the text a newline, so the tests can see escaping and
     * line-break conversion: the title must reach the HTML as A &amp; B and the share link as
     * A%20%26%20B, and the text must become First<br/>Second.
     */
    private static final String NEWS = "{\"id\":\"7\",\"title\":\"A & B\",\"text\":\"First\\nSecond\",\"time\":\"10:00, 10.12.2026\","
            + "\"category\":\"svet\",\"image\":\"http://news.test/7.jpg\",\"image_big\":\"http://news.test/7_big.jpg\","
            + "\"url\":\"http://news.test/7\"}";

    private SingleNewActivity open() {
        // The post goes in as a JSON string under the "news" key, the same key the notification's
        // intent uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleNewActivity.class).putExtra("news", NEWS);
        return Robolectric.buildActivity(SingleNewActivity.class, intent).setup().get();
    }

    /** Opens the share dialog from the menu and checks its four rows, each a label and an icon. */
    static ListView shareRows() {
        // Lets queued work run so the dialog that the menu click or share button opened exists
        // before it is looked up.
        settle();
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] labels = {"Facebook", "Twitter", "Viber", "Whatsapp"};
        // Row order is fixed: the tests pick Facebook, Twitter, Viber and Whatsapp by positions 0
        // to 3.
        assertEquals(4, rows.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Each row view is built fresh from the adapter, so this checks the adapter's binding
            // of label and icon.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.textSocialView)).getText().toString());
            assertTrue(((ImageView) row.findViewById(R.id.iconSocial)).getDrawable() != null);
        }
        return rows;
    }

    static void choose(ListView rows, int position) {
        // performItemClick takes a view, a position and an id; here the position also serves as
        // the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        settle();
    }

    @Test
    public void articleShowsThePostAsHtml() {
        SingleNewActivity activity = open();
        // The page goes through loadDataWithBaseURL, and the shadow keeps the data of the last
        // such call for inspection.
        String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"http://news.test/7_big.jpg\""));
        assertTrue(html.contains("Vesti | 10:00, 10.12.2026"));
        assertTrue(html.contains("A &amp; B</h5>"));
        assertTrue(html.contains("First<br/>Second"));
        assertEquals("VESTI", ((Toolbar) activity.findViewById(R.id.toolbar2)).getTitle().toString());

        // The settings menu item must start the notification settings screen, checked through the
        // next started activity's class.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsKontaktPlus.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsThePostToEachApp() throws Exception {
        SingleNewActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        ListView rows = shareRows();

        choose(rows, 1);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // Both the title and the post url are percent-encoded, with spaces as %20, and the title's
        // ampersand as %26 so that it cannot end the text parameter early.
        assertEquals("https://twitter.com/intent/tweet?text=A%20%26%20B&url=http%3A%2F%2Fnews.test%2F7", tweet.getDataString());

        // As on a phone: an app that is not installed can't be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on and no WhatsApp activity registered, the start fails, and the
        // screen shows a toast instead of crashing.
        choose(rows, 3);
        assertEquals("Could not launch WhatsApp", ShadowToast.getTextOfLatestToast());

        // Registers a Viber activity that accepts plain-text ACTION_SEND, so the share intent now
        // resolves and is started with Viber's package.
        ComponentName viber = new ComponentName("com.viber.voip", "com.viber.voip.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viber);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viber, send);
        choose(rows, 2);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.viber.voip", sent.getPackage());
        // Viber receives only the post url as its text, without the title.
        assertEquals("http://news.test/7", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The Facebook row is tried only after INTERNET is granted, and it ends in the Facebook
        // SDK's own activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        choose(rows, 0);
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
