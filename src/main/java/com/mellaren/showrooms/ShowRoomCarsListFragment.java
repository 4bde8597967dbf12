/*
 * Lists one showroom's cars for sale, fetched from the server in pages of 20 and shown in the list
 * and swipe-refresh views inherited from ScrollFragment. newInstance stores the seller id and
 * name, and onCreateView reads them, sets up the banner, adapter and listeners, and starts the
 * first load. loadData fills the shared search criteria and runs a CarsForSaleRequest on the host
 * activity's SpiceManager. On success, page 1 replaces the items and later pages append, so page,
 * items and totalRecords together track progress. The adapter's load-more hook and swipe refresh
 * both call loadData, and tapping a row counts a hit and opens that car's details fragment.
 */
package com.mellaren.showrooms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.squareup.picasso.Picasso;
import com.mellaren.ContentHolderActivity;
import com.mellaren.R;
import com.mellaren.ScrollFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.carsForSale.CarsForSaleAdapter;
import com.mellaren.carsForSale.ImageFullScreenActivity;
import com.mellaren.domain.network.request.CarsSaleListRequest;
import com.mellaren.domain.network.request.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.network.CarsForSaleRequest;
import com.mellaren.network.EmptyResponseListener;
import com.mellaren.network.GenericJSONRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the cars of a showroom.
 */
public class ShowRoomCarsListFragment extends ScrollFragment implements AdapterView.OnItemClickListener {

    /**
     * Passed as orderBy to mean "no sort column"; loadData sets the sort column only for values
     * above it.
     */
    public static final int NO_ORDER_FIELD = -1;
    ImageView bannerImage;
    /**
     * Shared with the adapter by reference, so each change is followed by notifyDataSetChanged.
     */
    private List<DataList> items = new ArrayList<>();
    private CarsForSaleAdapter adapter;
    /**
     * 1-based number of the last page requested: load-more increments it, swipe refresh resets it
     * to 1, and a failure steps it back.
     */
    private int page = 1;
    /**
     * Total reported by the last response; load-more stops once items reaches this size.
     */
    private int totalRecords;
    /**
     * One criteria object is reused for every load, so a sort column set by an earlier call stays
     * unless a later call overwrites it.
     */
    private SearchCriteriaForSaleCars searchCriteriaForSaleCars = new SearchCriteriaForSaleCars();
    private int showRoomId;
    private String showRoomName;
    /**
     * Set by each successful response and read by the banner click.
     */
    private String bannerURL;

    /**
     * The "SELLER_ID" and "SELLER_NAME" keys must match the ones onCreateView reads.
     */
    public static ShowRoomCarsListFragment newInstance(int showRoomId, String showRoomName) {
        ShowRoomCarsListFragment f = new ShowRoomCarsListFragment();
        Bundle b = new Bundle();
        b.putInt("SELLER_ID", showRoomId);
        b.putString("SELLER_NAME", showRoomName);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, showRoomId stays 0 and the title shows no name.
        if (getArguments() != null) {
            showRoomId = getArguments().getInt("SELLER_ID");
            showRoomName = getArguments().getString("SELLER_NAME");
        }
        // The retained instance keeps items, page and totalRecords across configuration changes,
        // which is why the first load below runs only when items is empty.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_showroom_cars, container, false);

        bannerImage = (ImageView) rootView.findViewById(R.id.showRoomBannerImage);
        TextView titleText = (TextView) rootView.findViewById(R.id.showRoomCarListTitle);
        titleText.setText(showRoomName);
        // On phones only, tapping the banner opens it full screen as a one-element URL list.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), ImageFullScreenActivity.class);
                    Bundle b = new Bundle();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(bannerURL);
                    b.putStringArrayList("URLS", list);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
        }
        RelativeLayout holder = (RelativeLayout) rootView.findViewById(R.id.carsForSaleListHolder);
        holder.addView(view);
        adapter = new CarsForSaleAdapter(items, getContext());
        adapter.setShowRoom(true);
        listView.setAdapter(adapter);

        adapter.setLoadMoreListener(new CarsForSaleAdapter.LoadMoreListener() {
            @Override
            public void load() {
                // Example: with totalRecords 45, reaching the end after page 1 (20 items) asks for
                // page 2, after 40 items asks for page 3, and at 45 nothing more is asked.
                if (totalRecords > items.size()) {
                    page++;
                    loadData(NO_ORDER_FIELD, 0);
                }
            }
        });

        listView.setOnItemClickListener(this);
        // A view rebuilt over the kept items (back from details) must not add their page again.
        if (items.isEmpty()) loadData(NO_ORDER_FIELD, 0);
        return rootView;
    }


    /**
     * Every caller here passes NO_ORDER_FIELD and 0: order always goes to withOrderBy, while
     * orderBy reaches withSortByColumn only when it is above NO_ORDER_FIELD.
     */
    private void loadData(int orderBy, int order) {
        // The dialog is dismissed in each of the three listener callbacks below.
        getDialog().show();

        searchCriteriaForSaleCars.withOrderBy(order);
        searchCriteriaForSaleCars.withSellerID(showRoomId);
        searchCriteriaForSaleCars.withPageSize(20);
        if (orderBy > NO_ORDER_FIELD)
            searchCriteriaForSaleCars.withSortByColumn(orderBy);
        searchCriteriaForSaleCars.withPageNo(page);

        getSpiceManager().execute(
                new CarsForSaleRequest(new CarsSaleListRequest().withModeOfLanguage(MellaRenApplication.language)
                        .withSearchCriteriaForSaleCars(searchCriteriaForSaleCars)),
                new PendingRequestListener<CarsSaleListResponse>() {

                    @Override
                    public void onRequestNotFound() {
                        // Ends the loading indicators like a failure does, but leaves page
                        // unchanged.
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                        // The page that failed is asked for again by the next load-more.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onRequestSuccess(CarsSaleListResponse carsSaleListResponse) {
                        bannerURL = (String) carsSaleListResponse.getSaleCarsInfo().getBannerLink();
                        // The Picasso load is skipped when the banner view already has a
                        // background drawable.
                        if (bannerURL != null && bannerImage.getBackground() == null)
                            Picasso.with(getContext()).load(bannerURL).into(bannerImage);
                        // Clearing on page 1 makes a swipe refresh replace the list instead of
                        // duplicating it; later pages append.
                        if (page == 1)
                            items.clear();
                        items.addAll(carsSaleListResponse.getSaleCarsInfo().getDataList());
                        totalRecords = carsSaleListResponse.getSaleCarsInfo().getTotalRecords();
                        adapter.notifyDataSetChanged();
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                    }


                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The hit is sent without waiting for its reply, before the details screen opens.
        addHitCount(items.get(position).getRecordID());
        CarForSaleDetailsFragment fragment = new CarForSaleDetailsFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(MellaRenApplication.getEnterAnimation(), MellaRenApplication.getExitAnimation(),
                MellaRenApplication.getPopEnterAnimation(), MellaRenApplication.getPopExitAnimation());
        Bundle bundle = new Bundle();
        DataList car = items.get(position);
        bundle.putInt("ID", car.getRecordID());
        bundle.putInt("SELLERID", car.getSellerID());
        StringBuffer title = new StringBuffer();
        // The title joins seller kind, a brand-new label for mileage "0", and a sold label with "
        // - ", for example showroom, brand new and sold for an unused car that has sold.
        if (car.getSeller() != CarsForSaleAdapter.PERSONAL_SELLER) {
            title.append(getString(R.string.showroom));
        } else {
            title.append(getString(R.string.personal));
        }
        if (car.getMileage().equalsIgnoreCase("0")) {
            if (title.length() > 0)
                title.append(" - ");
            title.append(getString(R.string.brandnew));
        }
        if (car.getIsSOLD()) {
            if (title.length() > 0)
                title.append(" - ");
            title.append(getString(R.string.sold));
        }
        bundle.putString("TITLE", title.toString());
        bundle.putBoolean("HIDE_OWNER", true);
        fragment.setArguments(bundle);
        transaction.replace(R.id.contentFrame, fragment);
        // Being on the back stack lets Back return here, where the retained items are shown again
        // without a reload.
        transaction.addToBackStack(CarForSaleDetailsFragment.class.getName());
        // Unlike commit(), this does not throw if the activity state is already saved, but the
        // transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Counts a hit on the tapped car's ad. The response is discarded through EmptyResponseListener.
     */
    private void addHitCount(int recordId) {
        // The record id is an int, so plain string concatenation yields valid JSON.
        String jsonInString = "{\"RecordID\":" + recordId + "}";
        GenericJSONRequest<Void> request = new GenericJSONRequest<>("SaleCarADHitsCount", jsonInString, Void.class);
        getSpiceManager().execute(request, EmptyResponseListener.instance);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGoogleAnalyticLinkPage();
        MellaRenApplication.getAplication().sendScreenName("Showroom Car List Screen");
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to page 1 makes the success callback clear the old items.
        page = 1;
        loadData(NO_ORDER_FIELD, 0);
    }


    @Override
    public SpiceManager getSpiceManager() {
        // Assumes the host activity is a ContentHolderActivity; any other host throws
        // ClassCastException here.
        return ((ContentHolderActivity) getActivity()).getSpiceManager();
    }

}
