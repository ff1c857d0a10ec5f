/*
 * Opens the video screen with a video passed as JSON under "vimeoVideo". It then reads back which
 * key and video id were asked for, from the lines the player view logs under the YouTubePlayer
 * tag. The first test also shares through the article test's dialog helpers and leaves through the
 * home button. The second checks how the id is taken from a youtube.com watch link.
 */
package com.mirorex.cacttus.tvmost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirorex.cacttus.tvmost.AppTest;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.models.PlayerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The video screen, as a tapped video opens it. */
public class SingleVideoTest extends AppTest {

    private SingleVideo open(String title, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVideo.class)
                .putExtra("vimeoVideo", "{\"title\":\"" + title + "\",\"video\":\"" + link + "\",\"time\":\"10:00, 10.12.2026\"}");
        return Robolectric.buildActivity(SingleVideo.class, intent).setup().get();
    }

    /**
     * Collects the messages logged under YouTubePlayer in order, so the whole initialize-then-load
     * sequence can be compared as one string.
     */
    private static List<String> playerLog() {
        List<String> log = new ArrayList<>();
        for (LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
            log.add(item.msg);
        }
        return log;
    }

    @Test
    public void videoPlaysByItsIdAndShares() {
        SingleVideo activity = open("A & B", "https://youtu.be/abc123");
        assertEquals("A & B", ((TextView) activity.findViewById(R.id.video_description)).getText().toString());
        // Exactly two entries are expected: initialization with the configured key, then loadVideo
        // with the id, which here is the path after youtu.be/.
        assertEquals("[initialize with key " + PlayerConfig.API_KEY + ", loadVideo abc123]", playerLog().toString());

        activity.findViewById(R.id.share_image).performClick();
        ListView rows = SingleNewActivityTest.shareRows();
        SingleNewActivityTest.choose(rows, 1);
        // The shared url is the full video link, percent-encoded, not the extracted id.
        assertEquals("https://twitter.com/intent/tweet?text=A%20%26%20B&url=https%3A%2F%2Fyoutu.be%2Fabc123",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SingleNewActivityTest.choose(rows, 2);
        // Position 2 is Viber; with activity checks on and no Viber activity registered, the start
        // fails into a toast.
        assertEquals("Could not launch Viber", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.image_home).performClick();
        // The home image finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void youtubeComLinkGivesTheIdAfterTheEqualsSign() {
        open("Video", "https://www.youtube.com/watch?v=xyz789");
        assertEquals("loadVideo xyz789", playerLog().get(1));
    }
}
