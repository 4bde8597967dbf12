/*
 * Shows the office location from the general settings as an address and a latitude,longitude pair.
 * A tap anywhere on the screen hands that point to a maps app through a geo: URI. When the
 * settings, the location or either coordinate is missing, the bare layout is returned with no tap
 * handler.
 */
package com.mellaren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaren.domain.network.response.OurLocation;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.Utils;

/**
 * Our location from the general settings. Maps are a host not rebuilt: instead of a map this
 * stand-in shows the address and coordinates, and a tap hands them to the device's maps app as a
 * geo: intent.
 */
public class OurLocationFragment extends UAEFragment {

    public static OurLocationFragment newInstance() {
        return new OurLocationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_our_location, container, false);
        final OurLocation location = DataStorage.settings != null && DataStorage.settings.getGeneralSettings() != null
                ? DataStorage.settings.getGeneralSettings().getOurLocation() : null;
        if (location == null || location.getLatitude() == null || location.getLongitude() == null) {
            return rootView;
        }
        ((TextView) rootView.findViewById(R.id.address)).setText(location.getAddress());
        // For latitude 25.2 and longitude 55.3 this is "25.2,55.3", and a tap sends
        // "geo:25.2,55.3?q=25.2,55.3(" plus the URL-encoded address and ")", so the query names
        // the point with the address.
        final String coordinates = location.getLatitude() + "," + location.getLongitude();
        ((TextView) rootView.findViewById(R.id.coordinates)).setText(coordinates);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q="
                            + coordinates + "(" + Uri.encode(location.getAddress()) + ")")));
                } catch (ActivityNotFoundException e) {
                    // With no app able to handle a geo: URI the tap is only logged, and the screen
                    // stays as it is.
                    Utils.log("No maps app: " + e);
                }
            }
        });
        return rootView;
    }
}
