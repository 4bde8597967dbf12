/*
 * Lists the social networks of the general settings by name and opens a tapped network's link with
 * an ACTION_VIEW intent. Missing settings or a missing network list leave the list empty.
 */
package com.mellaren;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.domain.network.response.SocialNetwork;
import com.mellaren.utils.DataStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The social networks of the general settings by name; a tap opens the network's link.
 */
public class SNetworkFragment extends UAEFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_list, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.menu_social_network);
        // A copy taken once when the view is built, and the click handler reads it. The names are
        // added in the same order, so a row's position indexes its network directly.
        final List<SocialNetwork> networks = new ArrayList<>();
        if (DataStorage.settings != null && DataStorage.settings.getGeneralSettings() != null
                && DataStorage.settings.getGeneralSettings().getSocialNetworks() != null) {
            networks.addAll(DataStorage.settings.getGeneralSettings().getSocialNetworks());
        }
        List<String> names = new ArrayList<>();
        for (SocialNetwork network : networks) {
            names.add(network.getName());
        }
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link is parsed as it is, and which app opens it depends on its scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(networks.get(position).getLink())));
            }
        });
        return rootView;
    }
}
