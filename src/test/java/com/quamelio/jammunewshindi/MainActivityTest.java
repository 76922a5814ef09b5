/*
 * Checks the drawer labels and that choosing an entry shows its screen. The launch screen is the
 * feed on entry 0. Entry 4 shows an image grid with its queries, its title and its first image.
 * Entry 6, a header, changes nothing.
 */
package com.quamelio.jammunewshindi;

import static com.quamelio.jammunewshindi.Harness.choose;
import static com.quamelio.jammunewshindi.Harness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quamelio.jammunewshindi.google.TumblrItem;
import com.quamelio.jammunewshindi.google.ui.GoogleFragment;
import com.quamelio.jammunewshindi.rss.ui.RssFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @Test
    public void drawerListsEntriesAndShowsTheChosenScreen() {
        MainActivity activity = Harness.launch();
        List<String> labels = new ArrayList<>();
        for (Object item : Harness.items(Harness.drawer(activity))) {
            labels.add(((NavItem) item).getText());
        }
        assertEquals(Arrays.asList("Local news", "Sports", "Weather", "ball", "blue ring", "red", "More", "Favourites", "Settings"), labels);
        assertTrue(shown(activity) instanceof RssFragment);
        assertEquals("https://localhost/feed1.xml", shown(activity).getArguments().getString(MainActivity.DATA));

        choose(activity, 4);
        assertTrue(shown(activity) instanceof GoogleFragment);
        // subList(1, 5) checks entries 1 to 4 of the query list; entry 0 is not asserted.
        assertEquals(Arrays.asList("ball", "blue", "green", "red"), shown(activity).getArguments().getStringArrayList(MainActivity.URLS).subList(1, 5));
        assertEquals("blue ring", activity.getTitle());
        assertEquals("https://ajax.googleapis.com/img/ring-blue.png", ((TumblrItem) Harness.items(activity.findViewById(R.id.gridview)).get(0)).getUrl());

        choose(activity, 6);
        // Position 6 is the More header, so the grid from entry 4 is still shown.
        assertTrue("a section header is no screen", shown(activity) instanceof GoogleFragment);
    }
}
