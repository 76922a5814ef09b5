/*
 * Adapter for the image grid. Each cell is an ImageView that ImageLoader fills from the item's
 * url, using the display options GoogleFragment holds. The loader must already be initialised, as
 * Helper.initializeImageLoader does.
 */
package com.quamelio.jammunewshindi.google;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quamelio.jammunewshindi.google.ui.GoogleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells that show each item's image through the image loader
 */
public class ImageAdapter extends ArrayAdapter<TumblrItem> {

    public ImageAdapter(Context context, int resource, List<TumblrItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A recycled cell is reused as it is; only a new cell gets its size and scaling.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Converts 160 dp to pixels: at density 2.0 the cell is 320 pixels high.
            int height = (int) (160 * getContext().getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(getItem(position).getUrl(), imageView, GoogleFragment.options);
        return imageView;
    }
}
