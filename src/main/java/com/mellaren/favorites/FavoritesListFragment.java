/*
 * Shows the logged-in user's favourite cars in the shared browse layout and loads them through
 * GetFavoritesListRequest on the spice manager. onCreateView builds the adapter over the items
 * list, which the fragment refills in place, and loads only when someone is logged in. onResume
 * replaces the screen with the login screen when nobody is logged in; otherwise it reports the
 * screen to analytics. Each load shows the dialog, and every listener path ends in done, which
 * hides the dialog and stops the swipe spinner.
 */
package com.mellaren.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.MellaRenApplication;
import com.mellaren.R;
import com.mellaren.ScrollFragment;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.carsForSale.CarsForSaleAdapter;
import com.mellaren.domain.network.request.FavoritesRequest;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.login.LoginFragment;
import com.mellaren.network.GetFavoritesListRequest;
import com.mellaren.showrooms.ShowRoomCarsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's favourite cars; a tap opens the car. With nobody logged in the login
 * screen takes its place.
 */
public class FavoritesListFragment extends ScrollFragment implements AdapterView.OnItemClickListener {

    /**
     * onRequestSuccess refills this list in place and then calls notifyDataSetChanged, so the list
     * object given to the adapter stays the same one.
     */
    private List<DataList> items = new ArrayList<>();
    private CarsForSaleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_browse_list, container, false);
        ((TextView) rootView.findViewById(R.id.browseTitle)).setText(R.string.menu_favorites);
        ((FrameLayout) rootView.findViewById(R.id.listHolder)).addView(view);

        adapter = new CarsForSaleAdapter(items, getContext());
        // Tapping a car's showroom opens that showroom's car list, using the ID and name the
        // adapter passes.
        adapter.setOpenShowroomListener(new CarsForSaleAdapter.OpenShowroomListener() {
            @Override
            public void open(int id, String name) {
                startOtherFragment(ShowRoomCarsListFragment.newInstance(id, name));
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads only when someone is logged in; when nobody is, onResume sends the user to the
        // login screen instead.
        if (MellaRenApplication.getAplication().isLoggedin()) {
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When nobody is logged in, the back stack is popped and the login screen opened with this
        // class as its argument; the early return skips the analytics calls.
        if (!MellaRenApplication.getAplication().isLoggedin()) {
            getActivity().getSupportFragmentManager().popBackStack();
            contentHolderActivity.openFragment(LoginFragment.newInstance(FavoritesListFragment.class), LoginFragment.class.getName());
            return;
        }
        loadGoogleAnalyticLinkPage();
        MellaRenApplication.getAplication().sendScreenName("Favorites Screen");
    }

    private void loadData() {
        getDialog().show();
        // Reached only after an isLoggedin check, so the login data is expected to be present
        // here.
        FavoritesRequest request = new FavoritesRequest().withModeOfLanguage(MellaRenApplication.language)
                .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID());
        getSpiceManager().execute(new GetFavoritesListRequest(request), new PendingRequestListener<CarsSaleListResponse>() {

            // Every listener path ends in done, so the dialog never stays open.
            @Override
            public void onRequestNotFound() {
                done();
            }

            // A failure leaves the previous items on screen and shows no message.
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                done();
            }

            @Override
            public void onRequestSuccess(CarsSaleListResponse response) {
                // The list is cleared before the null checks, so a reply with no list empties the
                // screen and leads to the noRecordsFound message.
                items.clear();
                if (response != null && response.getSaleCarsInfo() != null && response.getSaleCarsInfo().getDataList() != null) {
                    items.addAll(response.getSaleCarsInfo().getDataList());
                }
                adapter.notifyDataSetChanged();
                // The dialog is dismissed before an empty result shows its message.
                done();
                if (items.isEmpty()) {
                    showErrorMessage(R.string.noRecordsFound);
                }
            }
        });
    }

    /**
     * Shared end of every request outcome: it hides the progress dialog and stops the
     * pull-to-refresh spinner.
     */
    private void done() {
        getDialog().dismiss();
        swipeView.setRefreshing(false);
    }

    /**
     * Opens the car as the cars-for-sale list does; the details build the same title from the car.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes items directly, and the car's record ID and seller ID are
        // passed to the details fragment under the keys "ID" and "SELLERID".
        DataList car = items.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("ID", car.getRecordID());
        bundle.putInt("SELLERID", car.getSellerID());
        CarForSaleDetailsFragment fragment = new CarForSaleDetailsFragment();
        fragment.setArguments(bundle);
        startOtherFragment(fragment);
    }

    @Override
    public void onSwipeRefresh() {
        // A pull-to-refresh reloads only for a logged-in user; otherwise it just stops the
        // spinner.
        if (MellaRenApplication.getAplication().isLoggedin()) {
            loadData();
        } else {
            swipeView.setRefreshing(false);
        }
    }
}
