/*
 * Builds its whole view as a single Switch bound to the default shared preference NOTIFICATIONS.
 * MainActivity reads that preference at launch to decide whether to start push registration.
 */
package com.quamelio.jammunewshindi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Settings screen: one switch that turns push notifications on or off
 */
public class SettingsFragment extends Fragment {
    public static final String NOTIFICATIONS = "notifications";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Switch notifications = new Switch(getActivity());
        notifications.setText(R.string.notifications);
        // Here and in MainActivity a missing value reads as true, so notifications count as on
        // until the switch is first turned off.
        notifications.setChecked(prefs.getBoolean(NOTIFICATIONS, true));
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply changes the in-memory value at once and writes to disk in the background,
                // so a launch right after a toggle already sees it.
                prefs.edit().putBoolean(NOTIFICATIONS, isChecked).apply();
            }
        });
        return notifications;
    }
}
