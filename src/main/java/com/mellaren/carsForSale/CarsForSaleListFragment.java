/*
 * Shows a paged list of cars for sale, loaded through a RoboSpice request, with a search panel of
 * cascading make, class, model, year and price pickers and a sort picker. Every user action
 * updates searchCriteriaForSaleCars, page, orderBy or sortAsc and then calls loadData, whose
 * success callback fills the items list that the adapter also holds. dialogOpen and searchOpen
 * record which picker or panel is showing, so that onSaveInstanceState and onActivityCreated can
 * restore the selections and reopen it; both depend on onCreateView having built the views and
 * listeners first. Tapping a row, tapping a showroom, or a pending share link replaces the content
 * frame with a details or showroom fragment.
 */
package com.mellaren.carsForSale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.ContentHolderActivity;
import com.mellaren.R;
import com.mellaren.ScrollFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.CarsSaleListRequest;
import com.mellaren.domain.network.request.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.CarModel;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.domain.network.response.FormModel;
import com.mellaren.domain.network.response.Maker;
import com.mellaren.domain.network.response.Price;
import com.mellaren.domain.network.response.Year;
import com.mellaren.network.CarsForSaleRequest;
import com.mellaren.showrooms.ShowRoomCarsListFragment;
import com.mellaren.utils.AlertDialog;
import com.mellaren.utils.AppLogger;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.DropdownClickListener;
import com.mellaren.utils.Utils;
import com.mellaren.utils.ValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as its own row click listener: onItemClick opens the details screen for the tapped entry
 * in items.
 */
public class CarsForSaleListFragment extends ScrollFragment implements AdapterView.OnItemClickListener {

    /**
     * loadData sends a sort column only when orderBy is above this value, so -1 leaves the order
     * to the server.
     */
    public static final int NO_ORDER_FIELD = -1;

    /**
     * These are the values dialogOpen can hold. They are saved under DIALOG_OPEN, and
     * onActivityCreated switches on them to reopen the matching picker.
     */
    public static final int NO_OPEN_DIALOG = 0;
    public static final int SORT_DIALOG_OPEN = 1;
    public static final int SEARCH_PANEL_OPEN = 2;
    public static final int MAKE_DIALOG_OPEN = 3;
    public static final int COMBO_CLASS_DIALOG_OPEN = 4;
    public static final int COMBO_MODEL_DIALOG_OPEN = 5;
    public static final int COMBO_YEAR_DIALOG_OPEN = 6;
    public static final int COMBO_PRICE_DIALOG_OPEN = 7;

    /**
     * 1 means ascending and 0 otherwise. loadData passes it to withOrderBy, while orderBy itself
     * goes to withSortByColumn.
     */
    private int sortAsc = 0;
    private int orderBy = NO_ORDER_FIELD;
    /**
     * The total count from the last successful response. Load-more asks for another page only
     * while it exceeds items.size().
     */
    private int totalRecords;
    /**
     * The adapter is built over this same list instance, so adding or clearing entries and then
     * calling notifyDataSetChanged is what updates the screen.
     */
    private List<DataList> items = new ArrayList<DataList>();
    /**
     * A 1-based page number sent by loadData. A successful response for page 1 replaces items
     * instead of appending to them.
     */
    private int page = 1;
    /**
     * loadData changes this object in place (direction, page size, page number, sort column). The
     * search button replaces it with a new one.
     */
    private SearchCriteriaForSaleCars searchCriteriaForSaleCars = new SearchCriteriaForSaleCars();
    private CarsForSaleAdapter adapter;
    private ImageView sortIcon;
    private ImageView searchIcon;
    private TextView comboMake;
    private TextView comboClass;
    private TextView comboModel;
    private TextView comboYear;
    private TextView comboPrice;
    /**
     * The "any" entry, with ID 0, that heads the class and model lists. A tag of 0 on a combo is
     * turned into a null filter when searching. Its name is read through getString each time it is
     * asked for, so the fragment must be attached then.
     */
    private FormModel any = new FormModel() {
        @Override
        public Integer getID() {
            return 0;
        }

        @Override
        public String getName() {
            return CarsForSaleListFragment.this.getString(R.string.any);
        }

        @Override
        public Object getParentID() {
            return null;
        }
    };
    /**
     * These are kept as fields so the make callback and onActivityCreated can swap the class and
     * model items after the listeners are built.
     */
    private DropdownClickListener<Maker> makerDropdownClickListener;
    private DropdownClickListener<FormModel> comboClasslDropdownClickListener;
    private DropdownClickListener<FormModel> modelDropdownClickListener;
    /**
     * Records which picker is open, so a recreated fragment can reopen it. Each icon listener sets
     * it, and each selection or cancel resets it to NO_OPEN_DIALOG.
     */
    private int dialogOpen = NO_OPEN_DIALOG;
    /**
     * True while the search panel is showing. It is saved and restored separately from dialogOpen.
     */
    private boolean searchOpen = false;

    public static CarsForSaleListFragment newInstance() {
        return new CarsForSaleListFragment();
    }

    /**
     * Presets the criteria before any load. loadData will still write the order, page size and
     * page number onto this object.
     */
    public static CarsForSaleListFragment newInstance(SearchCriteriaForSaleCars searchCriteriaForSaleCars) {
        CarsForSaleListFragment fragment = new CarsForSaleListFragment();
        fragment.setSearchCriteriaForSaleCars(searchCriteriaForSaleCars);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A retained instance keeps items, page and totalRecords when the view is rebuilt, while
        // everything below is built again on each onCreateView.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_cars_for_sale, container, false);
        RelativeLayout holder = (RelativeLayout) rootView.findViewById(R.id.carsForSaleListHolder);
        holder.addView(this.view);
        // The adapter shares the items list, so the loads below fill it directly.
        adapter = new CarsForSaleAdapter(items, getContext());
        listView.setAdapter(adapter);
        // add the listeners
        adapter.setLoadMoreListener(new CarsForSaleAdapter.LoadMoreListener() {

            @Override
            public void load() {
                // Example with pages of 20 and totalRecords 45: at 40 items page 3 is requested,
                // and at 45 items nothing further happens.
                if (totalRecords > items.size()) {
                    page++;
                    loadData(orderBy, sortAsc);
                }
            }
        });
        adapter.setOpenShowroomListener(new CarsForSaleAdapter.OpenShowroomListener() {

            @Override
            public void open(int id, String name) {
                // Opens the showroom's own car list in place of this fragment, with the usual app
                // animations, and adds it to the back stack so Back returns here.
                ShowRoomCarsListFragment fragment = ShowRoomCarsListFragment.newInstance(id, name);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(MellaRenApplication.getEnterAnimation(), MellaRenApplication.getExitAnimation(),
                        MellaRenApplication.getPopEnterAnimation(), MellaRenApplication.getPopExitAnimation());
                transaction.replace(R.id.contentFrame, fragment);
                transaction.addToBackStack(CarForSaleDetailsFragment.class.getName());
                // commitAllowingStateLoss lets the transaction run even after the state has been
                // saved, at the cost of it possibly not being restored.
                transaction.commitAllowingStateLoss();
            }
        });
        listView.setOnItemClickListener(this);
        // A view rebuilt over the kept items (back from details) must not add their page again.
        if (items.isEmpty()) loadData(orderBy, sortAsc);
        final LinearLayout searchPanel = (LinearLayout) rootView.findViewById(R.id.search_panel);
        final ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
        sortIcon = (ImageView) rootView.findViewById(R.id.sort_icon);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        TextView searchButton = (TextView) rootView.findViewById(R.id.search_button);
        final TextView cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
        comboMake = (TextView) rootView.findViewById(R.id.comboMake);
        comboClass = (TextView) rootView.findViewById(R.id.comboClass);
        comboModel = (TextView) rootView.findViewById(R.id.comboModel);
        comboYear = (TextView) rootView.findViewById(R.id.comboYear);
        comboPrice = (TextView) rootView.findViewById(R.id.comboPrice);
        // Each combo's tag holds the selected ID, and 0 means "any". The search button casts these
        // tags to Integer, so every combo needs one before it is used.
        comboMake.setTag(0);
        comboClass.setTag(0);
        comboModel.setTag(0);
        comboYear.setTag(0);
        comboPrice.setTag(0);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchPanel.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                sortIcon.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                // Builds fresh criteria from the combo tags, mapping 0 to null. For example, make
                // tag 12 with class tag 0 gives makeID 12 and classID null. The year tag is sent
                // as both bounds, and the price tag is sent as the upper bound with a lower bound
                // of 0.
                searchCriteriaForSaleCars = new SearchCriteriaForSaleCars().withMakeID((Integer) comboMake.getTag() != 0 ? (Integer) comboMake.getTag() : null).
                        withClassID((Integer) comboClass.getTag() != 0 ? (Integer) comboClass.getTag() : null).
                        withModelID((Integer) comboModel.getTag() != 0 ? (Integer) comboModel.getTag() : null).
                        withYearFrom((Integer) comboYear.getTag() != 0 ? (Integer) comboYear.getTag() : null).
                        withYearTo((Integer) comboYear.getTag() != 0 ? (Integer) comboYear.getTag() : null).
                        withPriceFrom(0).
                        withPriceTo((Integer) comboPrice.getTag() != 0 ? (Integer) comboPrice.getTag() : null);
                // A new search starts from page 1 in the server's default order, because the new
                // criteria object has no sort column and orderBy is -1.
                page = 1;
                items.clear();
                orderBy = NO_ORDER_FIELD;
                sortAsc = 0;
                dialogOpen = NO_OPEN_DIALOG;
                loadData(orderBy, sortAsc);
                searchPanel.setVisibility(View.GONE);
                searchOpen = false;
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the panel hides the search, sort and back icons, and searchOpen lets a
                // rebuilt fragment reopen the panel.
                searchPanel.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                sortIcon.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                searchOpen = true;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the panel. The combo selections stay, and the current criteria
                // and list are left unchanged.
                searchPanel.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                sortIcon.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                dialogOpen = NO_OPEN_DIALOG;
                searchOpen = false;
            }
        });
        // The IDs of these entries become orderBy and are sent as the sort column.
        List<FormModel> sortValues = new ArrayList<>(3);
        sortValues.add(new SortValues(5, getString(R.string.year), null));
        sortValues.add(new SortValues(6, getString(R.string.price), null));
        sortValues.add(new SortValues(7, getString(R.string.mileage_km), null));
        sortIcon.setOnClickListener(new DropdownClickListener<FormModel>(getContext(),
                R.string.sort_by, sortValues, true,
                new ValueSelectedListener() {

                    @Override
                    public void onValueSelected(FormModel item, boolean sortAsc) {
                        // The sort dialog reports the direction as a boolean, which is stored as 1
                        // or 0 in the sortAsc field.
                        dialogOpen = NO_OPEN_DIALOG;
                        CarsForSaleListFragment.this.sortAsc = sortAsc ? 1 : 0;
                        CarsForSaleListFragment.this.orderBy = item.getID();
                        // a new sort order starts again from the first page
                        page = 1;
                        // Because page is 1, the success callback clears items, so the list is
                        // replaced by the first page in the new order.
                        loadData(CarsForSaleListFragment.this.orderBy, CarsForSaleListFragment.this.sortAsc);
                    }
                }, new DropdownClickListener.IconClickListener() {

            @Override
            public void onIconClick() {
                dialogOpen = SORT_DIALOG_OPEN;
            }
        }, new DropdownClickListener.IconCancelClickListener() {

            @Override
            public void onIconClick() {
                dialogOpen = NO_OPEN_DIALOG;
            }
        }));
        makerDropdownClickListener = new DropdownClickListener<>(getContext(),
                R.string.make, DataStorage.saleCarsSettings.getSaleCarsLookupData().getMakers(), false,
                new ValueSelectedListener() {

                    @Override
                    public void onValueSelected(FormModel item, boolean sortAsc) {
                        // A new make makes the earlier class and model meaningless, so both are
                        // reset to "any" with tag 0 before the class list is rebuilt.
                        comboMake.setText(item.getName().trim());
                        comboMake.setTag(item.getID());
                        comboClass.setText(R.string.any);
                        comboClass.setTag(0);
                        comboModel.setText(R.string.any);
                        comboModel.setTag(0);
                        dialogOpen = NO_OPEN_DIALOG;
                        List<FormModel> filteredClasses = new ArrayList<>();
                        filteredClasses.add(any);

                        for (com.mellaren.domain.network.response.Class clazz : DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses()) {
                            // Keeps only the classes whose parent is the chosen make, so make ID
                            // 12 gives "any" plus the classes with parent 12. Choosing ID 0 leaves
                            // only "any".
                            if (clazz.getParentID().equals(item.getID()) && item.getID() != 0) {
                                filteredClasses.add(clazz);
                            }
                        }
                        // The class picker now offers only these classes. The icon listeners are
                        // attached again so dialogOpen keeps tracking it.
                        comboClasslDropdownClickListener.setItems(filteredClasses);
                        comboClasslDropdownClickListener.setIconCancelClickListener(noOpenDialogListener);
                        comboClasslDropdownClickListener.setIconClickListener(coboClassOpenDialogListener);
                        comboClass.setOnClickListener(comboClasslDropdownClickListener);
                    }
                }, new DropdownClickListener.IconClickListener() {
            @Override
            public void onIconClick() {
                dialogOpen = MAKE_DIALOG_OPEN;
            }
        }, noOpenDialogListener);
        comboMake.setOnClickListener(makerDropdownClickListener);
        // Until a make is chosen, the class picker offers only "any". The model list below starts
        // the same way.
        List<FormModel> classes = new ArrayList<>();
        classes.add(any);
        comboClasslDropdownClickListener = new DropdownClickListener<>(getContext(),
                R.string.clazz, classes, new ValueSelectedListener() {

            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                // A new class resets the model to "any" and rebuilds the model list from the
                // models whose parent is this class.
                comboClass.setText(item.getName().trim());
                comboClass.setTag(item.getID());
                comboModel.setText(R.string.any);
                comboModel.setTag(0);
                dialogOpen = NO_OPEN_DIALOG;
                List<FormModel> filteredModels = new ArrayList<FormModel>();
                filteredModels.add(any);
                for (CarModel model : DataStorage.saleCarsSettings.getSaleCarsLookupData().getCarModels()) {
                    if (model.getParentID().equals(item.getID()) && item.getID() != 0) {
                        filteredModels.add(model);
                    }
                }

                modelDropdownClickListener.setItems(filteredModels);
                comboModel.setOnClickListener(modelDropdownClickListener);
            }
        });
        // Attaching the shared icon listeners is what lets dialogOpen record that the class picker
        // is open or closed.
        comboClasslDropdownClickListener.setIconCancelClickListener(noOpenDialogListener);
        comboClasslDropdownClickListener.setIconClickListener(coboClassOpenDialogListener);
        comboClass.setOnClickListener(comboClasslDropdownClickListener);
        List<FormModel> models = new ArrayList<>();
        models.add(any);
        modelDropdownClickListener = new DropdownClickListener<>(getContext(),
                R.string.model, models, new ValueSelectedListener() {

            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                comboModel.setText(item.getName().trim());
                comboModel.setTag(item.getID());
                dialogOpen = NO_OPEN_DIALOG;
            }
        });
        modelDropdownClickListener.setIconClickListener(coboModelOpenDialogListener);
        modelDropdownClickListener.setIconCancelClickListener(noOpenDialogListener);
        comboModel.setOnClickListener(modelDropdownClickListener);
        // newest years first; unparsable names sort after the rest
        Collections.sort(DataStorage.saleCarsSettings.getSaleCarsLookupData().getYears(), new Comparator<Year>() {

            @Override
            public int compare(Year lhs, Year rhs) {
                // Both values start at -1 so the fallback below is reached with neither value
                // used.
                int lhsInteger = -1;
                int rhsInteger = -1;
                try {
                    lhsInteger = Integer.parseInt(lhs.getName());
                    rhsInteger = Integer.parseInt(rhs.getName());
                    // Sorts in descending order, so "2015" against "2010" returns -1 and 2015
                    // comes first.
                    return lhsInteger > rhsInteger ? -1 : (lhsInteger >= rhsInteger ? 0 : 1);
                } catch (Exception e) {
                }
                // Reached whenever either name fails to parse: a number sorts before a name that
                // isn't one, and two such names are equal.
                return lhs.getName().matches("\\d+") ? -1 : (rhs.getName().matches("\\d+") ? 1 : 0);
            }
        });
        DropdownClickListener<Year> yearDropdownClickListener = new DropdownClickListener<>(getContext(),
                R.string.year, DataStorage.saleCarsSettings.getSaleCarsLookupData().getYears(), new ValueSelectedListener() {

            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                // The year and price choices are only stored in the combo text and tag. They take
                // effect when the search button builds new criteria.
                comboYear.setText(item.getName().trim());
                comboYear.setTag(item.getID());
                dialogOpen = NO_OPEN_DIALOG;
            }
        });
        yearDropdownClickListener.setIconCancelClickListener(noOpenDialogListener);
        yearDropdownClickListener.setIconClickListener(coboYearOpenDialogListener);
        comboYear.setOnClickListener(yearDropdownClickListener);
        DropdownClickListener<Price> priceDropdownClickListener = new DropdownClickListener<>(getContext(),
                R.string.price, DataStorage.saleCarsSettings.getSaleCarsLookupData().getPrices(), new ValueSelectedListener() {

            @Override
            public void onValueSelected(FormModel item, boolean sortAsc) {
                comboPrice.setText(item.getName().trim());
                comboPrice.setTag(item.getID());
                dialogOpen = NO_OPEN_DIALOG;
            }
        });
        priceDropdownClickListener.setIconCancelClickListener(noOpenDialogListener);
        priceDropdownClickListener.setIconClickListener(coboPriceOpenDialogListener);
        comboPrice.setOnClickListener(priceDropdownClickListener);
        return rootView;
    }

    /**
     * Shows the progress dialog and writes the direction, a page size of 20 and the page number
     * onto the shared criteria. A sort column is written only when orderBy is above -1, so one set
     * earlier stays on the criteria until the search button replaces the object. The request runs
     * on the activity's SpiceManager, and the response is handled in the callbacks below.
     */
    private void loadData(final int orderBy, final int order) {
        getDialog().show();
        searchCriteriaForSaleCars.withOrderBy(order);
        searchCriteriaForSaleCars.withPageSize(20);
        if (orderBy > NO_ORDER_FIELD) {
            searchCriteriaForSaleCars.withSortByColumn(orderBy);
        }
        searchCriteriaForSaleCars.withPageNo(page);
        ((ContentHolderActivity) getActivity()).getSpiceManager().execute(new CarsForSaleRequest(new CarsSaleListRequest()
                        .withModeOfLanguage(MellaRenApplication.language)
                        .withSearchCriteriaForSaleCars(searchCriteriaForSaleCars)),
                new PendingRequestListener<CarsSaleListResponse>() {

                    @Override
                    public void onRequestNotFound() {
                        // No matching request was pending, so the only step is to clear the
                        // progress indicators.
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
                        // Page 1 means a refresh, a new sort or a new search, so the old rows are
                        // dropped and this response replaces them.
                        if (page == 1) {
                            items.clear();
                        }
                        // A null data list leaves both items and totalRecords as they were.
                        if (carsSaleListResponse.getSaleCarsInfo().getDataList() != null) {
                            items.addAll(carsSaleListResponse.getSaleCarsInfo().getDataList());
                            totalRecords = carsSaleListResponse.getSaleCarsInfo().getTotalRecords();
                        }
                        adapter.notifyDataSetChanged();
                        getDialog().dismiss();
                        swipeView.setRefreshing(false);
                        // Runs after any successful load that leaves the list empty, for example
                        // when page 1 of a search returns no cars.
                        if (items.size() == 0) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.app_name)
                                    .setMessage(R.string.noRecordsFound)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                    }
                });
    }

    /**
     * A plain FormModel used for the sort dialog's entries, with an ID, a display name and a null
     * parent.
     */
    private class SortValues implements FormModel {

        private Integer ID;
        private String Name;
        private Object ParentId;

        public SortValues(Integer ID, String name, Object parentId) {
            this.ID = ID;
            Name = name;
            ParentId = parentId;
        }

        @Override
        public Integer getID() {
            return ID;
        }

        @Override
        public String getName() {
            return Name;
        }

        @Override
        public Object getParentID() {
            return ParentId;
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Reloads page 1 with the current criteria and sort. The old rows stay visible until the
        // response arrives and replaces them.
        page = 1;
        loadData(orderBy, sortAsc);
    }

    /**
     * Only stores the criteria. It does not trigger a reload, so it affects the next loadData
     * call.
     */
    public void setSearchCriteriaForSaleCars(SearchCriteriaForSaleCars searchCriteriaForSaleCars) {
        this.searchCriteriaForSaleCars = searchCriteriaForSaleCars;
    }

    /**
     * These listeners are field initializers, so they exist from construction and can be passed to
     * the pickers during onCreateView. Each one stores which picker is open.
     */
    DropdownClickListener.IconClickListener coboClassOpenDialogListener = new DropdownClickListener.IconClickListener() {
        @Override
        public void onIconClick() {
            Utils.log("class");
            dialogOpen = COMBO_CLASS_DIALOG_OPEN;
        }
    };
    DropdownClickListener.IconClickListener coboModelOpenDialogListener = new DropdownClickListener.IconClickListener() {
        @Override
        public void onIconClick() {
            Utils.log("model");
            dialogOpen = COMBO_MODEL_DIALOG_OPEN;
        }
    };
    DropdownClickListener.IconClickListener coboYearOpenDialogListener = new DropdownClickListener.IconClickListener() {
        @Override
        public void onIconClick() {
            Utils.log("year");
            dialogOpen = COMBO_YEAR_DIALOG_OPEN;
        }
    };
    DropdownClickListener.IconClickListener coboPriceOpenDialogListener = new DropdownClickListener.IconClickListener() {
        @Override
        public void onIconClick() {
            Utils.log("pricce");
            dialogOpen = COMBO_PRICE_DIALOG_OPEN;
        }
    };
    /**
     * Shared by the make, class, model, year and price pickers for a cancel, which returns
     * dialogOpen to NO_OPEN_DIALOG.
     */
    DropdownClickListener.IconCancelClickListener noOpenDialogListener = new DropdownClickListener.IconCancelClickListener() {
        @Override
        public void onIconClick() {
            Utils.log("close");
            dialogOpen = NO_OPEN_DIALOG;
        }
    };

    /**
     * A missing tag reads as 0 ("any"). Any tag that is present is cast to Integer.
     */
    private int getInt(Object obj) {
        return obj != null ? (Integer) obj : 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves each combo's shown text and ID, the sort state and the open picker or panel. It
        // reads views created in onCreateView.
        outState.putInt("DIALOG_OPEN", dialogOpen);
        outState.putString("MAKE_VAL", comboMake.getText().toString());
        outState.putInt("MAKE_ID", getInt(comboMake.getTag()));
        outState.putString("CLASS_VAL", comboClass.getText().toString());
        outState.putInt("CLASS_ID", getInt(comboClass.getTag()));
        outState.putString("MODEL_VAL", comboModel.getText().toString());
        outState.putInt("MODEL_ID", getInt(comboModel.getTag()));
        outState.putString("YEAR_VAL", comboYear.getText().toString());
        outState.putInt("YEAR_ID", getInt(comboYear.getTag()));
        outState.putString("PRICE_VAL", comboPrice.getText().toString());
        outState.putInt("PRICE_ID", getInt(comboPrice.getTag()));
        outState.putInt("SORT_DIR", sortAsc);
        outState.putInt("SORT_FIELD", orderBy);
        outState.putBoolean("SEARCH_OPEN", searchOpen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreateView has reset every combo to tag 0, and puts back the saved text
            // and IDs.
            comboMake.setText(savedInstanceState.getString("MAKE_VAL"));
            comboMake.setTag(savedInstanceState.getInt("MAKE_ID"));
            comboClass.setText(savedInstanceState.getString("CLASS_VAL"));
            comboClass.setTag(savedInstanceState.getInt("CLASS_ID"));
            comboModel.setText(savedInstanceState.getString("MODEL_VAL"));
            comboModel.setTag(savedInstanceState.getInt("MODEL_ID"));
            comboYear.setText(savedInstanceState.getString("YEAR_VAL"));
            comboYear.setTag(savedInstanceState.getInt("YEAR_ID"));
            comboPrice.setText(savedInstanceState.getString("PRICE_VAL"));
            comboPrice.setTag(savedInstanceState.getInt("PRICE_ID"));
            sortAsc = savedInstanceState.getInt("SORT_DIR");
            orderBy = savedInstanceState.getInt("SORT_FIELD");
            makerDropdownClickListener.selectItemInDialog(savedInstanceState.getInt("MAKE_ID"));
            // Rebuilds the class list from the saved make ID in the same way the make callback
            // does, so the class picker offers that make's classes again.
            List<FormModel> filteredClasses = new ArrayList<>();
            filteredClasses.add(any);

            for (com.mellaren.domain.network.response.Class clazz : DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses()) {
                if (clazz.getParentID().equals(savedInstanceState.getInt("MAKE_ID")) &&
                        savedInstanceState.getInt("MAKE_ID") != 0) {
                    filteredClasses.add(clazz);
                }
            }
            comboClasslDropdownClickListener.setItems(filteredClasses);
            comboClasslDropdownClickListener.selectItemInDialog(savedInstanceState.getInt("CLASS_ID"));

            // Rebuilds the model list from the saved class ID, mirroring the class callback.
            List<FormModel> filteredModels = new ArrayList<>();
            filteredModels.add(any);
            for (CarModel model : DataStorage.saleCarsSettings.getSaleCarsLookupData().getCarModels()) {
                if (model.getParentID().equals(savedInstanceState.getInt("CLASS_ID")) &&
                        savedInstanceState.getInt("CLASS_ID") != 0) {
                    filteredModels.add(model);
                }
            }
            modelDropdownClickListener.setItems(filteredModels);
            modelDropdownClickListener.selectItemInDialog(savedInstanceState.getInt("MODEL_ID"));
            // Read only after the lists are rebuilt, so a picker reopened below shows the restored
            // items.
            dialogOpen = savedInstanceState.getInt("DIALOG_OPEN", NO_OPEN_DIALOG);
            searchOpen = savedInstanceState.getBoolean("SEARCH_OPEN", false);
            // callOnClick runs the search icon's listener, which shows the panel exactly as a user
            // tap would.
            if (searchOpen) {
                searchIcon.callOnClick();
            }
            // Reopens the picker recorded at save time by invoking its DropdownClickListener
            // through the view's click. NO_OPEN_DIALOG opens nothing.
            switch (dialogOpen) {
                case SEARCH_PANEL_OPEN:
                    searchIcon.callOnClick();
                    break;
                case MAKE_DIALOG_OPEN:
                    comboMake.callOnClick();
                    break;
                case COMBO_CLASS_DIALOG_OPEN:
                    comboClass.callOnClick();
                    break;
                case COMBO_MODEL_DIALOG_OPEN:
                    comboModel.callOnClick();
                    break;
                case COMBO_YEAR_DIALOG_OPEN:
                    comboYear.callOnClick();
                    break;
                case COMBO_PRICE_DIALOG_OPEN:
                    comboPrice.callOnClick();
                    break;
                case SORT_DIALOG_OPEN:
                    sortIcon.callOnClick();
                    break;
                case NO_OPEN_DIALOG:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGoogleAnalyticLinkPage();
        MellaRenApplication.getAplication().sendScreenName("Cars For Sale Screen");
        loadCarDetailsForShareAds();
        // The not-available message is shown once, and the flag is then cleared so later resumes
        // do not repeat it.
        if (MellaRenApplication.showNotAvailableMessage) {
            showErrorMessage(R.string.car_not_abailable);
            MellaRenApplication.showNotAvailableMessage = false;
        }
    }

    public void loadCarDetailsForShareAds() {
        // Runs on every onResume. When the app holds a non-empty share link, it opens the details
        // screen without setting any arguments here.
        String shareLink = MellaRenApplication.getShareAdsLink();
        AppLogger.log("loadCarDetails shareLink = " + shareLink);
        if (shareLink != null && !shareLink.isEmpty()) {
            // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
            // ++++++++++++ GOTO CarsForSaleDetail FRAGMENT +++++++
            // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
            CarForSaleDetailsFragment detailCarFragment = new CarForSaleDetailsFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(MellaRenApplication.getEnterAnimation(), MellaRenApplication.getExitAnimation(),
                    MellaRenApplication.getPopEnterAnimation(), MellaRenApplication.getPopExitAnimation());
            transaction.replace(R.id.contentFrame, detailCarFragment);
            transaction.addToBackStack(CarForSaleDetailsFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the details screen for the tapped row, passing the record ID, the seller ID and a
        // title under the keys ID, SELLERID and TITLE.
        final CarForSaleDetailsFragment detailCarFragment = new CarForSaleDetailsFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(MellaRenApplication.getEnterAnimation(), MellaRenApplication.getExitAnimation(),
                MellaRenApplication.getPopEnterAnimation(), MellaRenApplication.getPopExitAnimation());
        Bundle bundle = new Bundle();
        DataList car = items.get(position);
        bundle.putInt("ID", car.getRecordID());
        bundle.putInt("SELLERID", car.getSellerID());
        // The title joins the seller kind with optional new and sold labels, for example a
        // showroom car with mileage "0" that is sold gives the showroom, brand-new and sold
        // strings separated by " - ".
        StringBuffer title = new StringBuffer();
        if (car.getSeller() != CarsForSaleAdapter.PERSONAL_SELLER) {
            title.append(getString(R.string.showroom));
        } else {
            title.append(getString(R.string.personal));
        }
        // The label for a new car depends on the mileage text being exactly "0", compared without
        // regard to case.
        if (car.getMileage().equalsIgnoreCase("0")) {
            if (title.length() > 0) {
                title.append(" - ");
            }
            title.append(getString(R.string.brandnew));
        }
        if (car.getIsSOLD()) {
            if (title.length() > 0) {
                title.append(" - ");
            }
            title.append(getString(R.string.sold));
        }
        bundle.putString("TITLE", title.toString());
        detailCarFragment.setArguments(bundle);
        transaction.replace(R.id.contentFrame, detailCarFragment);
        transaction.addToBackStack(CarForSaleDetailsFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }
}
