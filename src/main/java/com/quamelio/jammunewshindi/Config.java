/*
 * Builds the navigation entries and returns them in the order they are added. That order is three
 * RssFragment entries, three GoogleFragment image-search entries that each carry a list of
 * queries, a section entry, a FavFragment entry and a SettingsFragment entry. Every label and
 * argument string is fetched by index from a string table. The query lists are built first because
 * the first element of each list also serves as that entry's label. A new list is built on every
 * call, so callers share no state through it.
 */
package com.quamelio.jammunewshindi;

import com.quamelio.jammunewshindi.fav.ui.FavFragment;
import com.quamelio.jammunewshindi.google.ui.GoogleFragment;
import com.quamelio.jammunewshindi.rss.ui.RssFragment;

import io.michaelrocks.paranoid.Deobfuscator;
import io.michaelrocks.paranoid.Obfuscate;

import java.util.ArrayList;
import java.util.List;

/**
 * Config includes the needed info about the sections
 */
@Obfuscate
public class Config {
    /**
     * @return List<NavItem> list including information for fragments
     */
    public static List<NavItem> configuration() {
        List<NavItem> items = new ArrayList<NavItem>();

        // Query list for the first image-search entry. GoogleFragment searches queries in list
        // order, 64 results per query, before moving to the next one.
        ArrayList<String> christmasdecorationsideasforoffices = new ArrayList<String>();
        christmasdecorationsideasforoffices.add(Deobfuscator.getString(0));
        christmasdecorationsideasforoffices.add(Deobfuscator.getString(1));
        christmasdecorationsideasforoffices.add(Deobfuscator.getString(2));

        // Five queries here. At eight results per page, a full pass over this list covers up to 5
        // × 64 = 320 results.
        ArrayList<String> christmasdecorationsideasforhome = new ArrayList<String>();
        christmasdecorationsideasforhome.add(Deobfuscator.getString(3));
        christmasdecorationsideasforhome.add(Deobfuscator.getString(4));
        christmasdecorationsideasforhome.add(Deobfuscator.getString(5));
        christmasdecorationsideasforhome.add(Deobfuscator.getString(6));
        christmasdecorationsideasforhome.add(Deobfuscator.getString(7));

        // Must stay non-empty: get(0) below supplies the label, and GoogleFragment builds its
        // first URL from that element.
        ArrayList<String> christmastreedecorationsideas = new ArrayList<String>();
        christmastreedecorationsideas.add(Deobfuscator.getString(8));
        christmastreedecorationsideas.add(Deobfuscator.getString(9));
        christmastreedecorationsideas.add(Deobfuscator.getString(10));
        christmastreedecorationsideas.add(Deobfuscator.getString(11));
        christmastreedecorationsideas.add(Deobfuscator.getString(12));

        // Each RSS entry takes its label and its fragment argument from consecutive indexes
        // (13/14, 15/16, 17/18).
        items.add(new NavItem(Deobfuscator.getString(13), R.mipmap.ic_launcher,
                                NavItem.EXTRA, RssFragment.class,
                                Deobfuscator.getString(14)));
        items.add(new NavItem(Deobfuscator.getString(15), R.mipmap.ic_launcher,
                                NavItem.EXTRA, RssFragment.class,
                                Deobfuscator.getString(16)));
        items.add(new NavItem(Deobfuscator.getString(17), R.mipmap.ic_launcher,
                                NavItem.EXTRA, RssFragment.class,
                                Deobfuscator.getString(18)));

        // One image search entry per query list, labelled with its first query; the list is
        // handed on to the fragment.
        items.add(new NavItem(christmasdecorationsideasforoffices.get(0), R.mipmap.ic_launcher,
                                NavItem.EXTRA, GoogleFragment.class, null,
                                christmasdecorationsideasforoffices));
        items.add(new NavItem(christmasdecorationsideasforhome.get(0), R.mipmap.ic_launcher,
                                NavItem.EXTRA, GoogleFragment.class, null,
                                christmasdecorationsideasforhome));
        items.add(new NavItem(christmastreedecorationsideas.get(0), R.mipmap.ic_launcher,
                                NavItem.EXTRA, GoogleFragment.class, null,
                                christmastreedecorationsideas));

        // Short constructor form: it carries a label and the SECTION kind only, with no icon or
        // fragment class.
        items.add(new NavItem(Deobfuscator.getString(19), NavItem.SECTION));

        // The favorites and settings entries reuse the settings icon and pass null where the RSS
        // entries pass a string.
        items.add(new NavItem(Deobfuscator.getString(20), R.drawable.ic_action_settings,
                                NavItem.EXTRA, FavFragment.class, null));

        items.add(new NavItem(Deobfuscator.getString(21), R.drawable.ic_action_settings,
                                NavItem.EXTRA, SettingsFragment.class, null));

        // A fresh list each call, so a caller that changes it does not affect later calls.
        return items;
    }
}
