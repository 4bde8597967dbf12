/*
 * Shows the super ads as a list inside the scrolling base screen. onCreateView inflates the browse
 * layout, puts the inherited view into its holder and binds rows through an ArrayAdapter over the
 * shared items list, then starts the first load. loadData shows the progress dialog and runs
 * SuperAdsDataRequest in the app's language through the spice manager. A success replaces items
 * and refreshes the adapter, and each of the three outcomes ends in done(), which hides the dialog
 * and the swipe spinner. A pull to refresh reloads the same way, and a tapped row opens the car's
 * details by its record ID.
 */
package com.mellaren.superAds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.squareup.picasso.Picasso;
import com.mellaren.MellaRenApplication;
import com.mellaren.R;
import com.mellaren.ScrollFragment;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.domain.network.response.superAds.DataList;
import com.mellaren.domain.network.response.superAds.SuperAdsResponse;
import com.mellaren.network.SuperAdsDataRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The super ads: a row per ad with its picture, title and price; a tap opens its car.
 */
public class SuperAdsFragment extends ScrollFragment implements AdapterView.OnItemClickListener {

    /**
     * Backs the adapter directly, so it is changed in place (cleared and refilled), never
     * replaced; onItemClick indexes this same list by the tapped position.
     */
    private List<DataList> items = new ArrayList<>();
    private ArrayAdapter<DataList> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_browse_list, container, false);
        ((TextView) rootView.findViewById(R.id.browseTitle)).setText(R.string.menu_super_ads);
        ((FrameLayout) rootView.findViewById(R.id.listHolder)).addView(view);

        adapter = new ArrayAdapter<DataList>(getContext(), R.layout.list_item_ad, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one and inflates only when none is
                // given.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.list_item_ad, parent, false);
                DataList ad = getItem(position);
                ((TextView) row.findViewById(R.id.adTitle)).setText(ad.getTitle());
                ((TextView) row.findViewById(R.id.adPrice)).setText(getContext().getString(R.string.price) + ": " + ad.getPrice());
                ImageView image = (ImageView) row.findViewById(R.id.adImage);
                // Without a picture URL the placeholder is set outright, which also clears a
                // picture a recycled row may still show from an earlier ad.
                if (ad.getImageUrl() != null) {
                    Picasso.with(getContext()).load(ad.getImageUrl()).placeholder(R.drawable.photo_placeholder).into(image);
                } else {
                    image.setImageResource(R.drawable.photo_placeholder);
                }
                return row;
            }
        };
        // The adapter and click listener are set before loadData, so a fast answer already has the
        // adapter it notifies.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
        return rootView;
    }

    private void loadData() {
        getDialog().show();
        getSpiceManager().execute(new SuperAdsDataRequest(MellaRenApplication.language), new PendingRequestListener<SuperAdsResponse>() {

            @Override
            public void onRequestNotFound() {
                done();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                done();
            }

            @Override
            public void onRequestSuccess(SuperAdsResponse response) {
                // Cleared first, so an answer with no list empties the screen instead of keeping
                // stale rows; a null data list gives zero rows.
                items.clear();
                if (response != null && response.getDataList() != null) {
                    items.addAll(response.getDataList());
                }
                // Needed because items was changed behind the adapter's back.
                adapter.notifyDataSetChanged();
                done();
            }
        });
    }

    private void done() {
        getDialog().dismiss();
        // Stops the pull-to-refresh spinner as well, whether the load came from a swipe or from
        // opening the screen.
        swipeView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The details screen gets the record under the "ID" key.
        bundle.putInt("ID", items.get(position).getRecordID());
        CarForSaleDetailsFragment fragment = new CarForSaleDetailsFragment();
        fragment.setArguments(bundle);
        startOtherFragment(fragment);
    }

    @Override
    public void onSwipeRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so each visit is reported.
        loadGoogleAnalyticLinkPage();
        MellaRenApplication.getAplication().sendScreenName("Super Ads Screen");
    }
}
