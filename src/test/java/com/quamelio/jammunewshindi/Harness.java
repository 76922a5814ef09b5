/*
 * Test-only helpers. setUp must run before each test, because it installs the paused executor that
 * settle drains and resets state the app keeps in singletons. launch, choose and scrollToEnd each
 * settle before returning, so callers see finished loads.
 */
package com.quamelio.jammunewshindi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

/**
 * Sets tests and the start up with the run values (stubs/run.properties, under any given on the
 * command line) and the stub server, runs the app's background work, and drives the drawer.
 */
class Harness {
    private static PausedExecutorService executor;

    static void setUp() throws Exception {
        Properties values = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/run.properties")) {
            values.load(in);
        }
        // putIfAbsent keeps any property that is already set, so a -D value given on the command
        // line wins over the file.
        values.forEach(System.getProperties()::putIfAbsent);
        StubServer.start();
        // Clearing the recorded registrations makes each test count only its own.
        StubServer.registrations.clear();
        executor = new PausedExecutorService();
        // Background tasks now queue on this executor until settle runs them, which lets a test
        // catch a load still in progress.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The image loader singleton outlives a test, so it is destroyed here and the next app
        // initialises it again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Runs queued background tasks and the main looper until neither has work left */
    static void settle() {
        // Idling first delivers posted work such as fragment commits, which may queue tasks.
        // runAll returns how many tasks ran, and those tasks may have posted results, so the loop
        // repeats until a pass runs none.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Launches the app and runs the service it starts at launch, as the system would */
    static MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        // Robolectric only records startService, so the recorded intent is handed to the service
        // here.
        Intent service = shadowOf(activity).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(RegistrationService.class, service).create().handleIntent();
        }
        return activity;
    }

    static void scrollToEnd(GridView grid) {
        grid.setSelection(grid.getCount() - 1);
        // Robolectric does not lay views out by itself. This pass at 480 by 800 applies the
        // selection so the grid reaches its last item.
        grid.layout(0, 0, 480, 800);
        settle();
    }

    static ListView drawer(MainActivity activity) {
        return activity.findViewById(R.id.drawer_list);
    }

    static MainActivity choose(MainActivity activity, int position) {
        drawer(activity).performItemClick(null, position, position);
        settle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        Adapter adapter = view.getAdapter();
        // A view without an adapter, as after a failed load, counts as empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
