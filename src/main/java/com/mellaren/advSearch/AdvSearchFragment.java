/*
 * Builds the advanced search form from the sale-car lookup data in DataStorage: seven
 * tap-to-choose combos whose current picks are held in the chosen array, indexed by the constants
 * below. Make and class drive cascading lists. Picking a make refills the class dropdown with that
 * make's classes, and picking a class refills the models, each time resetting the lower combos to
 * "any". The instance is retained, so the picks survive recreation and onCreateView rebuilds the
 * combos and lists from them. Search turns the picks into SearchCriteriaForSaleCars and opens the
 * matching cars for sale in place of this form.
 */
package com.mellaren.advSearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaren.MellaRenApplication;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.carsForSale.CarsForSaleListFragment;
import com.mellaren.domain.network.request.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.FormModel;
import com.mellaren.domain.network.response.SaleCarsLookupData;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.DropdownClickListener;
import com.mellaren.utils.ValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The advanced search: make, class and model (a make narrows the classes, a class the models),
 * a year range and a price range, each "any" until chosen. Search opens the cars for sale that
 * match.
 */
public class AdvSearchFragment extends UAEFragment {

    /**
     * These values index COMBO_IDS, chosen and combos, so the order of COMBO_IDS must follow them.
     */
    private static final int MAKE = 0;
    private static final int CLASS = 1;
    private static final int MODEL = 2;
    private static final int YEAR_FROM = 3;
    private static final int YEAR_TO = 4;
    private static final int PRICE_FROM = 5;
    private static final int PRICE_TO = 6;
    private static final int[] COMBO_IDS = {R.id.comboMake, R.id.comboClass, R.id.comboModel, R.id.comboYearFrom,
            R.id.comboYearTo, R.id.comboPriceFrom, R.id.comboPriceTo};

    /** What each combo holds; kept (the instance is retained) across configuration changes. */
    private final FormModel[] chosen = new FormModel[COMBO_IDS.length];
    private final TextView[] combos = new TextView[COMBO_IDS.length];
    private DropdownClickListener<FormModel> classDropdownClickListener;
    private DropdownClickListener<FormModel> modelDropdownClickListener;

    /** Heads every list; ID 0 means no filter and is sent as null. */
    private final FormModel any = new FormModel() {
        @Override
        public Integer getID() {
            return 0;
        }

        @Override
        public String getName() {
            return AdvSearchFragment.this.getString(R.string.any);
        }

        @Override
        public Object getParentID() {
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every view creation; it keeps the fields, chosen among them, when the activity is
        // recreated.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_adv_search, container, false);
        for (int i = 0; i < COMBO_IDS.length; i++) {
            combos[i] = (TextView) rootView.findViewById(COMBO_IDS[i]);
            // A fresh form shows "any" in every combo, and a recreated one shows the retained
            // picks. combos[i] is assigned first because choose writes its text.
            choose(i, chosen[i] != null ? chosen[i] : any);
        }
        // Dereferenced without a check, so the lookup data must already be in DataStorage when
        // this screen is built.
        SaleCarsLookupData lookups = DataStorage.saleCarsSettings.getSaleCarsLookupData();

        // The make handler uses classDropdownClickListener and modelDropdownClickListener, which
        // are assigned below; the handler only runs on a tap, after onCreateView has set both.
        combos[MAKE].setOnClickListener(new DropdownClickListener<>(getContext(), R.string.make,
                withAny(lookups.getMakers(), null), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                // a new make resets the class and the model
                choose(MAKE, item);
                choose(CLASS, any);
                choose(MODEL, any);
                // The classes under the new make; choosing "any" (ID 0) leaves "any" as the only
                // class.
                classDropdownClickListener.setItems(withAny(DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses(), item.getID()));
                // The models offer only "any" until a class is chosen.
                modelDropdownClickListener.setItems(withAny(null, null));
            }
        }));
        // Filtered by the retained make, so after a recreation the class list matches the make
        // shown; on a fresh form that make is "any", so only "any" is offered.
        classDropdownClickListener = new DropdownClickListener<>(getContext(), R.string.clazz,
                withAny(lookups.getClasses(), chosen[MAKE].getID()), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                // a new class resets the model
                choose(CLASS, item);
                choose(MODEL, any);
                modelDropdownClickListener.setItems(withAny(DataStorage.saleCarsSettings.getSaleCarsLookupData().getCarModels(), item.getID()));
            }
        });
        combos[CLASS].setOnClickListener(classDropdownClickListener);
        // Filtered the same way by the retained class.
        modelDropdownClickListener = new DropdownClickListener<>(getContext(), R.string.model,
                withAny(lookups.getCarModels(), chosen[CLASS].getID()), chooser(MODEL));
        combos[MODEL].setOnClickListener(modelDropdownClickListener);
        combos[YEAR_FROM].setOnClickListener(new DropdownClickListener<>(getContext(), R.string.browse_year_from,
                withAny(lookups.getYears(), null), chooser(YEAR_FROM)));
        combos[YEAR_TO].setOnClickListener(new DropdownClickListener<>(getContext(), R.string.browse_year_to,
                withAny(lookups.getYears(), null), chooser(YEAR_TO)));
        combos[PRICE_FROM].setOnClickListener(new DropdownClickListener<>(getContext(), R.string.browse_price_from,
                withAny(lookups.getPrices(), null), chooser(PRICE_FROM)));
        combos[PRICE_TO].setOnClickListener(new DropdownClickListener<>(getContext(), R.string.browse_price_to,
                withAny(lookups.getPrices(), null), chooser(PRICE_TO)));

        rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the year and price lookups' IDs are the years and prices themselves
                SearchCriteriaForSaleCars criteria = new SearchCriteriaForSaleCars()
                        .withMakeID(idOf(MAKE)).withClassID(idOf(CLASS)).withModelID(idOf(MODEL))
                        .withYearFrom(idOf(YEAR_FROM)).withYearTo(idOf(YEAR_TO))
                        .withPriceFrom(idOf(PRICE_FROM)).withPriceTo(idOf(PRICE_TO));
                // Opened without a tag, so it gets an unnamed back stack entry, and going back
                // returns to this form with its picks.
                startOtherFragment(CarsForSaleListFragment.newInstance(criteria));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MellaRenApplication.getAplication().sendScreenName("Advanced Search Screen");
    }

    private ValueSelectedListener chooser(final int which) {
        return new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                choose(which, item);
            }
        };
    }

    private void choose(int which, FormModel item) {
        chosen[which] = item;
        combos[which].setText(item.getName().trim());
    }

    /** The chosen ID, null for "any". */
    private Integer idOf(int which) {
        Integer id = chosen[which].getID();
        // For example, a year pick with ID 2015 gives yearFrom 2015, while "any" or a null ID
        // gives null, meaning no filter.
        return id == null || id == 0 ? null : id;
    }

    /**
     * "any" followed by the items; with a parent ID only the items under that parent (none under
     * "any", ID 0).
     */
    private List<FormModel> withAny(List<? extends FormModel> items, Integer parentId) {
        List<FormModel> list = new ArrayList<>();
        list.add(any);
        // A null parent means no filtering (makes, years, prices). A parent of 0 means "any" was
        // chosen above, so only "any" is listed.
        if (items != null && (parentId == null || parentId != 0)) {
            // equals on the Integer parent matches only an item whose parent ID is an Integer of
            // the same value. With parent 3, classes with ID 7 (parent 3) and ID 8 (parent 4) give
            // [any, 7].
            for (FormModel item : items) {
                // the server's own "any" (ID 0) gives way to this list's
                if (item.getID() != 0 && (parentId == null || parentId.equals(item.getParentID()))) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
