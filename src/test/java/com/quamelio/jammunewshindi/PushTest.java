/*
 * Tests push handling against the stub server: registration at launch while the pending flag is
 * set, what stops that registration, and the notification shown for a delivered message. Each test
 * starts from Harness.setUp, which also clears the server's recorded registrations.
 */
package com.quamelio.jammunewshindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        // Clearing the override lets the next setUp restore this value from the run properties.
        System.clearProperty("paranoid.51");
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void launchWhilePendingRegistersOnceAndSubscribes() {
        Harness.launch();
        // The second launch finds the pending flag cleared, so only one registration reaches the
        // server.
        Harness.launch();
        assertEquals(1, StubServer.registrations.size());
        Map<String, String> registration = StubServer.registrations.get(0);
        String token = prefs("gcm").getString("token", null);
        assertEquals(token, registration.get("token"));
        assertEquals("demo-app", registration.get("appid"));
        assertTrue(registration.get("time").matches("\\d{14}"));
        assertFalse(prefs("registration").getBoolean("pending", true));
        assertEquals(token, prefs("gcm").getString("topic:/topics/news", null));
    }

    @Test
    public void refusedRegistrationStaysPendingAndNoneStartsWithNotificationsOff() {
        // With this value the test expects the server to refuse the registration, which leaves the
        // flag pending.
        System.setProperty("paranoid.51", "&id=");
        MainActivity activity = Harness.choose(Harness.launch(), 8);
        assertTrue(prefs("registration").getBoolean("pending", true));

        ((Switch) Harness.shown(activity).getView()).performClick();
        // The click turned the switch, on by default, to off. With the override cleared, the next
        // launch still registers nothing because notifications are off.
        System.clearProperty("paranoid.51");
        Harness.launch();
        assertEquals(0, StubServer.registrations.size());
    }

    @Test
    public void deliveredMessageShowsItsNotification() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Breaking").putExtra("message", "Bridge reopens");
        // The RECEIVE intent goes straight to the service's onStartCommand, with flags 0 and start
        // id 1.
        Robolectric.buildService(NotificationsListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Breaking", shadowOf(shown).getContentTitle());
        assertEquals("Bridge reopens", shadowOf(shown).getContentText());
    }
}
