/*
 * Shows the special ads kept in DataStorage.settings. The list view is created in code and added
 * to the layout's holder, and an inline adapter draws each row, reusing row views. A tap opens
 * CarForSaleDetailsFragment with the ad's record ID under the "ID" argument.
 */
package com.mellaren.specialAds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mellaren.MellaRenApplication;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.domain.network.response.SpecialAd;
import com.mellaren.utils.DataStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The special ads of the general settings: a row per ad with its picture and title; a tap opens
 * its car.
 */
public class SpecialAdsListFragment extends UAEFragment implements AdapterView.OnItemClickListener {

    private List<SpecialAd> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browse_list, container, false);
        ((TextView) rootView.findViewById(R.id.browseTitle)).setText(R.string.menu_special_ads);
        // Cleared first because the field outlives the view; without this, a re-created view would
        // list each ad twice.
        items.clear();
        if (DataStorage.settings != null && DataStorage.settings.getGeneralSettings() != null
                && DataStorage.settings.getGeneralSettings().getSpecialAds() != null) {
            items.addAll(DataStorage.settings.getGeneralSettings().getSpecialAds());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<SpecialAd>(getContext(), R.layout.list_item_ad, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, instead of inflating a new row
                // for each position.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.list_item_ad, parent, false);
                SpecialAd ad = getItem(position);
                ((TextView) row.findViewById(R.id.adTitle)).setText(ad.getTitle());
                // The row layout has a price field that special ads leave unused, so it is hidden.
                row.findViewById(R.id.adPrice).setVisibility(View.GONE);
                ImageView image = (ImageView) row.findViewById(R.id.adImage);
                // A recycled row may still show an earlier ad's picture, so a missing URL sets the
                // placeholder explicitly. With a URL, Picasso shows the placeholder until the
                // image loads.
                if (ad.getImageUrl() != null) {
                    Picasso.with(getContext()).load(ad.getImageUrl()).placeholder(R.drawable.photo_placeholder).into(image);
                } else {
                    image.setImageResource(R.drawable.photo_placeholder);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(this);
        ((ViewGroup) rootView.findViewById(R.id.listHolder)).addView(listView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The click position maps straight to items, the same list the adapter was given.
        bundle.putInt("ID", items.get(position).getRecordID());
        CarForSaleDetailsFragment fragment = new CarForSaleDetailsFragment();
        fragment.setArguments(bundle);
        startOtherFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        MellaRenApplication.getAplication().sendScreenName("Special Ads Screen");
    }
}
