/*
 * Robolectric tests of the feed screen and the favourites against the stub server: the titles
 * listed, the links taps open and the toast on a failed load. Each test starts from Harness.setUp.
 * Drawer positions follow the entries MainActivityTest lists, with 1 as Sports and 7 as
 * Favourites.
 */
package com.quamelio.jammunewshindi;

import static com.quamelio.jammunewshindi.Harness.choose;
import static com.quamelio.jammunewshindi.Harness.items;
import static com.quamelio.jammunewshindi.Harness.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        // The failing-feed test overrides this run value. Clearing it lets the next setUp's
        // putIfAbsent restore the value from run.properties.
        System.clearProperty("paranoid.16");
    }

    private static ListView list(MainActivity activity) {
        return ((ListFragment) shown(activity)).getListView();
    }

    /**
     * Robolectric records started activities instead of starting them, so the link is read from
     * the recorded VIEW intent.
     */
    private static String tap(MainActivity activity, int position) {
        list(activity).performItemClick(null, position, position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void feedListsTitlesAndTapOpensTheLink() {
        MainActivity activity = Harness.launch();
        assertEquals(Arrays.asList("Bridge reopens after repairs", "New library opens downtown", "Market prices steady"), items(list(activity)));
        assertEquals("https://example.com/1/2", tap(activity, 1));
    }

    @Test
    public void longPressSavesToFavouritesWhichOpenTheirLinks() {
        MainActivity activity = choose(Harness.launch(), 1);
        for (int position : new int[] {0, 2}) {
            list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, position, position);
        }
        assertEquals(activity.getString(R.string.favorite_saved), ShadowToast.getTextOfLatestToast());

        // Favourites come from a preference map with no fixed order. The titles are therefore
        // compared as a set, and the row to tap is found with indexOf.
        List<Object> saved = items(list(choose(activity, 7)));
        assertEquals(new HashSet<>(Arrays.asList("Home team wins final", "Cricket camp starts Monday")), new HashSet<>(saved));
        assertEquals("https://example.com/2/3", tap(activity, saved.indexOf("Cricket camp starts Monday")));
    }

    @Test
    public void feedThatCannotBeLoadedShowsNoConnection() {
        // This is set after setUp, so it replaces the run value. The test expects the feed on
        // position 1 to fail with it and leave the list without an adapter.
        System.setProperty("paranoid.16", "https://localhost:9/feed.xml");
        MainActivity activity = choose(Harness.launch(), 1);
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, items(list(activity)).size());
    }
}
