package com.mellaren.banners;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaren.R;

/**
 * Stand-in for the ad banner at the top of ContentHolderActivity: ads are a service not rebuilt,
 * so it shows a plain placeholder. loadMainBanner() and loadSecondaryBanner() switch between the
 * "main" and the "secondary" placeholder.
 */
public class BannerFragment extends Fragment {

    private TextView banner;

    private boolean secondary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        banner = (TextView) inflater.inflate(R.layout.fragment_banner, container, false);
        show();
        return banner;
    }

    public void loadMainBanner() {
        secondary = false;
        show();
    }

    public void loadSecondaryBanner() {
        secondary = true;
        show();
    }

    private void show() {
        if (banner != null) {
            banner.setText(secondary ? R.string.shell_banner_secondary : R.string.shell_banner_main);
            banner.setBackgroundColor(secondary ? 0xFF37474F : 0xFF1565C0);
        }
    }
}
