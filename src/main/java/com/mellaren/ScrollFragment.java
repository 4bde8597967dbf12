package com.mellaren;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A screen built around a list that is refreshed by pulling it down. Subclasses call
 * super.onCreateView and place {@link #view} in their own layout.
 */
public class ScrollFragment extends UAEFragment {

    /** The root built by onCreateView: swipeView holding listView. */
    protected View view;
    protected SwipeRefreshLayout swipeView;
    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        swipeView = new SwipeRefreshLayout(getContext());
        swipeView.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
        view = swipeView;
        return view;
    }

    /** Called by a pull to refresh; subclasses reload. */
    public void onSwipeRefresh() {
        swipeView.setRefreshing(false);
    }

    public void loadGoogleAnalyticLinkPage() {
        if (contentHolderActivity != null) {
            contentHolderActivity.loadGoogleAnalyticLinkPage();
        }
    }
}
