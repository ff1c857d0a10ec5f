/*
 * Drives MainActivity against AppTest's mock server, which launch sets to feed(15): 15 posts in
 * each category and 15 videos, paged by the app's page and ipp parameters. Helpers read the
 * pager's title strip, the fragment inside the container and its list, and the menu, and they tap
 * or scroll as a finger would. checkPaging is shared by the news, category, search and video
 * lists; it checks, from the recorded requests and the item count, how pulls, scrolls, a late page
 * and a failure are handled. The headline tests read the grid's wrapped adapter and find cells by
 * their title text.
 */
package com.mirorex.cacttus.tvmost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.mirorex.cacttus.tvmost.AppTest;
import com.mirorex.cacttus.tvmost.R;
import com.mirorex.cacttus.tvmost.fragments.CategoryNewsFragment;
import com.mirorex.cacttus.tvmost.fragments.ContainerFragment;
import com.mirorex.cacttus.tvmost.fragments.NewsFragment;
import com.mirorex.cacttus.tvmost.fragments.SearchNewsFragment;
import com.mirorex.cacttus.tvmost.models.NewsHeadline;
import com.mirorex.cacttus.tvmost.notifications.SharedPreferencesControllerKontaktPlus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The main screen as the launcher starts it: its tabs, their lists and its menu. */
public class MainActivityTest extends AppTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        // The answer is set before setup so that the activity's first requests already get posts.
        answer = feed(15);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the first page requests arrive and the lists fill before any test begins.
        settle();
    }

    private MainActivity activity() {
        return controller.get();
    }

    private ViewPager pager() {
        return (ViewPager) activity().findViewById(R.id.viewpager);
    }

    private String tabs() {
        // The pager's first child is its title strip; the strip's TextViews hold the previous,
        // current and next titles in that order.
        PagerTitleStrip strip = (PagerTitleStrip) pager().getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof TextView) {
                titles.append('|').append(((TextView) strip.getChildAt(i)).getText());
            }
        }
        return titles.toString();
    }

    private Fragment shownInContainer() {
        for (Fragment fragment : activity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContainerFragment) {
                // The container keeps its content in its child fragment manager under
                // container_view, so the fragment from showInContainer is found here.
                return fragment.getChildFragmentManager().findFragmentById(R.id.container_view);
            }
        }
        return null;
    }

    private RecyclerView containerList() {
        return (RecyclerView) shownInContainer().getView().findViewById(R.id.recyclerView);
    }

    private Menu menu() {
        // setSupportActionBar makes the toolbar hold the options menu, so the items are read from
        // it.
        return ((Toolbar) activity().findViewById(R.id.toolbar)).getMenu();
    }

    private void select(String title) {
        for (int i = 0; i < menu().size(); i++) {
            MenuItem item = menu().getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                // Calls the activity directly, which reaches the same code a tap on the item
                // would.
                activity().onOptionsItemSelected(item);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private String nextStarted() {
        // Robolectric removes each started intent from its queue as it is read, so each call sees
        // the next activity started.
        return shadowOf(activity()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The pages of this list asked for, in order. */
    private List<String> pages(String name, String value) {
        List<String> pages = new ArrayList<>();
        for (HttpUrl url : requested(name, value)) {
            // Gives, e.g., "1/10" for page 1 of 10 items.
            pages.add(url.queryParameter("page") + "/" + url.queryParameter("ipp"));
        }
        return pages;
    }

    /**
     * The server has 15 items: page 1 is full and page 2 short, so scrolling to the end asks for
     * no page 3. A pull starts again at page 1: a scroll during it asks for no page, and a pull
     * while the next page is on its way drops that page. A failed pull leaves the list and stops
     * the spinner.
     */
    private void checkPaging(RecyclerView list, String name, String value) {
        // Each paged list sits directly inside its SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // Cleared so that only the requests from this run are counted.
        requests.clear();
        pull(swipe);
        // This scroll comes while page 1 is still loading and must ask for no page.
        scrollToEnd(list);
        settle();
        // Page 1 now holds 10 items, so scrolling to the end asks for page 2, which returns items
        // 10 to 14, only 5 of them.
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        scrollToEnd(list);
        settle();
        // Page 2 was short (5 < 10), so the final scroll asked for no page 3.
        assertEquals("[1/10, 2/10]", pages(name, value).toString());

        requests.clear();
        Answer feed = answer;
        // The next page asked for after the first pull comes late, after the second pull.
        answer = url -> feed.answer(url).setBodyDelay(requests.size() == 2 ? 500 : 0, TimeUnit.MILLISECONDS);
        pull(swipe);
        settle();
        scrollToEnd(list);
        // Waits until the slow page 2 has been asked for; its body is still on its way when the
        // second pull starts.
        assertTrue(waitFor(() -> pages(name, value).size() == 2));
        pull(swipe);
        settle();
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        settle();
        settle();
        // The second pull asked again from page 1, and its own page 2 came quickly.
        assertEquals("[1/10, 2/10, 1/10, 2/10]", pages(name, value).toString());
        // 15 rather than 20: the late page 2 from the first pull was dropped, not appended.
        assertEquals(15, list.getAdapter().getItemCount());

        answer = feed(10);
        pull(swipe);
        // A pull replaces the list: with 10 posts on the server it shrinks from 15 to 10.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));

        answer = url -> new MockResponse().setResponseCode(500);
        pull(swipe);
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        // After the 500 answer the spinner stops and the 10 items stay.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** Scrolls to the end of the list as a finger would. */
    private static void scrollToEnd(RecyclerView list) {
        // A large scroll reaches the end; the one-pixel step back gives one more scroll event
        // there.
        list.scrollBy(0, 10000);
        list.scrollBy(0, -1);
    }

    private void tapRow(RecyclerView list, int position) {
        // Expects the row to be laid out; rows 0 to 2 are on screen after launch.
        tap(list.getLayoutManager().findViewByPosition(position));
    }

    @Test
    public void mainScreenShowsToolbarTabsAndMenu() {
        assertEquals("TV Most", String.valueOf(((Toolbar) activity().findViewById(R.id.toolbar)).getTitle()));
        // On tab 0 the strip has no previous title, so the first entry is empty and the strip
        // reads "||Naslovna|Vesti".
        assertEquals("||Naslovna|Vesti", tabs());
        pager().setCurrentItem(1, false);
        settle();
        // On the middle tab all three titles show, the third being the video tab.
        assertEquals("|Naslovna|Vesti|Video", tabs());
        assertEquals(11, menu().size());

        select("O nama");
        assertEquals(SinglePageActivity.class.getName(), nextStarted());
        select("Settings");
        assertEquals(SettingsKontaktPlus.class.getName(), nextStarted());
    }

    @Test
    public void newsTabPagesAndOpensTheArticle() {
        assertTrue(shownInContainer() instanceof NewsFragment);
        RecyclerView list = containerList();
        tapRow(list, 2);
        Intent article = shadowOf(activity()).getNextStartedActivity();
        assertEquals(SingleNewActivity.class.getName(), article.getComponent().getClassName());
        // The article gets the post as JSON under "news"; row 2 holds post 2.
        assertTrue(article.getStringExtra("news").contains("\"title\":\"Title 2\""));
        // The headlines ask for 20 a page; the video tab is not made before it is near.
        checkPaging(list, "ipp", "10");
    }

    @Test
    public void categoryFromTheMenuPagesAndStoresTheNewestTime() {
        select("ekonomija");
        assertTrue(shownInContainer() instanceof CategoryNewsFragment);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("|Naslovna|ekonomija|Video", tabs());
        // The newest post is post 0, whose time is 23 - 0/60 = 23 and 59 - 0%60 = 59, i.e. "23:59,
        // 10.12.2026".
        assertEquals("23:59, 10.12.2026", new SharedPreferencesControllerKontaktPlus(activity()).getDateForLastSeenEkonomijaNews());
        tapRow(containerList(), 0);
        assertEquals(SingleNewActivity.class.getName(), nextStarted());
        checkPaging(containerList(), "category", "ekonomija");

        select("Vesti");
        assertTrue(shownInContainer() instanceof NewsFragment);
        assertEquals("|Naslovna|Vesti|Video", tabs());
    }

    @Test
    public void searchTextPagesInTheContainerTab() {
        MenuItem search = menu().findItem(R.id.action_search);
        // The action view is expanded first; setQuery with submit true then fires
        // onQueryTextSubmit, as the keyboard's search key would.
        search.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("most", true);
        settle();
        assertTrue(shownInContainer() instanceof SearchNewsFragment);
        assertEquals("|Naslovna|most|Video", tabs());
        checkPaging(containerList(), "search", "most");
    }

    @Test
    public void videoTabPagesAndOpensTheVideo() {
        pager().setCurrentItem(2, false);
        settle();
        RecyclerView list = (RecyclerView) activity().findViewById(R.id.videoRecycle);
        tapRow(list, 1);
        Intent video = shadowOf(activity()).getNextStartedActivity();
        assertEquals(SingleVideo.class.getName(), video.getComponent().getClassName());
        // Row 1 is video 1, linked in the youtube.com form because 1 % 3 is 1; the JSON travels
        // under "vimeoVideo".
        assertTrue(video.getStringExtra("vimeoVideo").contains("\"title\":\"Video 1\""));
        checkPaging(list, "get", "video");
    }

    @Test
    public void recreatedMainScreenKeepsItsTabsAndContainer() {
        select("kultura");
        // recreate goes through onSaveInstanceState and then onCreate with the saved bundle.
        controller.recreate();
        settle();
        assertEquals("|Naslovna|kultura|Video", tabs());
        assertTrue(shownInContainer() instanceof CategoryNewsFragment);
        // The restored category list loads again, all 15 posts of feed(15).
        assertEquals(15, containerList().getAdapter().getItemCount());
        // The container restored after recreation still takes new content and a new title.
        select("svet");
        assertEquals("|Naslovna|svet|Video", tabs());
    }

    // Headlines: a tall screen, so that rows after the first show too.

    private AsymmetricGridView grid() {
        return (AsymmetricGridView) activity().findViewById(R.id.listView);
    }

    private ListAdapter headlines() {
        return ((AsymmetricGridViewAdapter) grid().getAdapter()).getWrappedAdapter();
    }

    /** The grid cell that shows this title. */
    private View cell(String title) {
        View view = find(grid(), title);
        // Climbs to the first ancestor that has a tag, which the test takes as the cell of that
        // title.
        while (view != null && view.getTag() == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean vertical(String title) {
        return ((LinearLayout) cell(title)).getOrientation() == LinearLayout.VERTICAL;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void headlinesFillTheGridAndOpenTheArticle() {
        assertTrue(waitFor(() -> cell("Title 3") != null));
        // The headlines ask for 20 posts a page and start at page 1.
        assertEquals("1", requested("ipp", "20").get(0).queryParameter("page"));
        assertEquals(15, headlines().getCount());
        NewsHeadline first = (NewsHeadline) headlines().getItem(0);
        assertEquals(2, first.getColumnSpan());
        assertEquals(4, first.getRowSpan());
        assertEquals(1, ((NewsHeadline) headlines().getItem(2)).getColumnSpan());
        assertEquals(3, ((NewsHeadline) headlines().getItem(3)).getColumnSpan());
        assertTrue(cell("Title 0").findViewById(R.id.news_content_title) != null);
        assertTrue(vertical("Title 2"));
        assertFalse(vertical("Title 3"));
        // A recycled view goes to a row of the same type: the third shares the second's layout.
        assertEquals(headlines().getItemViewType(1), headlines().getItemViewType(2));
        // Rows 2 and 3 use different layouts (vertical and not), so their view types must differ.
        assertFalse(headlines().getItemViewType(2) == headlines().getItemViewType(3));

        // Grid cells are clicked through performClick rather than by a touch.
        cell("Title 1").performClick();
        Intent article = shadowOf(activity()).getNextStartedActivity();
        assertEquals(SingleNewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("news").contains("\"title\":\"Title 1\""));
    }

    @Test
    public void shortHeadlineAnswerKeepsTheGridAndFailureShowsAToast() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) grid().getParent();
        assertTrue(waitFor(() -> headlines().getCount() == 15));
        // After a pull that returns only 10 posts, the grid still holds its 15.
        answer = feed(10);
        pull(swipe);
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
        assertEquals(15, headlines().getCount());

        // The connection drops before any answer, so the call fails without an HTTP status and the
        // app shows its "No Internet Access" toast.
        answer = url -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        pull(swipe);
        assertTrue(waitFor(() -> "No Internet Access".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(swipe.isRefreshing());
        assertEquals(15, headlines().getCount());
    }
}
