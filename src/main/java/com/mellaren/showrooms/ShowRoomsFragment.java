/*
 * Lists showrooms from the server twenty per page through ShowRoomsRequest. Each page the
 * adapter's load-more asks for is appended, and pull-to-refresh restarts at page 1. All three
 * request outcomes end in done, which hides both the progress dialog and the refresh spinner. A
 * tap passes the showroom's ID and name to ShowRoomCarsListFragment.
 */
package com.mellaren.showrooms;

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
import com.mellaren.domain.network.request.ShowroomsRequest;
import com.mellaren.domain.network.response.showrooms.DataList;
import com.mellaren.domain.network.response.showrooms.ShowroomsResponse;
import com.mellaren.network.ShowRoomsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The showrooms, page by page as the list is scrolled; a tap opens the showroom's cars.
 */
public class ShowRoomsFragment extends ScrollFragment implements AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 20;

    private List<DataList> items = new ArrayList<>();
    private ShowRoomsAdapter adapter;
    /** Pages start at 1; page 1 replaces the list, later pages are added to it. */
    private int page = 1;
    private int totalRecords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // keeps the loaded showrooms across configuration changes
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_browse_list, container, false);
        ((TextView) rootView.findViewById(R.id.browseTitle)).setText(R.string.menu_showrooms);
        ((FrameLayout) rootView.findViewById(R.id.listHolder)).addView(view);

        adapter = new ShowRoomsAdapter(getContext(), items);
        adapter.setLoadMoreListener(new ShowRoomsAdapter.LoadMoreListener() {
            @Override
            public void load() {
                // Example: with 40 reported and 20 held, page becomes 2. Once all 40 are held, the
                // listener does nothing.
                if (totalRecords > items.size()) {
                    page++;
                    loadData();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With the instance retained, a view rebuilt after a configuration change finds the items
        // already loaded and skips the request.
        if (items.isEmpty()) {
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        getDialog().show();
        ShowroomsRequest request = new ShowroomsRequest().withModeOfLanguage(MellaRenApplication.language)
                .withPageNo(page).withPageSize(PAGE_SIZE);
        getSpiceManager().execute(new ShowRoomsRequest(request), new PendingRequestListener<ShowroomsResponse>() {

            @Override
            public void onRequestNotFound() {
                done();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The page that failed is asked for again by the next load-more.
                if (page > 1) page--;
                done();
            }

            @Override
            public void onRequestSuccess(ShowroomsResponse response) {
                // The list is cleared before the null check, so a first page that comes back
                // without a list leaves the list empty.
                if (page == 1) {
                    items.clear();
                }
                if (response != null && response.getDataList() != null) {
                    items.addAll(response.getDataList());
                    // Without a total from the server, the count held is used instead, which stops
                    // further load-more requests.
                    totalRecords = response.getTotalRecords() != null ? response.getTotalRecords() : items.size();
                }
                adapter.notifyDataSetChanged();
                done();
            }
        });
    }

    private void done() {
        getDialog().dismiss();
        swipeView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataList showRoom = items.get(position);
        startOtherFragment(ShowRoomCarsListFragment.newInstance(showRoom.getID(), showRoom.getName()));
    }

    @Override
    public void onSwipeRefresh() {
        // A refresh starts again from the first page, which replaces the current items when it
        // arrives.
        page = 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGoogleAnalyticLinkPage();
        MellaRenApplication.getAplication().sendScreenName("Showrooms Screen");
    }
}
