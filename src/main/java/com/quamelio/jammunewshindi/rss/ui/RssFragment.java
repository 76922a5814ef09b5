/*
 * Loads the feed whose address arrives as the DATA argument on a background task and lists the
 * titles of its items. titles and links are parallel lists that LoadFeed fills, so one position
 * names the same item in both; the tap and long-press handlers rely on this. The list adapter is
 * set only once loading has finished. On failure a long no-connection toast is shown instead.
 */
package com.quamelio.jammunewshindi.rss.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quamelio.jammunewshindi.Helper;
import com.quamelio.jammunewshindi.MainActivity;
import com.quamelio.jammunewshindi.R;
import com.quamelio.jammunewshindi.fav.ui.FavFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * The items of the RSS feed at the DATA argument; tapping one opens its link, a long press saves
 * it to the favourites
 */
public class RssFragment extends ListFragment {
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> links = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                FavFragment.save(getActivity(), RssFragment.this.titles.get(position), RssFragment.this.links.get(position));
                Toast.makeText(getActivity(), R.string.favorite_saved, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // The address comes from the bundle MainActivity built. A missing argument makes new URL
        // throw inside the task, which then shows the toast.
        new LoadFeed().execute(getArguments().getString(MainActivity.DATA));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.links.get(position))));
    }

    /**
     * Reads the feed's items into titles and links; the result is false when it can't be loaded
     * or read
     */
    private class LoadFeed extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try (InputStream in = new URL(params[0]).openStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser take the encoding from the document itself.
                parser.setInput(in, null);
                String title = null;
                String link = null;
                // title and link keep the last values seen. Each item's own tags therefore replace
                // the channel's title and link before its closing tag adds the pair. An item that
                // lacks one of these tags gets the value read before it.
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && parser.getName().equals("title")) {
                        title = parser.nextText();
                    } else if (event == XmlPullParser.START_TAG && parser.getName().equals("link")) {
                        link = parser.nextText();
                    } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                        RssFragment.this.titles.add(title);
                        RssFragment.this.links.add(link);
                    }
                }
                return true;
            } catch (Exception e) {
                Log.e("RssFragment", "" + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // The task can finish after the fragment has left its activity, when getActivity would
            // return null.
            if (!isAdded()) {
                return;
            }
            if (loaded) {
                // The adapter wraps the titles list itself, so its positions match links.
                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, RssFragment.this.titles));
            } else {
                Helper.noConnection(getActivity(), true);
            }
        }
    }
}
