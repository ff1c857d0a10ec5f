package com.mirorex.cacttus.tvmost;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app under Robolectric against a MockWebServer on 127.0.0.1, to which the app's
 * tvmost.baseUrl setting points. Each test sets what the server answers to each request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Answers one request of the app. */
    public interface Answer {
        MockResponse answer(HttpUrl url);
    }

    protected static final int PORT;

    static {
        String url = System.getProperty("tvmost.baseUrl");
        if (url == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tvmost.baseUrl", url);
        }
        PORT = HttpUrl.parse(url).port();
    }

    protected final MockWebServer server = new MockWebServer();
    protected final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    protected volatile Answer answer = url -> new MockResponse().setResponseCode(404);

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                requests.add(url);
                return answer.answer(url);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    /** A post as the server sends it; post n is n minutes older than post 0. */
    protected static String post(int n, String category) {
        return String.format("{\"id\":\"%d\",\"title\":\"Title %d\",\"text\":\"Text of %d\",\"time\":\"%02d:%02d, 10.12.2026\","
                + "\"category\":\"%s\",\"url\":\"http://news.test/%d\"}", n, n, n, 23 - n / 60, 59 - n % 60, category, n);
    }

    /** Posts from..to-1 in one JSON array. */
    protected static String posts(int from, int to, String category) {
        StringBuilder json = new StringBuilder("[");
        for (int n = from; n < to; n++) {
            json.append(n > from ? "," : "").append(post(n, category));
        }
        return json.append("]").toString();
    }

    /** Videos from..to-1 in one JSON array, linked in turn as youtu.be/ID, youtube.com/...=ID and to another host. */
    protected static String videos(int from, int to) {
        StringBuilder json = new StringBuilder("[");
        for (int n = from; n < to; n++) {
            String link = new String[] {"https://youtu.be/vid", "https://www.youtube.com/watch?v=vid", "https://video.test/"}[n % 3] + n;
            json.append(n > from ? "," : "").append(String.format(
                    "{\"title\":\"Video %d\",\"video\":\"%s\",\"time\":\"10:00, 10.12.2026\"}", n, link));
        }
        return json.append("]").toString();
    }

    /** A server with this many posts (in each category) and videos, paged as the app asks. */
    protected static Answer feed(int total) {
        return url -> {
            int ipp = Integer.parseInt(url.queryParameter("ipp"));
            int from = (Integer.parseInt(url.queryParameter("page")) - 1) * ipp;
            int to = Math.max(from, Math.min(from + ipp, total));
            String category = url.queryParameter("category");
            return json("video".equals(url.queryParameter("get"))
                    ? videos(from, to) : posts(from, to, category == null ? "svet" : category));
        };
    }

    /** Lets the main looper run until the condition holds, for 10 s at the most. */
    protected static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Lets calls in flight arrive and the screen settle. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The requests that carry this query value, in order. */
    protected List<HttpUrl> requested(String name, String value) {
        List<HttpUrl> found = new ArrayList<>();
        for (HttpUrl url : requests) {
            if (value.equals(url.queryParameter(name))) {
                found.add(url);
            }
        }
        return found;
    }

    /** Pulls the list down as a finger would, to refresh it. */
    protected static void pull(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view's middle as a finger would, through its parent's touch handling. */
    protected static void tap(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
