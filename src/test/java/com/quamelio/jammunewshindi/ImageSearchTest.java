/*
 * Robolectric tests of the image grid on drawer position 3 and the pager it opens, run against the
 * stub server. They cover the first page of 8 results, the next page at the end, the parcelled
 * list handed to Google, refresh during a load and after it, and failures once the server stops.
 * setUp launches a fresh app for each test.
 */
package com.quamelio.jammunewshindi;

import static com.quamelio.jammunewshindi.Harness.choose;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quamelio.jammunewshindi.google.TumblrItem;
import com.quamelio.jammunewshindi.google.ui.Google;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        this.activity = Harness.launch();
    }

    private GridView grid() {
        return this.activity.findViewById(R.id.gridview);
    }

    private String url(int position) {
        return ((TumblrItem) grid().getItemAtPosition(position)).getUrl();
    }

    @Test
    public void gridFillsFromTheQueryAndLoadsTheNextPageAtTheEnd() {
        choose(this.activity, 3);
        assertEquals(View.VISIBLE, grid().getVisibility());
        assertEquals(8, grid().getCount());
        assertEquals("https://ajax.googleapis.com/img/ball-blue.png", url(0));

        Harness.scrollToEnd(grid());
        assertEquals(9, grid().getCount());
        assertEquals("https://ajax.googleapis.com/img/ball-yellow.png", url(8));
    }

    @Test
    public void tapOpensThePagerAtThatImage() {
        choose(this.activity, 3);
        grid().performItemClick(null, 2, 2);
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        // The tapped cell's intent carries all 8 items. Building Google from that intent shows the
        // pager opens at the tapped position.
        assertEquals(8, intent.getParcelableArrayListExtra("com.nostra13.example.universalimageloader.IMAGES").size());
        Google pagerActivity = Robolectric.buildActivity(Google.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) pagerActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(8, pager.getAdapter().getCount());
    }

    @Test
    public void refreshReloadsTheFirstPageOrToastsWhileLoading() {
        // Unlike choose, only the main looper runs here. The first page's task stays queued on the
        // paused executor, so refresh finds a load in progress.
        Harness.drawer(this.activity).performItemClick(null, 3, 3);
        shadowOf(getMainLooper()).idle();
        shadowOf(this.activity).clickMenuItem(R.id.refresh);
        assertEquals(this.activity.getString(R.string.already_loading), ShadowToast.getTextOfLatestToast());

        Harness.settle();
        Harness.scrollToEnd(grid());
        // After a second page has loaded, refresh is expected to drop back to the first page's 8
        // items, and a further scroll to load page two again.
        shadowOf(this.activity).clickMenuItem(R.id.refresh);
        Harness.settle();
        assertEquals(8, grid().getCount());
        Harness.scrollToEnd(grid());
        assertEquals(9, grid().getCount());
    }

    @Test
    public void failedLoadShowsNoConnectionAndAddsNothing() {
        choose(this.activity, 3);
        // With the server stopped, the next-page load fails and the grid keeps its 8 items.
        StubServer.stop();
        Harness.scrollToEnd(grid());
        assertEquals(8, grid().getCount());
        assertEquals(this.activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        // Clearing the toast record makes the next assertion see only the toast from the new
        // query.
        ShadowToast.reset();
        // Position 4 starts a new query, which fails too and leaves the grid empty.
        choose(this.activity, 4);
        assertEquals(this.activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid().getCount());
    }
}
