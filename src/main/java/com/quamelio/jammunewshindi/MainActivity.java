/*
 * Hosts the app's screens. The drawer list is built from the NavItem list that
 * Config.configuration returns, and a tap on an entry goes to onNavigationDrawerItemSelected. That
 * method swaps the matching fragment into the container and passes the entry's data and queries as
 * its arguments. Section headers appear in the list but never change the screen. The first entry
 * is shown on a fresh start, and at launch the registration service is started only when both
 * stored flags allow it.
 */
package com.quamelio.jammunewshindi;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.michaelrocks.paranoid.Deobfuscator;

import java.util.List;

/**
 * The start: a navigation drawer with the sections from Config, showing the chosen one
 */
public class MainActivity extends FragmentActivity implements NavDrawerCallback {
    /**
     * Bundle key under which a screen receives its entry's data string, such as the feed address
     * RssFragment loads.
     */
    public static final String DATA = "transaction_data";
    public static final String DATA1 = "transaction_data1";
    /**
     * Bundle key for the entry's query list; it holds null for entries made without queries.
     */
    public static final String URLS = "transaction_urls";

    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.drawer = findViewById(R.id.drawer);
        final List<NavItem> items = Config.configuration();
        ListView list = findViewById(R.id.drawer_list);
        list.setAdapter(new ArrayAdapter<NavItem>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base row is the TextView of simple_list_item_1. Its text is replaced because
                // ArrayAdapter would otherwise show NavItem.toString().
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getText());
                // A drawable of 0, which header entries get, leaves the row without an icon.
                view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getDrawable(), 0, 0, 0);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Header rows are disabled so a user can't tap them.
                return getItem(position).getType() != NavItem.SECTION;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onNavigationDrawerItemSelected(position, items.get(position));
            }
        });
        // On recreation the fragment manager restores the screen that was shown, so the first
        // entry is chosen only on a fresh start. Config must supply at least one entry, or get(0)
        // throws.
        if (savedInstanceState == null) {
            onNavigationDrawerItemSelected(0, items.get(0));
        }
        // Register for push while registration is pending (the flag RegistrationService clears)
        // and notifications are on.
        if (getSharedPreferences(Deobfuscator.getString(43), MODE_PRIVATE).getBoolean(Deobfuscator.getString(57), true)
                && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SettingsFragment.NOTIFICATIONS, true)) {
            startService(new Intent(this, RegistrationService.class));
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, NavItem navItem) {
        // performItemClick reaches the listener even for disabled rows, so this return is what
        // keeps a header from replacing the screen. MainActivityTest chooses position 6, a header,
        // and expects the previous screen to stay.
        if (navItem.getType() == NavItem.SECTION) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(DATA, navItem.getData());
        bundle.putStringArrayList(URLS, navItem.getQueries());
        // The fragment class is created by name, so it needs a public no-argument constructor; the
        // bundle becomes its arguments.
        Fragment fragment = Fragment.instantiate(this, navItem.getFragment().getName(), bundle);
        // commit runs later on the main thread, which is why the tests idle the looper before they
        // look at the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(navItem.getText());
        this.drawer.closeDrawers();
    }
}
