/*
 * Full-screen image pager. It reads the parcelled image list and the start position from its
 * Intent, and makes sure the shared image loader is initialised. Its ViewPager adapter creates one
 * ImageView per page on demand and removes it when the page is dropped. The pager is the content
 * view itself, so tests find it as the first child of android.R.id.content.
 */
package com.quamelio.jammunewshindi.google.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quamelio.jammunewshindi.Helper;
import com.quamelio.jammunewshindi.google.TumblrItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The images of a grid full screen, one a page, opened at the tapped one
 */
public class Google extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent must carry extras, or getExtras returns null and this line throws.
        final ArrayList<TumblrItem> images = getIntent().getExtras().getParcelableArrayList("com.nostra13.example.universalimageloader.IMAGES");
        final ImageLoader imageLoader = Helper.initializeImageLoader(this);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(Google.this);
                imageLoader.displayImage(images.get(position).getUrl(), imageView, GoogleFragment.options);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The position extra defaults to 0. ImageSearchTest taps cell 2 and expects page 2 of 8.
        pager.setCurrentItem(getIntent().getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0));
        setContentView(pager);
    }
}
