/*
 * Turns the notifications held in DataStorage.settings into a plain text list, built once when the
 * view is created.
 */
package com.mellaren.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.domain.network.response.Notification;
import com.mellaren.utils.DataStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of the general settings: a row per notification with its title, message and
 * date.
 */
public class NotificationsListFragment extends UAEFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_list, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.menu_notifications);
        List<String> rows = new ArrayList<>();
        // Any level of the settings may be missing; a null at any step leaves the list empty
        // instead of failing.
        if (DataStorage.settings != null && DataStorage.settings.getGeneralSettings() != null
                && DataStorage.settings.getGeneralSettings().getNotifications() != null) {
            for (Notification n : DataStorage.settings.getGeneralSettings().getNotifications()) {
                // Each row joins title, message and date on separate lines of one text, shown by
                // the platform's one-text-view row layout.
                rows.add(n.getTitle() + "\n" + n.getMessage() + "\n" + n.getDate());
            }
        }
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return rootView;
    }
}
