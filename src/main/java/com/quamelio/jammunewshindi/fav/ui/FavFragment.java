/*
 * Keeps favourites in the private preference file named favorites, each link a key and its title
 * the value, and lists the titles. save writes one entry, onActivityCreated reads the whole file
 * once, and a tap maps the row position back to its link.
 */
package com.quamelio.jammunewshindi.fav.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The saved items; tapping one opens its link
 */
public class FavFragment extends ListFragment {
    private ArrayList<String> links;

    /**
     * Saves an item to the favourites, keyed by its link
     */
    public static void save(Context context, String title, String link) {
        // Saving a link again only replaces its title, so each link appears once.
        context.getSharedPreferences("favorites", Context.MODE_PRIVATE).edit().putString(link, title).apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Map<String, ?> saved = getActivity().getSharedPreferences("favorites", Context.MODE_PRIVATE).getAll();
        // Keys and values come from the same unchanged map, so links[i] is the link of title i.
        // The order is the map's own, not the order of saving.
        this.links = new ArrayList<>(saved.keySet());
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>(saved.values())));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.links.get(position))));
    }
}
