/*
 * Shows one car for sale and fetches it from the server when the fragment has none yet. onCreate
 * settles the record ID from the arguments or the pending shared-ad link. onCreateView binds the
 * views and either redraws the retained car or calls loadCar, whose success stores the car and
 * calls showCar. showCar fills the title, the pictures and one text row per non-empty detail,
 * turns lookup IDs into names through DataStorage's sale-car settings, and decides whether to show
 * the seller link. A missing ID or an empty response sends the user back through notAvailable.
 */
package com.mellaren.carsForSale;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.squareup.picasso.Picasso;
import com.mellaren.MellaRenApplication;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.domain.network.request.CarDetailsRequest;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.domain.network.response.FormModel;
import com.mellaren.domain.network.response.SaleCarsLookupData;
import com.mellaren.domain.network.response.carDetails.CarDetailsResponse;
import com.mellaren.network.CarDetailsSpiceRequest;
import com.mellaren.showrooms.ShowRoomCarsListFragment;
import com.mellaren.utils.DataStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * One car for sale: its pictures, make and model, year, price, mileage and the rest of its
 * details, and its seller. Arguments: ID (the record), SELLERID, TITLE (the line above the car;
 * built from the car when missing) and HIDE_OWNER (no seller link, e.g. inside the showroom's own
 * list). Without an ID it shows the car of the shared-ad link the app was opened with.
 */
public class CarForSaleDetailsFragment extends UAEFragment {

    /**
     * Null until loadCar succeeds; kept with the retained instance, so a recreated view is filled
     * without a new request.
     */
    private DataList car;
    /**
     * Null when neither the arguments nor a shared-ad link gave a usable ID; loadCar then treats
     * the car as gone.
     */
    private Integer recordId;
    private LinearLayout imagesHolder;
    private LinearLayout detailsHolder;
    private TextView titleText;
    private TextView nameText;
    private TextView ownerLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keeps the loaded car across configuration changes
        setRetainInstance(true);
        // An explicit ID argument wins over a pending shared-ad link, and the link is then left
        // untouched.
        if (getArguments() != null && getArguments().containsKey("ID")) {
            recordId = getArguments().getInt("ID");
        } else if (MellaRenApplication.getShareAdsLink() != null) {
            // recordIdOf gives null for a link it can't read, and the link is still cleared below.
            recordId = recordIdOf(MellaRenApplication.getShareAdsLink());
            // cleared at once, so the list under this screen doesn't open the link again
            MellaRenApplication.setShareAdsLink(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_car_details, container, false);
        titleText = (TextView) rootView.findViewById(R.id.detailsTitle);
        nameText = (TextView) rootView.findViewById(R.id.carName);
        imagesHolder = (LinearLayout) rootView.findViewById(R.id.imagesHolder);
        detailsHolder = (LinearLayout) rootView.findViewById(R.id.detailsHolder);
        ownerLink = (TextView) rootView.findViewById(R.id.ownerLink);
        // On first creation, or after a failed load that left car null, the car is requested
        // again.
        if (car != null) {
            showCar();
        } else {
            loadCar();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is reported again under the same
        // name.
        MellaRenApplication.getAplication().sendScreenName("Car Details Screen");
    }

    /**
     * The record ID of a shared-ad link: its "id" query parameter, else its last path segment
     * (https://api.carsite.example/ad?id=123 and .../ad/123 both give 123); null if none.
     */
    static Integer recordIdOf(String link) {
        // Any failure ends in the catch and gives null: a malformed link, a non-number such as
        // "42a", a number past Integer range, or a link with neither an id parameter nor a path
        // segment (id stays null and trim throws). Surrounding spaces are trimmed, so " 42" gives
        // 42.
        try {
            Uri uri = Uri.parse(link);
            String id = uri.getQueryParameter("id");
            if (id == null) {
                id = uri.getLastPathSegment();
            }
            return Integer.valueOf(id.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private void loadCar() {
        // With no ID to ask for, the car is handled like one the server no longer has.
        if (recordId == null) {
            notAvailable();
            return;
        }
        CarDetailsRequest request = new CarDetailsRequest().withModeOfLanguage(MellaRenApplication.language)
                .withRecordID(recordId);
        // The dialog is shown before the request and dismissed first thing in each of the three
        // callbacks.
        getDialog().show();
        getSpiceManager().execute(new CarDetailsSpiceRequest(request), new PendingRequestListener<CarDetailsResponse>() {

            @Override
            public void onRequestNotFound() {
                getDialog().dismiss();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                getDialog().dismiss();
                // car stays null, so the next onCreateView requests it again.
                showErrorMessage(R.string.general_error_message);
            }

            @Override
            public void onRequestSuccess(CarDetailsResponse response) {
                getDialog().dismiss();
                // A null body, or a body without sale-car details, means the car is gone, not that
                // the network failed.
                if (response == null || response.getSaleCarDetails() == null) {
                    notAvailable();
                    return;
                }
                car = response.getSaleCarDetails();
                // The view may have been destroyed while the request ran; the car is then kept and
                // shown by the next onCreateView.
                if (getView() != null) {
                    showCar();
                }
            }
        });
    }

    /**
     * The server no longer has the car: back to the list, which shows the "not available" message.
     */
    private void notAvailable() {
        // A global flag, so it outlives this fragment after it is popped.
        MellaRenApplication.showNotAvailableMessage = true;
        // posted: going back is not allowed while the fragment manager is busy creating this screen
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // By the time the runnable runs, the fragment may have been removed, so going back
                // is skipped then.
                if (contentHolderActivity != null && isAdded()) {
                    contentHolderActivity.onBackPressed();
                }
            }
        });
    }

    private void showCar() {
        // With no arguments an empty Bundle is used, so every containsKey below is false and
        // HIDE_OWNER reads as false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A given TITLE is used as is, even when it is null.
        titleText.setText(args.containsKey("TITLE") ? args.getString("TITLE") : titleOf(car));
        nameText.setText(CarsForSaleAdapter.carTitle(car));
        showImages();

        // Cleared first, so a repeated call on the same view rebuilds the rows instead of adding a
        // second set.
        detailsHolder.removeAllViews();
        // Without the sale-car settings, every lookup row gets null and addRow leaves it out, so
        // raw IDs never show.
        SaleCarsLookupData lookups = DataStorage.saleCarsSettings != null
                ? DataStorage.saleCarsSettings.getSaleCarsLookupData() : null;
        addRow(R.string.year, car.getYear());
        addRow(R.string.price, car.getPrice());
        addRow(R.string.mileage_km, "0".equals(car.getMileage()) ? getString(R.string.brandnew) : car.getMileage());
        // Numeric IDs become text for nameOf. An ID of 3 with no matching item shows as "3". A
        // null ID becomes "null", which nameOf turns into null, so the row is dropped.
        addRow(R.string.trim_type, lookups == null ? null : nameOf(String.valueOf(car.getTypeID()), lookups.getTypes()));
        addRow(R.string.d_train, lookups == null ? null : nameOf(String.valueOf(car.getWheelDriveID()), lookups.getWheelDrives()));
        addRow(R.string.body_color, car.getBodyColor());
        addRow(R.string.inside_color, car.getInsideColor());
        // These fields are already text IDs and go to nameOf unchanged.
        addRow(R.string.gear_type, lookups == null ? null : nameOf(car.getGearType(), lookups.getGearTypes()));
        addRow(R.string.seats_type, lookups == null ? null : nameOf(car.getSeatType(), lookups.getSeatTypes()));
        addRow(R.string.no_cylinders, car.getCylinders());
        addRow(R.string.fuel, lookups == null ? null : nameOf(car.getFuel(), lookups.getFuels()));
        addRow(R.string.import_source, lookups == null ? null : nameOf(car.getImportSource(), lookups.getImportSources()));
        addRow(R.string.s_roof, lookups == null ? null : nameOf(car.getSRoof(), lookups.getSRoofs()));
        addRow(R.string.city, car.getCity());
        // Only a null value leaves the row out; any other value becomes yes or no.
        addRow(R.string.sensors, yesNo(car.getSensors()));
        addRow(R.string.cd, yesNo(car.getCD()));
        addRow(R.string.dvd, yesNo(car.getDVD()));
        addRow(R.string.gps, yesNo(car.getGPS()));
        addRow(R.string.bluetooth, yesNo(car.getBluetooth()));
        addRow(R.string.camera, yesNo(car.getCamera()));
        addRow(R.string.warranty, yesNo(car.getWarranty()));
        addRow(R.string.browse_comment, car.getComment());
        addRow(R.string.browse_seller, car.getSellerName());
        addRow(R.string.contact, car.getSellerContact1());
        addRow(R.string.contact_2, car.getSellerContact2());

        // a showroom seller links to the showroom's cars, unless the owner is hidden
        final int sellerId = args.containsKey("SELLERID") ? args.getInt("SELLERID") : car.getSellerID();
        // For example, a car with any seller value but 4 and seller ID 15 shows the link. The same
        // car with seller 4, or with ID 0, hides it.
        if (!args.getBoolean("HIDE_OWNER") && car.getSeller() != CarsForSaleAdapter.PERSONAL_SELLER && sellerId > 0) {
            ownerLink.setVisibility(View.VISIBLE);
            ownerLink.setText(getString(R.string.browse_seller_cars, car.getSellerName()));
            ownerLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sellerId is final, so the listener uses the ID chosen above, from the
                    // argument or from the car.
                    startOtherFragment(ShowRoomCarsListFragment.newInstance(sellerId, car.getSellerName()));
                }
            });
        } else {
            ownerLink.setVisibility(View.GONE);
        }
    }

    /** The normal-size pictures (not the thumbnails "t.jpg" nor the large "L.jpg"); a tap shows them full screen. */
    private void showImages() {
        imagesHolder.removeAllViews();
        final ArrayList<String> urls = new ArrayList<>();
        if (car.getImages() != null) {
            for (String url : car.getImages()) {
                // For example, [a.jpg, at.jpg, aL.jpg] keeps only a.jpg; null entries are skipped
                // here.
                if (url != null && !url.endsWith("t.jpg") && !url.endsWith("L.jpg")) {
                    urls.add(url);
                }
            }
            // When filtering leaves nothing, every image is used unfiltered, nulls included, so a
            // car with only thumbnails or large files still shows pictures.
            if (urls.isEmpty()) {
                urls.addAll(car.getImages());
            }
        }
        // Sizes are dp scaled by density: at density 2.0 each picture is 400 by 300 px, with an 8
        // px gap on its right.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < urls.size(); i++) {
            ImageView image = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (200 * density), (int) (150 * density));
            params.setMargins(0, 0, (int) (4 * density), 0);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(getString(R.string.browse_car_picture));
            // A copy of i for the listener, so the pager opens at the tapped picture; every
            // listener passes the same urls list.
            final int position = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ImageFullScreenActivity.class);
                    intent.putStringArrayListExtra("URLS", urls);
                    intent.putExtra("POSITION", position);
                    startActivity(intent);
                }
            });
            imagesHolder.addView(image, params);
            Picasso.with(getContext()).load(urls.get(i)).placeholder(R.drawable.photo_placeholder).into(image);
        }
    }

    private void addRow(int labelRes, String value) {
        // Null, blank and the literal text "null" are all left out, so missing server fields never
        // show as a bare label.
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            return;
        }
        TextView row = new TextView(getContext());
        row.setTextColor(0xFF333333);
        row.setPadding(0, 4, 0, 4);
        row.setText(getString(labelRes) + ": " + value.trim());
        detailsHolder.addView(row);
    }

    private String yesNo(String value) {
        // For example, "TRUE" gives yes, while "false", "1" or "" give no; null stays null so the
        // row is dropped.
        return value == null ? null : getString("true".equalsIgnoreCase(value) ? R.string.yes : R.string.no);
    }

    /** The name of the lookup item whose ID is the given text; the text itself when none. */
    private static String nameOf(String id, List<? extends FormModel> items) {
        // "null" is what String.valueOf gives for a null numeric ID, so it counts as no ID.
        if (id == null || "null".equals(id)) {
            return null;
        }
        if (items != null) {
            for (FormModel item : items) {
                // Matches by text, the trimmed id against the item's ID as text, so " 3" matches
                // ID 3; items with a null ID are skipped.
                if (item.getID() != null && id.trim().equals(String.valueOf(item.getID()))) {
                    return item.getName();
                }
            }
        }
        // With no list or no match, the raw id is shown rather than dropping the row.
        return id;
    }

    /** As the lists build it: showroom or personal, then brand new and sold when they apply. */
    private String titleOf(DataList car) {
        // Any seller value other than PERSONAL_SELLER counts as a showroom, the same test the
        // adapter uses.
        StringBuilder title = new StringBuilder(getString(car.getSeller() != CarsForSaleAdapter.PERSONAL_SELLER ? R.string.showroom : R.string.personal));
        if ("0".equals(car.getMileage())) {
            title.append(" - ").append(getString(R.string.brandnew));
        }
        // For example, a personal seller's brand-new sold car gives the personal text, then " - "
        // and brand new, then " - " and sold.
        if (car.getIsSOLD()) {
            title.append(" - ").append(getString(R.string.sold));
        }
        return title.toString();
    }
}
