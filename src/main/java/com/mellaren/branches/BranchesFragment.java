/*
 * Lists the branches of the general settings, one row per branch with its name, address and phone
 * on separate lines. Missing settings or a missing branch list give an empty list.
 */
package com.mellaren.branches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.domain.network.response.Branch;
import com.mellaren.utils.DataStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The branches of the general settings: a row per branch with its name, address and phone.
 */
public class BranchesFragment extends UAEFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_general_list, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.menu_branches);
        // Rows are built once when the view is created, so a later change to DataStorage shows
        // only after the screen is rebuilt.
        List<String> rows = new ArrayList<>();
        if (DataStorage.settings != null && DataStorage.settings.getGeneralSettings() != null
                && DataStorage.settings.getGeneralSettings().getBranches() != null) {
            for (Branch b : DataStorage.settings.getGeneralSettings().getBranches()) {
                // The newline-joined text fills one simple_list_item_1 row, which spans three
                // lines; the rows have no click handler.
                rows.add(b.getName() + "\n" + b.getAddress() + "\n" + b.getPhone());
            }
        }
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return rootView;
    }
}
