/*
 * Drives the app through a scripted run and prints what each step shows instead of asserting. The
 * steps property is a comma-separated list, such as open 3, tap 2, swipe. Each step is a verb with
 * an optional number and acts on the screen now in the container. The run then settles and prints
 * that screen, the latest toast and any page or link the step opened. activity and pager carry
 * state from step to step, so swipe needs an earlier tap that opened the pager.
 */
package com.quamelio.jammunewshindi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Switch;

import com.quamelio.jammunewshindi.google.TumblrItem;
import com.quamelio.jammunewshindi.google.ui.Google;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The README's start: the app with the run values and the stub server, taking the steps in -Dsteps */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private MainActivity activity;
    private ViewPager pager;

    @Test
    public void start() throws Exception {
        Harness.setUp();
        launch();
        // An empty property splits into one empty step, which matches no verb and is skipped.
        for (String step : System.getProperty("steps", "").trim().split("\\s*,\\s*")) {
            // Appending " 0" gives every step a number: "scroll" becomes scroll and 0, and "open
            // 3" becomes open, 3 and 0. The limit of 3 keeps everything after the second space in
            // the third word.
            String[] words = (step + " 0").split(" ", 3);
            View screen = Harness.shown(this.activity).getView();
            AdapterView<?> list = list(screen);
            // A second word that isn't a number, as in a push step, gives 0.
            int n = words[1].matches("\\d+") ? Integer.parseInt(words[1]) : 0;
            System.out.println("> " + step);
            switch (words[0]) {
                case "open": Harness.choose(this.activity, n); break;
                // The settings screen has no list, so tap clicks its switch view instead.
                case "tap": if (list == null) screen.performClick(); else list.performItemClick(null, n, n); break;
                case "long": list.getOnItemLongClickListener().onItemLongClick(list, null, n, n); break;
                case "scroll": Harness.scrollToEnd((GridView) list); break;
                case "refresh": shadowOf(this.activity).clickMenuItem(R.id.refresh); break;
                // swipe and push skip settle and show and print their own result. swipe needs a
                // pager kept by an earlier show.
                case "swipe": this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
                    System.out.println("pager: image " + this.pager.getCurrentItem()); continue;
                // substring(5) drops "push ". The text up to the first colon is the title and the
                // rest is the message, so the step needs a colon or message[1] throws.
                case "push": String[] message = step.substring(5).split(":", 2);
                    Robolectric.buildService(NotificationsListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                            .putExtra("title", message[0]).putExtra("message", message[1])).create().startCommand(0, 1);
                    for (Notification shown : shadowOf(this.activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
                        System.out.println("notification: " + shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText());
                    }
                    continue;
                // restart finishes the activity and launches a new one, which also runs any
                // registration service that launch starts.
                case "restart": this.activity.finish(); launch(); continue;
                default: continue;
            }
            Harness.settle();
            show();
        }
    }

    private void launch() {
        this.activity = Harness.launch();
        System.out.println("the server's registrations: " + StubServer.registrations
                + "; registration flag: " + this.activity.getSharedPreferences(System.getProperty("paranoid.43"), Context.MODE_PRIVATE).getAll()
                + "; subscriptions: " + this.activity.getSharedPreferences("gcm", Context.MODE_PRIVATE).getAll());
        System.out.println("drawer: " + Harness.items(Harness.drawer(this.activity)).stream().map(item -> ((NavItem) item).getText()).toList());
        show();
    }

    /**
     * List screens use android.R.id.list and the image screen uses R.id.gridview; null means the
     * settings switch.
     */
    private static AdapterView<?> list(View screen) {
        AdapterView<?> list = screen.findViewById(android.R.id.list);
        return list != null ? list : screen.findViewById(R.id.gridview);
    }

    private void show() {
        View screen = Harness.shown(this.activity).getView();
        AdapterView<?> list = list(screen);
        System.out.println("screen " + this.activity.getTitle() + ": " + (list == null ? "switch on " + ((Switch) screen).isChecked()
                : Harness.items(list).stream().map(item -> item instanceof TumblrItem ? ((TumblrItem) item).getUrl() : item).toList()));
        // Resetting after printing keeps a later step from printing the same toast again.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Intent opened = shadowOf(this.activity).getNextStartedActivity();
        // An intent with a component is built as the Google activity, and its pager is kept for
        // swipe steps. An intent without one is printed by its address.
        if (opened != null && opened.getComponent() != null) {
            this.pager = (ViewPager) ((ViewGroup) Robolectric.buildActivity(Google.class, opened).setup().get().findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("pager: image " + this.pager.getCurrentItem() + " of " + this.pager.getAdapter().getCount());
        } else if (opened != null) {
            System.out.println("opened: " + opened.getDataString());
        }
    }
}
