/*
 * Shows an endlessly scrolling grid of image results from the Google AJAX image search endpoint,
 * for a list of queries passed in the fragment arguments. onCreateView encodes the queries, builds
 * the first URL, and wires grid clicks to a pager activity and scrolling to the next page.
 * onActivityCreated starts the first load. InitialLoadGridView fetches and parses a page off the
 * main thread, then hands it to updateList, which creates or extends the adapter. The fields
 * curpage and indx track the next offset and the current query, and isLoading keeps loads from
 * overlapping. initialload chooses between creating and appending, and between the progress holder
 * and the footer.
 */
package com.quamelio.jammunewshindi.google.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamelio.jammunewshindi.Helper;
import com.quamelio.jammunewshindi.MainActivity;
import com.quamelio.jammunewshindi.R;
import com.quamelio.jammunewshindi.google.ImageAdapter;
import com.quamelio.jammunewshindi.google.TumblrItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleFragment extends Fragment {
    /**
     * Static, so every onCreateView of any instance replaces it.
     */
    public static DisplayImageOptions options;
    /**
     * URL of the most recently requested page, rebuilt before each scroll-triggered load.
     */
    String baseurl;
    /**
     * Copy of the first URL, which refresh reuses to restart at the first query with start=0.
     */
    String firsturl;
    Integer cpage = 0;
    /**
     * Start offset of the next request. doInBackground adds 8 before fetching, so after the first
     * load (start=0) it holds 8.
     */
    Integer curpage = 0;
    private LinearLayout footerView;
    private GridView gridView;
    private ImageAdapter imageAdapter = null;
    protected ImageLoader imageLoader;
    /**
     * Index into urls of the query currently being paged.
     */
    private int indx = 0;
    /**
     * True until the first page reaches updateList, and set back to true by refresh.
     */
    Boolean initialload = true;
    /**
     * Starts as true, so the scroll listener starts nothing until the first load has finished.
     */
    Boolean isLoading = true;
    private LinearLayout ll;
    private int loadCtr = 0;
    Activity mAct;
    /**
     * Looked up in onPreExecute on the initial load. onPostExecute reads its visibility, so that
     * lookup must run first.
     */
    RelativeLayout pDialog;
    /**
     * Kept as a string for the URL. It must agree with the fixed step of 8 in doInBackground.
     */
    String perpage = "8";
    /**
     * Estimated result count from the last parsed response. It is null until a page parses, but
     * the scroll check only runs once the adapter has items, so it is set by then.
     */
    Integer total_posts;
    /**
     * The last parsed page: the task's own list, published only after a full parse.
     */
    ArrayList<TumblrItem> tumblrItems;
    /**
     * Queries with whitespace runs replaced by %20, in the order they are searched.
     */
    private ArrayList<String> urls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.ll = (LinearLayout) inflater.inflate(R.layout.fragment_tumblr, container, false);
        setHasOptionsMenu(true);
        this.imageLoader = Helper.initializeImageLoader(getActivity());
        // The arguments must be present and must hold a non-empty URLS list, or the lines below
        // throw.
        Bundle bundle = getArguments();
        bundle.getString(MainActivity.DATA);
        bundle.getString(MainActivity.DATA1);
        this.urls = bundle.getStringArrayList(MainActivity.URLS);
        // Encodes in place, so both the first URL and every later scroll URL use the encoded form.
        for (int i = 0; i < this.urls.size(); i++) {
            if (this.urls.get(i) != null) {
                this.urls.set(i, encodeSpaces(this.urls.get(i)));
            }
        }
        // Example: query "a  b c" becomes "a%20b%20c", giving ...q=a%20b%20c&start=0&rsz=8. If the
        // first entry is null, the second is used, which needs at least two entries.
        this.baseurl = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&q=" + (this.urls.get(0) != null ? this.urls.get(0) : this.urls.get(1)) + "&start=" + this.curpage + "&rsz=" + this.perpage;
        this.firsturl = this.baseurl;
        Helper.admobLoader(this.ll.getContext(), getResources(), this.ll.findViewById(R.id.adView));
        this.footerView = this.ll.findViewById(R.id.loading);
        // Placeholder while an image loads, an error drawable on failure, memory and disk caching,
        // and RGB_565 at 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.gridView = this.ll.findViewById(R.id.gridview);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position is passed on as the index to open in the pager.
                GoogleFragment.this.startImagePagerActivity(position);
            }
        });
        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging starts only after a first page has produced a non-empty adapter.
                if (GoogleFragment.this.imageAdapter != null && GoogleFragment.this.imageAdapter.getCount() != 0) {
                    // Example: firstVisibleItem 0 with 8 visible of 8 total gives 8 ≥ 8, so the
                    // end has been reached.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if (GoogleFragment.this.urls != null && GoogleFragment.this.urls.size() > 0) {
                        // load the next page once the end of the grid is reached
                        if (lastInScreen >= totalItemCount && !GoogleFragment.this.isLoading && GoogleFragment.this.curpage <= GoogleFragment.this.total_posts && GoogleFragment.this.curpage < 64) {
                            // Set before the task starts, so scroll events during the fetch fail
                            // the !isLoading test. The curpage < 64 test ends paging, because on
                            // the last query doInBackground leaves curpage at 64 instead of
                            // resetting it.
                            GoogleFragment.this.isLoading = true;
                            // Uses the current query and the curpage left by the previous load:
                            // offsets 0, 8, …, 56 for a query, then index indx+1 at start=0.
                            GoogleFragment.this.baseurl = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&q=" + GoogleFragment.this.urls.get(GoogleFragment.this.indx) + "&start=" + GoogleFragment.this.curpage + "&rsz=" + GoogleFragment.this.perpage;
                            Log.e("baseurl length: ", "> " + GoogleFragment.this.curpage + " url  " + GoogleFragment.this.baseurl);
                            new InitialLoadGridView().execute(GoogleFragment.this.baseurl);
                        } else {
                            // Logged on every scroll callback that fails the test, including while
                            // a load is running.
                            Log.e("okkkk ", "finished");
                        }
                    }
                }
            }
        });
        return this.ll;
    }

    /**
     * Replaces whitespace runs in the query with %20
     */
    private String encodeSpaces(String query) {
        String result;
        // Trimming first stops split from producing a leading empty token: " a b" would otherwise
        // give "%20a%20b".
        query = query.trim();
        Matcher matcher = Pattern.compile("\\s").matcher(query);
        // Without whitespace the trimmed query is returned unchanged, and an empty query returns
        // "".
        if (matcher.find()) {
            result = null;
            // Splitting on runs yields one %20 per run: "a   b" becomes "a%20b".
            for (String word : query.split("\\s+")) {
                if (result == null) {
                    result = word;
                } else {
                    result = result + "%20" + word;
                }
                result.trim();
            }
        } else {
            result = query;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mAct = getActivity();
        // Started here rather than in onCreateView because the task's callbacks use mAct. baseurl
        // was already set in onCreateView, which runs first.
        new InitialLoadGridView().execute(this.baseurl);
    }

    private void startImagePagerActivity(int position) {
        // Passes every item loaded so far, across all pages, together with the clicked position.
        Intent intent = new Intent(this.mAct, Google.class);
        ArrayList<TumblrItem> tItem = new ArrayList<>();
        // imageAdapter is set here, because a click needs items that only exist after updateList
        // has created it.
        for (int i = 0; i < this.imageAdapter.getCount(); i++) {
            tItem.add(this.imageAdapter.getItem(i));
        }
        Bundle b = new Bundle();
        b.putParcelableArrayList("com.nostra13.example.universalimageloader.IMAGES", tItem);
        intent.putExtras(b);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }

    /**
     * The first result creates the adapter and later results are appended. isLoading is cleared
     * here, or after a later load fails, so it stays true after a failed first load.
     */
    public void updateList() {
        if (this.initialload) {
            // The first page's list is given to the new adapter, and later pages go through
            // addAll.
            this.imageAdapter = new ImageAdapter(this.mAct, 0, this.tumblrItems);
            this.gridView.setAdapter(this.imageAdapter);
            this.initialload = false;
        } else {
            this.imageAdapter.addAll(this.tumblrItems);
            this.imageAdapter.notifyDataSetChanged();
        }
        this.isLoading = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.refresh_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                // A refresh is ignored while a load is running, and a toast is shown instead.
                if (!this.isLoading) {
                    // Resets paging to the first query at offset 0; doInBackground then raises
                    // curpage to 8, as on the very first load. tumblrItems is non-null here
                    // because isLoading only becomes false after some page was parsed.
                    this.initialload = true;
                    this.isLoading = true;
                    this.curpage = 0;
                    this.indx = 0;
                    this.tumblrItems.clear();
                    // Empties the grid; initialload makes the next result build a new adapter.
                    this.gridView.setAdapter(null);
                    new InitialLoadGridView().execute(this.firsturl);
                    break;
                } else {
                    Toast.makeText(this.mAct, getString(R.string.already_loading), Toast.LENGTH_LONG).show();
                    break;
                }
        }
        // The superclass result is returned even when refresh was handled.
        return super.onOptionsItemSelected(item);
    }

    private class InitialLoadGridViewsecond extends AsyncTask<String, Void, Void> {
        ArrayList<TumblrItem> images;

        private InitialLoadGridViewsecond() {
            this.images = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            if (GoogleFragment.this.initialload) {
                GoogleFragment.this.pDialog = GoogleFragment.this.ll.findViewById(R.id.progressBarHolder);
            } else {
                GoogleFragment.this.footerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            GoogleFragment.this.cpage = GoogleFragment.this.cpage + 8;
            try {
                String jsonStr = GoogleFragment.this.executeHttpGet(params[0]);
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (jsonObj != null) {
                        JSONObject response = jsonObj.getJSONObject("responseData");
                        JSONArray jsonarray = response.getJSONArray("results");
                        GoogleFragment.this.total_posts = Integer.parseInt(response.getJSONObject("cursor").getString("estimatedResultCount"));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject image = jsonarray.getJSONObject(i);
                            String photo_small_url = image.getString("url");
                            String uid = image.getString("imageId");
                            if (!(photo_small_url == null || uid == null)) {
                                this.images.add(new TumblrItem(uid, photo_small_url, photo_small_url));
                            }
                        }
                        GoogleFragment.this.tumblrItems = this.images;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e...3", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (GoogleFragment.this.tumblrItems == this.images) {
                GoogleFragment.this.updateList();
            } else {
                Helper.noConnection(GoogleFragment.this.mAct, true);
                GoogleFragment.this.isLoading = GoogleFragment.this.tumblrItems == null;
            }
            if (GoogleFragment.this.pDialog.getVisibility() == View.VISIBLE) {
                GoogleFragment.this.pDialog.setVisibility(View.GONE);
                Helper.revealView(GoogleFragment.this.gridView, GoogleFragment.this.ll);
            } else {
                GoogleFragment.this.footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches one page for the URL in params[0]. Each task owns a fresh images list, so
     * onPostExecute can tell by identity whether this task's parse finished.
     */
    private class InitialLoadGridView extends AsyncTask<String, Void, Void> {
        ArrayList<TumblrItem> images;

        private InitialLoadGridView() {
            this.images = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            // On the first load only the progress holder is looked up; later loads show the footer
            // instead.
            if (GoogleFragment.this.initialload) {
                GoogleFragment.this.pDialog = GoogleFragment.this.ll.findViewById(R.id.progressBarHolder);
            } else {
                GoogleFragment.this.footerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Advanced before the fetch, so curpage always names the start of the page after this
            // one, for example 56 becoming 64 after the eighth page.
            GoogleFragment.this.curpage = GoogleFragment.this.curpage + 8;
            // move on to the next query once this one is exhausted
            if (GoogleFragment.this.curpage >= 64 && GoogleFragment.this.indx < GoogleFragment.this.urls.size() - 1) {
                // Offsets 0 to 56 in steps of 8 give 64 results per query. When another query
                // remains, its index advances and the offset restarts at 0; on the last query both
                // stay as they are.
                GoogleFragment.this.indx = GoogleFragment.this.indx + 1;
                GoogleFragment.this.curpage = 0;
            }
            try {
                // Null on any request failure, leaving tumblrItems unchanged so onPostExecute
                // reports no connection.
                String jsonStr = GoogleFragment.this.executeHttpGet(params[0]);
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (jsonObj != null) {
                        // A missing or null responseData or results throws here, and the catch
                        // skips publishing the page.
                        JSONObject response = jsonObj.getJSONObject("responseData");
                        JSONArray jsonarray = response.getJSONArray("results");
                        // A non-numeric count throws before tumblrItems is assigned, so the whole
                        // page is dropped.
                        GoogleFragment.this.total_posts = Integer.parseInt(response.getJSONObject("cursor").getString("estimatedResultCount"));

                        for (int i =0; i < jsonarray.length();++i){
                            JSONObject image = jsonarray.getJSONObject(i);
                            String photo_small_url = image.getString("url");
                            String uid = image.getString("imageId");
                            if(!(photo_small_url == null || uid == null)){
                                // The result URL is used for both URL arguments of TumblrItem.
                                images.add(new TumblrItem(uid, photo_small_url, photo_small_url));
                            }
                        }
                        // Reached only when every step above succeeded, which is the identity that
                        // onPostExecute checks.
                        GoogleFragment.this.tumblrItems = this.images;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e...3", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Only a page this task parsed is added; else the no-connection notice is shown.
            if (GoogleFragment.this.tumblrItems == this.images) {
                GoogleFragment.this.updateList();
            } else {
                Helper.noConnection(GoogleFragment.this.mAct, true);
                GoogleFragment.this.isLoading = GoogleFragment.this.tumblrItems == null;
            }
            // After the first load hides the holder, later
            // loads take the else branch and hide the footer.
            if (GoogleFragment.this.pDialog.getVisibility() == View.VISIBLE) {
                GoogleFragment.this.pDialog.setVisibility(View.GONE);
                Helper.revealView(GoogleFragment.this.gridView, GoogleFragment.this.ll);
            } else {
                GoogleFragment.this.footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the response body, or null on any failure, because every exception is caught and
     * logged inside.
     */
    private String executeHttpGet(String URL) throws Exception {
        String page = null;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            HttpClient client = new DefaultHttpClient();
            // Every request identifies itself with the user agent "android".
            client.getParams().setParameter("http.useragent", "android");
            HttpGet request = new HttpGet();
            request.setURI(new URI(URL));
            HttpResponse response = client.execute(request);
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String NL = System.getProperty("line.separator");
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                // Each line is stored with the system separator: "a\r\nb" becomes "a\nb\n" where
                // the separator is "\n".
                sb.append(line + NL);
            }
            in.close();
            page = sb.toString();
        } catch (Exception e) {
            Log.e("error is", "" + e);
        }
        return page;
    }
}
