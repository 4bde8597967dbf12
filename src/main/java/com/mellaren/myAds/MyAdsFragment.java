/*
 * Shows the user's ads for the tab kept in DataStorage.listType, loading them through "GetUserAds"
 * one page at a time. Each further page is appended when the adapter asks for more. Tab taps,
 * pull-to-refresh and re-creating the view all go through reload, which marks the selected tab and
 * restarts at page 1. Before an ad is opened or a new one started, the picture files left in the
 * app's files directory are deleted.
 */
package com.mellaren.myAds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.R;
import com.mellaren.ScrollFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.carsForSale.CarsForSaleAdapter;
import com.mellaren.domain.network.request.createAd.CreateAdRequest;
import com.mellaren.domain.network.request.createAd.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.DataStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's ads in three tabs: pending (listType 1), online (2) and expired (3). A tap
 * opens the ad in NewAdListFragment; "new ad" starts one.
 */
public class MyAdsFragment extends ScrollFragment implements AdapterView.OnItemClickListener {

    /**
     * Ads per request. Example: 45 records come as pages 1 to 3, the last holding 5.
     */
    private static final int PAGE_SIZE = 20;

    /** The picture files of the ad at hand, as ImagePreviewFragment writes them. */
    private static final String[] PICTURES = {"front", "inside1", "inside2", "rear", "side1", "side2"};

    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    private List<DataList> items = new ArrayList<>();
    private CarsForSaleAdapter adapter;
    /**
     * Page of the last request, starting at 1. It is raised before a load-more and lowered again
     * if that load fails.
     */
    private int page = 1;
    /**
     * Size of the whole list as the server reports it; more pages are asked for only while it
     * exceeds the items held.
     */
    private int totalRecords;
    private View[] tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_ads, container, false);
        ((ViewGroup) rootView.findViewById(R.id.my_ads_list_holder)).addView(view);

        // Tab order matters: index i stands for listType i + 1, so pending, online and expired map
        // to 1, 2 and 3.
        tabs = new View[]{rootView.findViewById(R.id.pending_tab), rootView.findViewById(R.id.online_tab),
                rootView.findViewById(R.id.expired_tab)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own list type rather than the
            // loop counter.
            final int listType = i + 1;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in DataStorage rather than in this fragment, so loadData and
                    // onItemClick read the same value and it outlives this view.
                    DataStorage.listType = listType;
                    reload();
                }
            });
        }

        rootView.findViewById(R.id.new_ad_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePictures();
                // Marks the new-ad flow as a first entry; CameraFragment clears the same flag when
                // the camera is left without a picture.
                DataStorage.isFirstEnter = true;
                startOtherFragment(new NewAdListFragment());
            }
        });

        adapter = new CarsForSaleAdapter(items, getContext());
        listView.setAdapter(adapter);
        adapter.setLoadMoreListener(new CarsForSaleAdapter.LoadMoreListener() {
            @Override
            public void load() {
                // Example: with 20 items held and 45 reported, page becomes 2. Once all 45 are
                // held, nothing more is loaded.
                if (totalRecords > items.size()) {
                    page++;
                    loadData();
                }
            }
        });
        listView.setOnItemClickListener(this);

        // Coming back from an ad (saved, deleted, marked as sold) shows the list afresh.
        reload();
        return rootView;
    }

    private void reload() {
        // Selects only the tab whose index is listType - 1; for example, listType 3 selects the
        // expired tab.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == DataStorage.listType - 1);
        }
        page = 1;
        loadData();
    }

    private void loadData() {
        CreateAdRequest request = new CreateAdRequest().withModeOfLanguage(MellaRenApplication.language)
                .withSearchCriteriaForSaleCars(new SearchCriteriaForSaleCars()
                        .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID())
                        .withListType(DataStorage.listType).withPageNo(page).withPageSize(PAGE_SIZE));

        getDialog().show();
        getSpiceManager().execute(new GenericRequest<>("GetUserAds", request, CarsSaleListResponse.class),
                new PendingRequestListener<CarsSaleListResponse>() {
                    @Override
                    public void onRequestNotFound() {
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                        // The page that failed is asked for again by the next load-more.
                        if (page > 1) page--;
                        showErrorMessage(R.string.general_error_message);
                    }

                    @Override
                    public void onRequestSuccess(CarsSaleListResponse response) {
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                        // Page 1 replaces the list, so a refresh or a tab change drops the
                        // previous ads, and later pages append.
                        if (page == 1) {
                            items.clear();
                        }
                        items.addAll(response.getSaleCarsInfo().getDataList());
                        totalRecords = response.getSaleCarsInfo().getTotalRecords();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the previous ad's picture files before the chosen ad's screen opens.
        deletePictures();
        NewAdListFragment fragment = new NewAdListFragment();
        Bundle args = new Bundle();
        // The click position indexes items directly, which matches because the adapter shows this
        // same list.
        args.putParcelable("CAR", items.get(position));
        // The pictures of an online ad can't be changed; its screen offers the sold mark instead.
        if (DataStorage.listType == 2) {
            args.putBoolean("NO_IMAGE_UPDATE", true);
        }
        fragment.setArguments(args);
        startOtherFragment(fragment);
    }

    /**
     * The grid, the preview and CarInfoFragment's upload take the ad's pictures from these files,
     * so those of an ad handled before must not stay for the next one.
     */
    private void deletePictures() {
        for (String picture : PICTURES) {
            // Each picture may exist as the plain file and as variants ending in T or L, for
            // example front.jpg, frontT.jpg and frontL.jpg; each of them is checked.
            for (String size : new String[]{"", "T", "L"}) {
                File file = new File(getActivity().getFilesDir(), picture + size + ".jpg");
                // The result of delete is ignored, so a file that cannot be removed stays without
                // any message.
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onSwipeRefresh() {
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        MellaRenApplication.getAplication().sendScreenName("My Ads Screen");
    }
}
