/*
 * Full-screen picture pager. The window drops the status bar, and a ViewPager gets an anonymous
 * PagerAdapter over the URL list. Each page is a new ImageView that Picasso fills. The pager
 * creates and removes pages as the user swipes, and a tap on any page finishes the activity.
 */
package com.mellaren.carsForSale;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.mellaren.R;

import java.util.ArrayList;

/**
 * Shows the pictures of the "URLS" extra full screen, one a page, starting at "POSITION" (0 when
 * not given); a tap closes it.
 */
public class ImageFullScreenActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_full_screen);

        ArrayList<String> urls = getIntent().getStringArrayListExtra("URLS");
        // A missing URLS extra gives an empty list, so the pager has zero pages instead of failing
        // on null.
        final ArrayList<String> images = urls != null ? urls : new ArrayList<String>();
        ViewPager pager = (ViewPager) findViewById(R.id.imagePager);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageFullScreenActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setContentDescription(getString(R.string.browse_car_picture));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view added here is also the returned object; destroyItem casts that object
                // back and removes it.
                container.addView(image, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // a null URL (e.g. a showroom without a banner) leaves the page empty
                if (images.get(position) != null) {
                    Picasso.with(ImageFullScreenActivity.this).load(images.get(position)).into(image);
                }
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes instantiateItem's addView when the pager drops a page.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, when the pages exist to move to.
        pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
    }
}
