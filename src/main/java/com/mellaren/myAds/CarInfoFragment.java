/*
 * Lets a user fill in a car-for-sale ad, either blank or prefilled from an ad passed under the
 * "CAR" argument, and sends it as a create or update. Every dropdown view shows the chosen name as
 * its text and keeps the chosen lookup ID in its tag. The make, class and model lists cascade, so
 * each choice narrows the list below it. On finish, submitForm checks the tags and texts and
 * builds the request, then submitImage uploads each stored photo on a background thread and sends
 * the ad through the spice manager to CreateAdsResonse. Field values and the open dropdown are
 * saved to the bundle and restored in onActivityCreated.
 */
package com.mellaren.myAds;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.UserContactParams;
import com.mellaren.domain.network.request.UserContactRequest;
import com.mellaren.domain.network.request.createAd.AdsImage;
import com.mellaren.domain.network.request.createAd.CreateAdRequest;
import com.mellaren.domain.network.request.createAd.ImageRequest;
import com.mellaren.domain.network.request.createAd.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.AdsResponse;
import com.mellaren.domain.network.response.CarModel;
import com.mellaren.domain.network.response.City;
import com.mellaren.domain.network.response.Color;
import com.mellaren.domain.network.response.Cylinder;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.domain.network.response.FormModel;
import com.mellaren.domain.network.response.Fuel;
import com.mellaren.domain.network.response.GearType;
import com.mellaren.domain.network.response.ImportSource;
import com.mellaren.domain.network.response.InsideColor;
import com.mellaren.domain.network.response.Maker;
import com.mellaren.domain.network.response.SRoof;
import com.mellaren.domain.network.response.SeatType;
import com.mellaren.domain.network.response.Type;
import com.mellaren.domain.network.response.WheelDrife;
import com.mellaren.domain.network.response.Year;
import com.mellaren.domain.network.response.userContacts.UserContacts;
import com.mellaren.domain.network.response.userContacts.UserContactsResponse;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.AlertDialog;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.DropdownClickListener;
import com.mellaren.utils.NumberTextWatcher;
import com.mellaren.utils.Utils;
import com.mellaren.utils.ValueSelectedListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

/**
 * Builds its dropdowns from the DataStorage.saleCarsSettings lookup lists, which initForm and
 * initUpdate read directly, so those lists must already be loaded when onCreateView runs.
 */
public class CarInfoFragment extends UAEFragment {



    /**
     * Built by submitForm just before submitImage starts. The upload thread reads it only after
     * its image loop, so it must be set before that thread is started.
     */
    private CreateAdRequest request;
    /**
     * Free-text numeric fields. submitForm turns their text into ints with parseInt, which strips
     * grouping separators first, and an empty field counts as missing in checkFieldStatus.
     */
    private EditText price, mileage;
    /**
     * Dropdown fields: the text is what the user sees and the tag is the lookup ID that submitForm
     * sends. A tag of 0 or null means nothing is chosen, and checkFieldStatus marks that invalid.
     * After initUpdate the year tag holds a String; every other tag is an Integer, as the casts in
     * submitForm need.
     */
    private TextView comboMake, comboClass, comboModel, comboTrimType, comboYear, comboDTrain, comboBodyColor, comboInsideColor, comboGearType, comboSeatsType, comboNoCylinders, comboCity, comboFuel, comboImportSource, comboSRoof, comboSensors, comboCd, comboDvd, comboGps, comboBluetooth, comboCamera, comboWarranty, comboContact, comboContact2;
    /**
     * Labels of the fields above. checkFieldStatus paints each one green when its field is filled
     * and red otherwise, so the user sees what is still missing.
     */
    private TextView tClass, tBluetooth, tContact, tYear,tMileage, tFuel, tSeatsType, tGps, tContact2, tCylinders, tSensors, tInsideColor, tTrimType, tDtrain, tDvd, tMake, tCamera, tCd, tCity, tBcolor, tModel, tGtype, tWarranty, tSroof, tPrice, tImpotSource;
    /**
     * The ad being edited, read from the "CAR" argument, or null when a new ad is created. It
     * decides the record ID and sold flag sent by submitForm, and whether a successful save sets
     * DataStorage.listType to 1.
     */
    private DataList car;
    /**
     * Reset to false at the start of each submitImage run and set to true once any photo file is
     * found on disk.
     */
    private boolean hasImageUpdate;
    /**
     * Each dropdown listener is created once in initForm and keeps its own item list and selected
     * entry. initUpdate and restoreComboState call selectItemInDialog so the entry marked in a
     * dialog matches the ID in the view's tag.
     */
    private DropdownClickListener<Type> typeDropdownClickListener;
    private DropdownClickListener<Year> yearDropdownClickListener;
    private DropdownClickListener<ImportSource> importSourceDropdownClickListener;
    private DropdownClickListener<FormModel> dvdDropdownClickListener;
    private DropdownClickListener<FormModel> gpsDropdownClickListener;
    private DropdownClickListener<FormModel> modelDropdownClickListener;
    private DropdownClickListener<FormModel> classDropdownClickListener;
    private DropdownClickListener<Maker> makerDropdownClickListener;
    private DropdownClickListener<FormModel> cameraDropdownClickListener;
    private DropdownClickListener<FormModel> cdDropdownClickListener;
    private DropdownClickListener<FormModel> sensorsDropdownClickListener;
    private DropdownClickListener<FormModel> warrantyDropdownClickListener;
    private DropdownClickListener<SRoof> sRoofDropdownClickListener;
    private DropdownClickListener<FormModel> comboBluetoothDropdownClickListener;
    private DropdownClickListener<Fuel> fuelDropdownClickListener;
    private DropdownClickListener<City> cityDropdownClickListener;
    private DropdownClickListener<Cylinder> cylinderDropdownClickListener;
    private DropdownClickListener<SeatType> seatTypeDropdownClickListener;
    private DropdownClickListener<GearType> gearTypeDropdownClickListener;
    private DropdownClickListener<InsideColor> insideColorDropdownClickListener;
    private DropdownClickListener<Color> colorDropdownClickListener;
    private DropdownClickListener<WheelDrife> wheelDrifeDropdownClickListener;

    /**
     * Number of photo uploads started but not yet confirmed. submitImage increments it before each
     * POST and decrements it once a parsed reply arrives. A failed upload returns from the thread
     * without decrementing, so the count stays above zero afterwards.
     */
    private AtomicInteger counter = new AtomicInteger();

    /**
     * Options shared by the seven yes/no dropdowns, built in onCreateView with ID 0 for select, 1
     * for no and 2 for yes. submitForm treats a tag above 1 as true, which matches getBooleanId.
     */
    private ArrayList<FormModel> yesNoList;
    /**
     * Placeholder entry with ID 0 and the localized select text. It is put first in the class,
     * model, yes/no and contact lists. Picking it sets a tag of 0, which fails validation, so the
     * user cannot submit without a real choice.
     */
    private FormModel any = new FormModel(){
        @Override
        public Integer getID() {
            return 0;
        }

        @Override
        public String getName() {
            return getString(R.string.select);
        }

        @Override
        public Object getParentID() {
            return null;
        }
    };

    /**
     * Year-typed counterpart of any, with ID 0 and the select text.
     */
    private Year anyYear = new Year(){
        @Override
        public Integer getID() {
            return 0;
        }

        @Override
        public String getName() {
            return getString(R.string.select);
        }

        @Override
        public Object getParentID() {
            return null;
        }
    };

    /**
     * Listener for one upload reply. On success it stores the reply's temp folder path and time
     * code in the fields the next upload reads, and it decrements counter. Success and failure
     * both count down the latch it was given.
     */
    private class UploadAdsFileResonse implements PendingRequestListener<AdsResponse> {


        /**
         * Latch counted down once for each success or failure reply.
         */
        private CountDownLatch countDownLatch;

        public UploadAdsFileResonse(CountDownLatch countDownLatch){
               this.countDownLatch = countDownLatch;
        }

        @Override
        public void onRequestNotFound() {
            // A lost request still closes the progress dialog and takes this upload off counter.
            getDialog().dismiss();
            counter.decrementAndGet();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            countDownLatch.countDown();
            getDialog().dismiss();
            counter.decrementAndGet();
        }

        @Override
        public void onRequestSuccess(AdsResponse adsResponse) {
            countDownLatch.countDown();
            getDialog().dismiss();
            // A null reply shows the general error and leaves tempFolderPath, timeCode and counter
            // unchanged.
            if(adsResponse == null){
                showErrorMessage(R.string.general_error_message);
            }else{
                tempFolderPath = adsResponse.getTempFolderPath();
                timeCode = adsResponse.getTimeCode();
                counter.decrementAndGet();
                Utils.log("Current counter: " + counter.get());
            }
        }
    }

    /**
     * Handles the reply to the InsertUpdateDeleteAds call made at the end of submitImage. It
     * closes the dialog, releases the orientation lock set before the uploads, and on success
     * leaves the form.
     */
    private class CreateAdsResonse implements PendingRequestListener<AdsResponse> {

        @Override
        public void onRequestNotFound() {
            getDialog().dismiss();
            showErrorMessage(R.string.general_error_message);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            getDialog().dismiss();
            showErrorMessage(R.string.general_error_message);
            // submitImage locked the orientation before uploading; it is released here so the
            // screen can rotate again.
            if(getContentHolderActivity() != null) {
                getContentHolderActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        @Override
        public void onRequestSuccess(AdsResponse adsResponse) {
            // The whole success path runs only while the fragment still has its host activity,
            // because it changes that activity's orientation and back stack.
            if(getContentHolderActivity() != null) {
                getContentHolderActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                getDialog().dismiss();

                 // The server reports failure with a negative result ID, and that is handled the
                 // same way as a missing reply.
                 if(adsResponse == null || adsResponse.getResID() < 0){
                    showErrorMessage(R.string.general_error_message);
                }else{
                    // A newly created ad sets the shared list type to 1, the value that
                    // onCreateView shows under the pending title. An edited ad keeps its list
                    // type.
                    if(car == null){
                        DataStorage.listType = 1;
                    }
                    // The screen is left only after the OK image finishes fading: the back stack
                    // is popped and then back is pressed on the host activity.
                    showFadeOkImage(new FadeOkEndListener() {
                         @Override
                         public void onEnd() {
                             getContentHolderActivity().getSupportFragmentManager().popBackStack();
                             getContentHolderActivity().onBackPressed();
                         }
                     });
                }
            }
        }
    }


    /**
     * Shared cancel-icon listener given to every tracked dropdown. Clearing dialogOpen means that
     * a dropdown closed without a choice is not reopened by restoreComboState after a
     * configuration change.
     */
    DropdownClickListener.IconCancelClickListener noOpenDialogListener = new DropdownClickListener.IconCancelClickListener() {
        @Override
        public void onIconClick() {
            Utils.log("Clicked close");
            dialogOpen = null;
        }
    };


    /**
     * Identifier of the dropdown whose dialog is open, such as "comboMake", or null. It is set by
     * the icon listener from addOpenCloseClickListener, cleared by every selection and by
     * noOpenDialogListener, and saved under "DIALOG_OPEN".
     */
    private String dialogOpen;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the form, finds every view, wires the buttons, builds the dropdowns through
        // initForm and, when an ad is passed in, prefills it. The order matters: yesNoList must
        // exist before initForm, and initForm must run before initUpdate, which uses the listeners
        // it creates.
        View rootView = inflater.inflate(R.layout.fragment_car_info, container, false);
        // Rebuilt each time the view is created. Its entries call getString when asked for a name,
        // so they follow the current locale.
        yesNoList = new ArrayList<>();
        yesNoList.add(any);
        yesNoList.add(new FormModel() {
            @Override
            public Integer getID() {
                return 1;
            }

            @Override
            public String getName() {
                return getString(R.string.no);
            }

            @Override
            public Object getParentID() {
                return null;
            }
        });

        yesNoList.add(new FormModel() {
            @Override
            public Integer getID() {
                return 2;
            }

            @Override
            public String getName() {
                return getString(R.string.yes);
            }

            @Override
            public Object getParentID() {
                return null;
            }
        });

        // Page title, changed below only when an existing ad is edited.
        TextView title = (TextView)rootView.findViewById(R.id.page_title);

        comboMake = (TextView) rootView.findViewById(R.id.comboMake);
        comboClass = (TextView) rootView.findViewById(R.id.comboClass);
        comboModel = (TextView) rootView.findViewById(R.id.comboModel);
        comboTrimType = (TextView) rootView.findViewById(R.id.trimType);
        comboYear = (TextView) rootView.findViewById(R.id.year);
        price = (EditText) rootView.findViewById(R.id.price);
        mileage = (EditText) rootView.findViewById(R.id.mileage);
        Utils.setEditTextProperties(price);
        Utils.setEditTextProperties(mileage);
        comboDTrain = (TextView) rootView.findViewById(R.id.driveTrain);
        comboBodyColor = (TextView) rootView.findViewById(R.id.bodyColor);
        comboInsideColor = (TextView) rootView.findViewById(R.id.insideColor);
        comboGearType = (TextView) rootView.findViewById(R.id.gearType);
        comboSeatsType = (TextView) rootView.findViewById(R.id.seatsType);
        comboNoCylinders = (TextView) rootView.findViewById(R.id.noCylinders);
        comboCity = (TextView) rootView.findViewById(R.id.city);
        comboFuel = (TextView) rootView.findViewById(R.id.fuel);
        comboImportSource = (TextView) rootView.findViewById(R.id.importSource);
        comboSRoof = (TextView) rootView.findViewById(R.id.s_roof);
        comboSensors = (TextView) rootView.findViewById(R.id.sensors);
        comboCd = (TextView) rootView.findViewById(R.id.cd);
        comboDvd = (TextView) rootView.findViewById(R.id.dvd);
        comboGps = (TextView) rootView.findViewById(R.id.gps);
        comboBluetooth = (TextView) rootView.findViewById(R.id.bluetooth);
        comboCamera = (TextView) rootView.findViewById(R.id.camera);
        comboWarranty = (TextView) rootView.findViewById(R.id.warranty);
        comboContact = (TextView) rootView.findViewById(R.id.contact);
        comboContact2 = (TextView) rootView.findViewById(R.id.contact_2);



        // Showroom users have no contact dropdowns. The fields and their labels are hidden,
        // checkFormStatus lets the contact pass, and submitForm sends the seller ID instead.
        if(MellaRenApplication.getAplication().isShowRoomUser()){
            comboContact.setVisibility(View.GONE);
            comboContact2.setVisibility(View.GONE);
            rootView.findViewById(R.id.tContact).setVisibility(View.GONE);
            rootView.findViewById(R.id.tContact2).setVisibility(View.GONE);
        }

        tYear = (TextView) rootView.findViewById(R.id.tYear);
        tBluetooth = (TextView) rootView.findViewById(R.id.tBluetooth);
        tMake = (TextView) rootView.findViewById(R.id.tMake);
        tCamera = (TextView) rootView.findViewById(R.id.tCamera);
        tCd = (TextView) rootView.findViewById(R.id.tCd);
        tCity = (TextView) rootView.findViewById(R.id.tCity);
        tBcolor = (TextView) rootView.findViewById(R.id.tBColor);
        tClass = (TextView) rootView.findViewById(R.id.tClass);
        tModel = (TextView) rootView.findViewById(R.id.tModel);
        tGtype = (TextView) rootView.findViewById(R.id.tGType);
        tWarranty = (TextView) rootView.findViewById(R.id.tWarranty);
        tSroof = (TextView) rootView.findViewById(R.id.tSRoof);
        tPrice = (TextView) rootView.findViewById(R.id.tPrice);
        tImpotSource = (TextView) rootView.findViewById(R.id.tImporSource);
        tMileage = (TextView) rootView.findViewById(R.id.tMileage);
        tFuel = (TextView) rootView.findViewById(R.id.tFuel);
        tSeatsType = (TextView) rootView.findViewById(R.id.tSType);
        tContact = (TextView) rootView.findViewById(R.id.tContact);
        tContact2 = (TextView) rootView.findViewById(R.id.tContact2);
        tGps = (TextView) rootView.findViewById(R.id.tGps);
        tCylinders = (TextView) rootView.findViewById(R.id.tNoCylinders);
        tSensors = (TextView) rootView.findViewById(R.id.tSensors);
        tInsideColor = (TextView) rootView.findViewById(R.id.tInsideColor);
        tTrimType = (TextView) rootView.findViewById(R.id.tTrimType);
        tDtrain = (TextView) rootView.findViewById(R.id.tDTrain);
        tDvd = (TextView) rootView.findViewById(R.id.tDvd);

        price.addTextChangedListener(new NumberTextWatcher(price));
        mileage.addTextChangedListener(new NumberTextWatcher(mileage));
        // Cancel pops the fragment back stack and then presses back, while the previous button
        // only presses back.
        rootView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().onBackPressed();

            }
        });

        rootView.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Finish validates and submits; nothing is sent while a mandatory field is empty.
        rootView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });


        // initForm runs before the arguments are read because initUpdate selects entries in the
        // listeners it creates.
        initForm();
        Bundle params = getArguments();
        if(params != null){
            // An ad passed under "CAR" switches the form into edit mode; without one the form
            // stays blank for a new ad.
            car = params.getParcelable("CAR");
            if(car != null) {
                // The shared list type picks the title: 1 is pending, which also shows the delete
                // button, 2 is online and 3 is expired. Any other value keeps the layout's title.
                switch (DataStorage.listType){
                    case 1: title.setText(R.string.pending);
                        showDeleteButton(rootView);
                        break;
                    case 2: title.setText(R.string.online);
                        break;
                    case 3: title.setText(R.string.expired);
                        break;
                }
                initUpdate();
            }
        }

        return rootView;
    }


    /**
     * Leaving the form switches the top banner back to the main one; onResume switches it to the
     * secondary one while the form is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(contentHolderActivity.getTopBannerFragment() != null){
            contentHolderActivity.getTopBannerFragment().loadMainBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(contentHolderActivity.getTopBannerFragment() != null){
            contentHolderActivity.getTopBannerFragment().loadSecondaryBanner();
        }
    }


    /**
     * Copies the ad being edited into the form. Names stored as codes are looked up with getMatch,
     * and yes/no strings go through adaptBooleanValues and getBooleanId. The class and model lists
     * are filtered the same way the selection handlers filter them, so their dialogs show only
     * entries under the ad's make and class.
     */
    private void initUpdate(){
        // Make, class and model take both their name and their ID straight from the ad.
        comboMake.setText(car.getMakeName().trim());
        comboMake.setTag(car.getMakeID());

        comboClass.setText(car.getClassName().trim());
        comboClass.setTag(car.getClassID());
        comboModel.setText(car.getModelName().trim());
        comboModel.setTag(car.getModelID());

        // Marks the ad's make in the make dialog so it opens on the current choice.
        makerDropdownClickListener.selectItemInDialog(car.getMakeID());

        // Keeps the classes whose parent ID equals the ad's make ID, listed after select. For make
        // 5, only classes with parent 5 are listed, and a make ID of 0 leaves just select.
        List<FormModel> filteredClasses = new ArrayList<>();
        filteredClasses.add(any);
        for (com.mellaren.domain.network.response.Class clazz : DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses()) {
            if(clazz.getParentID().equals(car.getMakeID()) && car.getMakeID() != 0){
                filteredClasses.add(clazz);
            }
        }
        classDropdownClickListener.setItems(filteredClasses);
        classDropdownClickListener.selectItemInDialog(car.getClassID());


        // Models are filtered the same way by the ad's class ID, and the ad's model is then marked
        // in the model dialog.
        List<FormModel> filteredModels = new ArrayList<>();
        filteredModels.add(any);
        for (CarModel model : DataStorage.saleCarsSettings.getSaleCarsLookupData().getCarModels()) {
            if(model.getParentID().equals(car.getClassID()) && car.getClassID() != 0){
                filteredModels.add(model);
            }
        }
        modelDropdownClickListener.setItems(filteredModels);
        modelDropdownClickListener.selectItemInDialog(car.getModelID());

        // The year tag is the year text itself, a String. checkFieldStatus parses such tags, so
        // "2015" counts as 2015 and passes, and submitForm reads the year from the text anyway.
        comboYear.setText(car.getYear().trim());
        comboYear.setTag(car.getYear());


        // Price is trimmed but mileage is copied as it is.
        price.setText(car.getPrice().trim());
        mileage.setText(car.getMileage());

        // Trim type and drive train are stored as numeric IDs, and their names come from getMatch
        // over the lookup list. An ID with no match shows empty text while the tag still carries
        // the ID.
        comboTrimType.setText(getMatch(String.valueOf(car.getTypeID()), DataStorage.saleCarsSettings.getSaleCarsLookupData().getTypes()));
        comboTrimType.setTag(car.getTypeID());

        comboDTrain.setText(getMatch(String.valueOf(car.getWheelDriveID()), DataStorage.saleCarsSettings.getSaleCarsLookupData().getWheelDrives()));
        comboDTrain.setTag(car.getWheelDriveID());

        comboBodyColor.setText(car.getBodyColor().trim());
        comboBodyColor.setTag(car.getColorID());

        comboInsideColor.setText(car.getInsideColor().trim());
        comboInsideColor.setTag(car.getInsideColorID());

        // Gear type, seat type, cylinders, fuel, import source and roof arrive as strings. Each
        // must hold an integer for the Integer.parseInt call that sets its tag.
        comboGearType.setText(getMatch(car.getGearType(), DataStorage.saleCarsSettings.getSaleCarsLookupData().getGearTypes()));
        comboGearType.setTag(Integer.parseInt(car.getGearType()));

        comboSeatsType.setText(getMatch(car.getSeatType(), DataStorage.saleCarsSettings.getSaleCarsLookupData().getSeatTypes()));
        comboSeatsType.setTag(Integer.parseInt(car.getSeatType()));

        // Cylinders shows the ad's own text rather than a name from a lookup list.
        comboNoCylinders.setText(car.getCylinders().trim());
        comboNoCylinders.setTag(Integer.parseInt(car.getCylinders()));

        comboCity.setText(car.getCity().trim());
        comboCity.setTag(car.getCityID());

        comboFuel.setText(getMatch(car.getFuel(), DataStorage.saleCarsSettings.getSaleCarsLookupData().getFuels()));
        comboFuel.setTag( Integer.parseInt(car.getFuel()));

        comboImportSource.setText(getMatch(car.getImportSource(), DataStorage.saleCarsSettings.getSaleCarsLookupData().getImportSources()));
        comboImportSource.setTag(Integer.parseInt(car.getImportSource()));

        comboSRoof.setText(getMatch(car.getSRoof(), DataStorage.saleCarsSettings.getSaleCarsLookupData().getSRoofs()));
        comboSRoof.setTag( Integer.parseInt(car.getSRoof()));

        // For the yes/no fields, "true" in any case shows yes with ID 2, and anything else, null
        // included, shows no with ID 1. So these fields always pass validation after a prefill.
        comboSensors.setText(adaptBooleanValues(car.getSensors()));
        comboSensors.setTag(getBooleanId(car.getSensors()));

        comboCd.setText(adaptBooleanValues(car.getCD()));
        comboCd.setTag(getBooleanId(car.getCD()));

        comboDvd.setText(adaptBooleanValues(car.getDVD()));
        comboDvd.setTag( getBooleanId(car.getDVD()));

        comboGps.setText(adaptBooleanValues(car.getGPS()));
        comboGps.setTag(getBooleanId(car.getGPS()));

        comboBluetooth.setText(adaptBooleanValues(car.getBluetooth()));
        comboBluetooth.setTag(getBooleanId(car.getBluetooth()));

        comboCamera.setText(adaptBooleanValues(car.getCamera()));
        comboCamera.setTag( getBooleanId(car.getCamera()));

        comboWarranty.setText(adaptBooleanValues(car.getWarranty()));
        comboWarranty.setTag(getBooleanId(car.getWarranty()));

        // Contacts are prefilled only for users who are not showroom users; for showroom users
        // these fields are hidden.
        if(!MellaRenApplication.getAplication().isShowRoomUser()) {
            comboContact.setText(car.getSellerContact1());
            // Contact 1 is tagged 1 whatever its text, so it passes validation even when the ad's
            // first contact is empty.
            comboContact.setTag(1);
            // A null or empty second contact shows the select text, and its tag 0 makes
            // submitForm send null for contact 2. A second contact from the ad is tagged 1 and
            // sent as it is, unless another value is picked from the dropdown.
            if (car.getSellerContact2() == null || "".equals(car.getSellerContact2())) {
                comboContact2.setText(R.string.select);
                comboContact2.setTag(0);
            } else {
                comboContact2.setText(car.getSellerContact2());
                comboContact2.setTag(1);
            }
        }

        // Colors every label for the prefilled values; the returned validity is not needed here.
        checkFormStatus();

    }

    /**
     * Maps a stored boolean string to a yesNoList ID: "TRUE" or "true" gives 2, and anything else,
     * null included, gives 1.
     */
    private int getBooleanId(String val){
        return "true".equalsIgnoreCase(val)? 2 : 1;
    }
    /**
     * Returns a string resource ID; setText with an int resolves it to the localized yes or no.
     */
    private int adaptBooleanValues(String val){
        return "true".equalsIgnoreCase(val)? R.string.yes : R.string.no;
    }
    /**
     * Returns the trimmed name of the first list entry whose ID, as text, equals id ignoring case.
     * For id "3" and entries with IDs 1, 3 and 7, the second entry's name is returned. A null id
     * or no match returns an empty string. Every entry is logged while scanning, and the raw List
     * lets one method serve each lookup type through the FormModel cast.
     */
    private String getMatch(String id, List list){
        Utils.log("Find match for id:" + id);
        for (int i = 0; i < list.size(); i++) {
            FormModel item = (FormModel) list.get(i);
            Utils.log(item.getID() + " " + item.getName().trim());
            if(id != null && id.equalsIgnoreCase(String.valueOf(item.getID()))){
                return item.getName().trim();
            }
        }
        return "";
    }


    /**
     * Validates the form. Only when every mandatory field is set does it build the request from
     * view tags and texts, store it in request, show the upload dialog and start submitImage. The
     * ad itself is sent only after the photos.
     */
    private void submitForm(){

         if(checkFormStatus()){
             boolean isSold = false;
             // A new ad is sent with record ID -1 and not sold. That -1 also selects list type 0
             // below and is passed to each uploaded image.
             Integer id = -1;
             if(car != null){
                 id = car.getRecordID();
                 isSold = car.getIsSOLD();
             }

             // The year is parsed from the text, not the tag, so its text must be a plain integer.
             // Each yes/no field is true when its tag is 2, the yes entry's ID. Price and mileage
             // go through this class's parseInt. Every cast assumes an Integer tag, which all
             // dropdown selections set.
             SearchCriteriaForSaleCars searchCriteriaForSaleCars = new SearchCriteriaForSaleCars()
                     .withYear(Integer.parseInt(comboYear.getText().toString()))
                     .withListType(id == -1 ? 0 : DataStorage.listType)
                     .withBluetooth((Integer)comboBluetooth.getTag() > 1)
                     .withMakeID((Integer) comboMake.getTag())
                     .withCamera((Integer) comboCamera.getTag()  > 1)
                     .withCD( (Integer) comboCd.getTag() > 1)
                     .withCityID((Integer) comboCity.getTag())
                     .withUserName(MellaRenApplication.getAplication().getLoginData().getEmailUserName())
                     .withBody((Integer) comboBodyColor.getTag())
                     .withRecID(id)
                     .withSold(isSold)
                     .withPageNo(0)
                     .withClassID((Integer) comboClass.getTag())
                     .withModelID((Integer) comboModel.getTag())
                     .withGearType((Integer)comboGearType.getTag())
                     .withWarranty((Integer) comboWarranty.getTag() > 1)
                     .withSlideRoof((Integer)comboSRoof.getTag())
                     .withPrice(parseInt(price.getText().toString()))
                     .withImportSource((Integer) comboImportSource.getTag())
                     .withMileage(parseInt(mileage.getText().toString()))
                     .withFuel((Integer) comboFuel.getTag())
                     .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID())
                     .withSeatType((Integer) comboSeatsType.getTag())
                     .withGPS((Integer)comboGps.getTag() > 1)
                     .withCylinderCount((Integer)comboNoCylinders.getTag())
                     .withSensors((Integer)comboSensors.getTag() > 1)
                     .withOrderBy(0)
                     .withInsideInteriorColor((Integer) comboInsideColor.getTag())
                     .withSubmitType("0")
                     .withCarType((Integer)comboTrimType.getTag())
                     .withPageNo(0)
                     .withIsShowRoomAd(MellaRenApplication.getAplication().isShowRoomUser())
                     .withWheelDrive((Integer)comboDTrain.getTag())
                     .withDVD((Integer) comboDvd.getTag() > 1)
                     .withPageSize(0)

             ;

             // A resubmitted rejected ad keeps its old comment with " - updated" appended.
             if(car != null && car.getSubmitType() == DataStorage.REJECTED){
                 searchCriteriaForSaleCars.setComment(car.getComment() + " - updated");
                 searchCriteriaForSaleCars.setSubmitType("0");
             }

             // Contact 1 is sent as its displayed text. Contact 2 is sent as text only when its
             // tag is neither null nor 0, so leaving it on select sends null.
             if(!MellaRenApplication.getAplication().isShowRoomUser()){
                 searchCriteriaForSaleCars.withContact(comboContact.getText().toString())
                         .withContact2(comboContact2.getTag() == null || (((int)comboContact2.getTag() == 0)) ? null : comboContact2.getText().toString());
             } else {
                 // Showroom ads carry the seller ID from the login data instead of contacts.
                 searchCriteriaForSaleCars.setIsShowRoomAd(true);
                 searchCriteriaForSaleCars.setSellerID(MellaRenApplication.getAplication().getLoginData().getSellerID());
             }

             // Kept in the field so the upload thread can attach the temp folder path and send the
             // ad after the photos.
             request = new CreateAdRequest()
                     .withModeOfLanguage(MellaRenApplication.language)
                     .withSearchCriteriaForSaleCars(searchCriteriaForSaleCars);

             // The dialog is shown here on the UI thread. The upload thread shows and dismisses it
             // again around each photo.
             getDialog().show(R.string.uploading_images);
             submitImage(id);
         } else {
             showErrorMessage(R.string.enter_mandatory_fields);
         }

    }

    /**
     * Checks every mandatory field and colors its label. The single & evaluates every check even
     * after one fails, so all labels are recolored in one pass, where && would stop at the first
     * failure. Contact 1 is still checked and colored for showroom users, but the || lets them
     * pass. Contact 2 is optional, so its label is always green.
     */
    private boolean checkFormStatus(){
        tContact2.setTextColor(android.graphics.Color.GREEN);

        return checkFieldStatus(comboYear, tYear) &
               checkFieldStatus(comboBluetooth, tBluetooth) &
               checkFieldStatus(comboMake, tMake) &
               checkFieldStatus(comboCamera, tCamera) &
               checkFieldStatus(comboCd, tCd) &
               checkFieldStatus(comboCity, tCity) &
               checkFieldStatus(comboBodyColor, tBcolor) &
               checkFieldStatus(comboClass, tClass) &
               checkFieldStatus(comboModel, tModel) &
               checkFieldStatus(comboGearType, tGtype) &
               checkFieldStatus(comboWarranty, tWarranty) &
               checkFieldStatus(comboSRoof, tSroof) &
               checkFieldStatus(price, tPrice) &
               checkFieldStatus(comboImportSource, tImpotSource) &
               checkFieldStatus(mileage, tMileage) &
               checkFieldStatus(comboFuel, tFuel) &
               checkFieldStatus(comboSeatsType, tSeatsType) &
               checkFieldStatus(comboGps, tGps) &
               checkFieldStatus(comboNoCylinders, tCylinders) &
               checkFieldStatus(comboSensors, tSensors) &
               checkFieldStatus(comboInsideColor, tInsideColor) &
               checkFieldStatus(comboTrimType, tTrimType) &
               checkFieldStatus(comboDTrain, tDtrain) &
               checkFieldStatus(comboDvd, tDvd) &
               (checkFieldStatus(comboContact, tContact) || MellaRenApplication.getAplication().isShowRoomUser());
    }

    /**
     * A text field is valid when it holds any text. Any other view is valid when its tag is a
     * positive number. A String tag is parsed, so "2015" gives 2015; an Integer tag is used as it
     * is; null counts as 0. A tag of 0 from a select entry paints the label red and returns false,
     * and a String tag that isn't an integer makes Integer.parseInt throw NumberFormatException.
     */
    private boolean checkFieldStatus(View field, TextView title){

        boolean valid;
        Utils.log("Filed: {}  tag: {}", title.getText(), field.getTag());
        if(field instanceof EditText){
            EditText edit = (EditText)field;
            if(edit.getText().length() > 0){
                title.setTextColor(android.graphics.Color.GREEN);
                valid = true;
            } else {
                title.setTextColor(android.graphics.Color.RED);
                valid =  false;
            }
        } else {
            int tagVal;
            if(field.getTag() instanceof String){
                tagVal = Integer.parseInt(String.valueOf(field.getTag()));
            } else {
                tagVal =  field.getTag() != null ? (Integer)field.getTag() : 0;
            }
           if(field.getTag() != null && tagVal > 0){
               title.setTextColor(android.graphics.Color.GREEN);
               valid = true;
            }else {
               title.setTextColor(android.graphics.Color.RED);
               valid = false;
            }
        }
        return valid;
    }

    /**
     * Turns displayed number text into an int, and null or empty text gives 0. Commas and the
     * Arabic thousands separator are removed and Arabic-Indic digits are mapped to ASCII digits,
     * so "12,500" and "١٢٬٥٠٠" both give 12500. Any other character, or a value beyond the int
     * range, makes Integer.parseInt throw NumberFormatException.
     */
    private int parseInt(String value) {
        return value != null && !"".equals(value) ?  Integer.parseInt(value.replaceAll("\\,","")
                .replaceAll("٬","")
                .replaceAll("٠","0")
                .replaceAll("١","1")
                .replaceAll("٢","2")
                .replaceAll("٣","3")
                .replaceAll("٤","4")
                .replaceAll("٥","5")
                .replaceAll("٦","6")
                .replaceAll("٧","7")
                .replaceAll("٨","8")
                .replaceAll("٩","9")) : 0;
    }


    /**
     * Upload state handed from one photo to the next. Each successful reply replaces both values,
     * the next upload passes them to Utils.createAdsImage, and the last tempFolderPath goes into
     * the ad. Both start empty and keep their values across later submits from the same fragment.
     */
    private String tempFolderPath = "";
    private String timeCode = "";
    /**
     * Uploads the stored photos and then sends the ad, all on a new thread so the network calls
     * stay off the UI thread. Dialog changes inside it are posted with runOnUiThread.
     */
    private void submitImage(final Integer recordID){
        hasImageUpdate = false;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The screen stays in its current orientation family while uploading, and
                // CreateAdsResonse sets it back to unspecified.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                String fileName = null;
                String fileNameT = null;
                String fileNameL = null;
                String imageName = null;
                // Six photo slots in a fixed order. Each slot has a base file, a T file and an L
                // file named after the slot, plus a one-letter image name that is passed to the
                // server as it is.
                for (int i = 0; i < 6; i++) {
                    switch (i) {
                        case 0:
                            fileName = "front" + ".jpg";
                            fileNameT = "frontT" + ".jpg";
                            fileNameL = "frontL" + ".jpg";
                            imageName = "F";
                            break;
                        case 1:
                            fileName = "inside1" + ".jpg";
                            fileNameT = "inside1T" + ".jpg";
                            fileNameL = "inside1L" + ".jpg";
                            imageName = "O";
                            break;
                        case 2:
                            fileName = "inside2" + ".jpg";
                            fileNameT = "inside2T" + ".jpg";
                            fileNameL = "inside2L" + ".jpg";
                            imageName = "I";
                            break;
                        case 3:
                            fileName = "rear" + ".jpg";
                            fileNameT = "rearT" + ".jpg";
                            fileNameL = "rearL" + ".jpg";
                            imageName = "C";
                            break;
                        case 4:
                            fileName = "side1" + ".jpg";
                            fileNameT = "side1T" + ".jpg";
                            fileNameL = "side1L" + ".jpg";
                            imageName = "B";
                            break;
                        case 5:
                            fileName = "side2" + ".jpg";
                            fileNameT = "side2T" + ".jpg";
                            fileNameL = "side2L" + ".jpg";
                            imageName = "S";
                            break;
                    }
                    // Only the base file's presence in the app's internal files directory is
                    // checked. When it exists, all three sizes are sent; a missing slot is skipped
                    // without a request.
                    File outputFile = new File(getActivity().getFilesDir(),
                            fileName);
                    if (outputFile.exists()) {
                        hasImageUpdate = true;
                        // The thumbnail, normal and large entries for the same slot go in one
                        // request, each built with the current tempFolderPath and timeCode.
                        List<AdsImage> images = new ArrayList();
                        images.add(Utils.createAdsImage(fileNameT, imageName, recordID, ImageType.Thumbnail,
                                getActivity(), tempFolderPath, timeCode)); //Thumbnail
                        images.add(Utils.createAdsImage(fileName, imageName, recordID, ImageType.Normal,
                                getActivity(), tempFolderPath, timeCode));
                        images.add(Utils.createAdsImage(fileNameL, imageName, recordID, ImageType.Large,
                                getActivity(), tempFolderPath, timeCode));

                        // This code runs on the background thread, so the dialog is reopened
                        // through the UI thread; the previous upload's reply dismissed it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDialog().show(R.string.uploading_images);
                            }
                        });

                        ImageRequest imageRequest = new ImageRequest();
                        imageRequest.setAdsImages(images);

                        // Counted before the request so that the count includes uploads still in
                        // flight.
                        Utils.log("Increment counter:" +  counter.incrementAndGet());

                        HttpURLConnection urlConnection = null;
                        // POSTs the image request as JSON and reads the whole reply as a UTF-8
                        // string. The timeouts are configured in seconds and converted to the
                        // milliseconds that HttpURLConnection expects.
                        try {
                            URL url = new URL("https://upload.autoads.example:444/AdService.svc/UploadFile");
                            String response = null;
                            Gson gson = new Gson();
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setReadTimeout(MellaRenApplication.READ_TIMEOUT * 1000);
                            urlConnection.setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT * 1000);
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);
                            urlConnection.setRequestProperty("Content-Type",
                                    "application/json");
                            urlConnection.connect();

                            Utils.log(url.toString());
                            if (imageRequest != null) {
                                String payload = gson.toJson(imageRequest);
                                Utils.log("Payload: " + payload);
                                OutputStream outputStream = urlConnection.getOutputStream();
                                try {
                                    outputStream.write((payload).getBytes());
                                } finally {
                                    if (outputStream != null)
                                        outputStream.close();
                                }
                            }
                            InputStream in = null;
                            try {
                                in = urlConnection.getInputStream();
                                response = IOUtils.toString(in, "UTF-8");
                                Utils.log("Upload image Response: " + response);


                                // Gson maps the reply text onto AdsResponse. The dialog is
                                // dismissed after each photo and shown again by the next one.
                                final AdsResponse adsResponse = gson.fromJson(response, AdsResponse.class);
                                getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       getDialog().dismiss();
                                   }
                               });

                                // Gson returns null for an empty body. In that case an error is
                                // shown, the counter stays incremented and the ad is not sent.
                                // Either way the dialog has already been dismissed.
                                if (adsResponse == null) {
                                    showErrorMessage(R.string.general_error_message);
                                    getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    return;
                                } else {
                                    // The reply's folder and time code replace the current ones,
                                    // so the next slot and the final ad use them.
                                    tempFolderPath = adsResponse.getTempFolderPath();
                                    timeCode = adsResponse.getTimeCode();
                                    counter.decrementAndGet();
                                    Utils.log("Current counter: " + counter.get());
                                }

                            } finally {
                                if (in != null)
                                    in.close();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDialog().dismiss();
                                }
                            });
                            // A failed upload is told, and the ad is not sent without its picture.
                            showErrorMessage(R.string.general_error_message);
                            getContentHolderActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            return;
                        }finally {
                            // The connection is released in every case, including the early
                            // returns above.
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                }

                // This request is the CreateAdRequest field built in submitForm. The last temp
                // folder path reported by the uploads is attached to the ad before it is sent.
                request.getSearchCriteriaForSaleCars().setTempFolderPath(tempFolderPath);
                // Runs after the loop when no image existed or every upload succeeded. A failed
                // upload ends the thread above, so the ad is not sent.
                getSpiceManager().execute(new GenericRequest("InsertUpdateDeleteAds", request, AdsResponse.class),
                        new CreateAdsResonse());
            }
        });

        // submitImage returns at once. The form stays on screen with the dialog until
        // CreateAdsResonse or an error closes it.
        thread.start();
    }




    /**
     * Creates one dropdown listener per field and attaches it to its view. Every selection writes
     * the trimmed name to the view's text and the ID to its tag, and clears dialogOpen. Make and
     * class selections also rebuild the list of the level below and reset its choice, because an
     * old class or model may not belong to the new parent. Contacts are loaded only for users who
     * are not showroom users.
     */
    private void initForm(){
        // Makes come straight from the shared lookup list.
        makerDropdownClickListener = new DropdownClickListener(getContext(), R.string.make, DataStorage.saleCarsSettings.getSaleCarsLookupData().getMakers(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                String name = selected.getName().trim();
                // An entry with ID 0 shows the select text instead of its own name.
                if(selected.getID() == 0){
                    name =  getActivity().getString(R.string.select);
                }
                comboMake.setText(name);
                comboMake.setTag(selected.getID());

                // A new make resets class and model to select with tag 0, so the form stays
                // invalid until both are chosen again.
                comboClass.setText(R.string.select);
                comboClass.setTag(0);
                comboModel.setText(R.string.select);
                comboModel.setTag(0);
                dialogOpen = null;
                // Classes whose parent ID equals the new make's ID are listed after select;
                // picking make ID 0 leaves only select.
                List<FormModel> filteredClasses = new ArrayList<>();
                filteredClasses.add(any);
                for (com.mellaren.domain.network.response.Class clazz : DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses()) {
                    if(clazz.getParentID().equals(selected.getID()) && selected.getID() != 0){
                        filteredClasses.add(clazz);
                    }
                }
                classDropdownClickListener.setItems(filteredClasses);
                comboClass.setOnClickListener(classDropdownClickListener);
                // The model list shrinks to just select until a class is chosen.
                List<FormModel> models = new ArrayList<>();
                models.add(any);
                modelDropdownClickListener.setItems(models);
                comboModel.setOnClickListener(modelDropdownClickListener);
            }
        });
        // The identifier matches the key that saveComboState and restoreComboState use, so an open
        // make dialog can be reopened after the state is restored.
        addOpenCloseClickListener(makerDropdownClickListener, "comboMake");
        comboMake.setOnClickListener(makerDropdownClickListener );




        // Classes start with only select and are filled in when a make is chosen or restored.
        List<FormModel> classes = new ArrayList<>();
        classes.add(any);
        // A class choice resets the model and lists only the models whose parent ID equals the
        // chosen class ID.
        classDropdownClickListener = new DropdownClickListener(getContext(), R.string.clazz, classes, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboClass.setText(selected.getName().trim());
                comboClass.setTag(selected.getID());
                comboModel.setText(R.string.select);
                comboModel.setTag(0);
                dialogOpen = null;
                List<FormModel> filteredModels = new ArrayList<>();
                filteredModels.add(any);
                for (CarModel model : DataStorage.saleCarsSettings.getSaleCarsLookupData().getCarModels()) {
                    if(model.getParentID().equals(selected.getID()) && selected.getID() != 0){
                        filteredModels.add(model);
                    }
                }
                modelDropdownClickListener.setItems(filteredModels);

                comboModel.setOnClickListener(modelDropdownClickListener);


            }
        });
        addOpenCloseClickListener(classDropdownClickListener, "comboClass");
        comboClass.setOnClickListener(classDropdownClickListener);


        // Models start with only select, as classes do.
        List<FormModel> models = new ArrayList<>();
        models.add(any);
        modelDropdownClickListener = new DropdownClickListener(getContext(), R.string.model, models, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboModel.setText(selected.getName().trim());
                comboModel.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(modelDropdownClickListener, "comboModel");
        comboModel.setOnClickListener(modelDropdownClickListener);


        // Sorts the shared DataStorage year list in place, newest first, so 2019 comes before
        // 2015. The order persists for every other reader of that list. A name that isn't an
        // integer sorts after the numbers.
        Collections.sort(DataStorage.saleCarsSettings.getSaleCarsLookupData().getYears(), new Comparator<Year>() {
            @Override
            public int compare(Year o1, Year o2) {
                // Starts at 1 and is replaced in both branches.
                int result = 1;
                try {
                    int l = Integer.parseInt(o1.getName().trim());
                    int r = Integer.parseInt(o2.getName().trim());
                    // Equal years give 0. For 2015 against 2019 the result is 1, so 2015 moves
                    // after 2019.
                    result = l > r ? -1 : ( l >= r ? 0 : 1);
                }catch (Exception ignore){
                    // When either name fails to parse, a numeric first name comes first, otherwise
                    // a numeric second name comes first, and two non-numeric names compare equal.
                    // Collections.sort is stable, so two non-numeric names keep their order.
                    result = o1.getName().trim().matches("\\d+") ? -1 : (o2.getName().trim().matches("\\d+") ? 1 : 0);
                }
                return result;
            }
        });
        // A year choice stores the entry's ID in the tag, while initUpdate stores the year text;
        // submitForm reads the year from the text either way.
        yearDropdownClickListener = new DropdownClickListener(getContext(), R.string.year, DataStorage.saleCarsSettings.getSaleCarsLookupData().getYears(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboYear.setText(selected.getName().trim());
                comboYear.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(yearDropdownClickListener, "comboYear");
        comboYear.setOnClickListener(yearDropdownClickListener);

        // The dropdowns from here to the camera follow one pattern: a lookup list, or yesNoList
        // for the yes/no fields, a handler that copies the trimmed name and ID into the view, and
        // the open-close tracking used when the state is restored.
        typeDropdownClickListener = new DropdownClickListener(getContext(), R.string.trim_type, DataStorage.saleCarsSettings.getSaleCarsLookupData().getTypes(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboTrimType.setText(selected.getName().trim());
                comboTrimType.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(typeDropdownClickListener, "comboTrimType");
        comboTrimType.setOnClickListener(typeDropdownClickListener);

        wheelDrifeDropdownClickListener = new DropdownClickListener(getContext(), R.string.d_train, DataStorage.saleCarsSettings.getSaleCarsLookupData().getWheelDrives(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboDTrain.setText(selected.getName().trim());
                comboDTrain.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(wheelDrifeDropdownClickListener, "comboDTrain");
        comboDTrain.setOnClickListener(wheelDrifeDropdownClickListener);

        colorDropdownClickListener = new DropdownClickListener(getContext(), R.string.body_color, DataStorage.saleCarsSettings.getSaleCarsLookupData().getColors(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboBodyColor.setText(selected.getName().trim());
                comboBodyColor.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(colorDropdownClickListener, "comboBodyColor");
        comboBodyColor.setOnClickListener(colorDropdownClickListener);

        insideColorDropdownClickListener = new DropdownClickListener(getContext(), R.string.inside_color, DataStorage.saleCarsSettings.getSaleCarsLookupData().getInsideColors(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboInsideColor.setText(selected.getName().trim());
                comboInsideColor.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(insideColorDropdownClickListener, "comboInsideColor");
        comboInsideColor.setOnClickListener(insideColorDropdownClickListener);

        gearTypeDropdownClickListener = new DropdownClickListener(getContext(), R.string.gear_type, DataStorage.saleCarsSettings.getSaleCarsLookupData().getGearTypes(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboGearType.setText(selected.getName().trim());
                comboGearType.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(gearTypeDropdownClickListener, "comboGearType");
        comboGearType.setOnClickListener(gearTypeDropdownClickListener);

        seatTypeDropdownClickListener = new DropdownClickListener(getContext(), R.string.seats_type, DataStorage.saleCarsSettings.getSaleCarsLookupData().getSeatTypes(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboSeatsType.setText(selected.getName().trim());
                comboSeatsType.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(seatTypeDropdownClickListener, "comboSeatsType");
        comboSeatsType.setOnClickListener(seatTypeDropdownClickListener);

        cylinderDropdownClickListener = new DropdownClickListener(getContext(), R.string.no_cylinders, DataStorage.saleCarsSettings.getSaleCarsLookupData().getCylinders(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboNoCylinders.setText(selected.getName().trim());
                comboNoCylinders.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(cylinderDropdownClickListener, "comboNoCylinders");
        comboNoCylinders.setOnClickListener(cylinderDropdownClickListener);

        cityDropdownClickListener = new DropdownClickListener(getContext(), R.string.city, DataStorage.saleCarsSettings.getSaleCarsLookupData().getCities(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboCity.setText(selected.getName().trim());
                comboCity.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(cityDropdownClickListener, "comboCity");
        comboCity.setOnClickListener(cityDropdownClickListener);

        fuelDropdownClickListener = new DropdownClickListener(getContext(), R.string.fuel, DataStorage.saleCarsSettings.getSaleCarsLookupData().getFuels(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboFuel.setText(selected.getName().trim());
                comboFuel.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(fuelDropdownClickListener, "comboFuel");
        comboFuel.setOnClickListener(fuelDropdownClickListener);

        importSourceDropdownClickListener = new DropdownClickListener(getContext(), R.string.import_source, DataStorage.saleCarsSettings.getSaleCarsLookupData().getImportSources(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboImportSource.setText(selected.getName().trim());
                comboImportSource.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(importSourceDropdownClickListener, "comboImportSource");
        comboImportSource.setOnClickListener(importSourceDropdownClickListener);

        sRoofDropdownClickListener = new DropdownClickListener(getContext(), R.string.s_roof, DataStorage.saleCarsSettings.getSaleCarsLookupData().getSRoofs(), new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboSRoof.setText(selected.getName().trim());
                comboSRoof.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(sRoofDropdownClickListener, "comboSRoof");
        comboSRoof.setOnClickListener(sRoofDropdownClickListener);

        // The yes/no dropdowns all share yesNoList, so choosing select sets tag 0 and the field
        // fails validation until yes or no is picked.
        sensorsDropdownClickListener = new DropdownClickListener(getContext(), R.string.sensors, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboSensors.setText(selected.getName().trim());
                comboSensors.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(sensorsDropdownClickListener, "comboSensors");
        comboSensors.setOnClickListener(sensorsDropdownClickListener);

        cdDropdownClickListener = new DropdownClickListener(getContext(), R.string.cd, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboCd.setText(selected.getName().trim());
                comboCd.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(cdDropdownClickListener, "comboCd");
        comboCd.setOnClickListener(cdDropdownClickListener);

        dvdDropdownClickListener = new DropdownClickListener(getContext(), R.string.dvd, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboDvd.setText(selected.getName().trim());
                comboDvd.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(dvdDropdownClickListener, "comboDvd");
        comboDvd.setOnClickListener(dvdDropdownClickListener);

        gpsDropdownClickListener = new DropdownClickListener(getContext(), R.string.gps, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboGps.setText(selected.getName().trim());
                comboGps.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(gpsDropdownClickListener, "comboGps");
        comboGps.setOnClickListener(gpsDropdownClickListener);


        comboBluetoothDropdownClickListener = new DropdownClickListener(getContext(), R.string.bluetooth, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboBluetooth.setText(selected.getName().trim());
                comboBluetooth.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(comboBluetoothDropdownClickListener, "comboBluetooth");
        comboBluetooth.setOnClickListener(comboBluetoothDropdownClickListener);

        warrantyDropdownClickListener = new DropdownClickListener(getContext(), R.string.warranty, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboWarranty.setText(selected.getName().trim());
                comboWarranty.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(warrantyDropdownClickListener, "comboWarranty");
        comboWarranty.setOnClickListener(warrantyDropdownClickListener);

        cameraDropdownClickListener = new DropdownClickListener(getContext(), R.string.camera, yesNoList, new ValueSelectedListener() {
            @Override
            public void onValueSelected(FormModel selected, boolean changed) {
                comboCamera.setText(selected.getName().trim());
                comboCamera.setTag(selected.getID());
                dialogOpen = null;
            }
        });
        addOpenCloseClickListener(cameraDropdownClickListener, "comboCamera");
        comboCamera.setOnClickListener(cameraDropdownClickListener);


        // Showroom users send a seller ID instead of contacts, so their contacts are not fetched.
        if(!MellaRenApplication.getAplication().isShowRoomUser()){
            loadUserContacts();
        }
    }

    /**
     * Fetches the logged-in user's verified contacts and replaces the click listeners of both
     * contact views. The first view offers only the first contact and the second view only the
     * second, each listed after select with ID 0 and given ID 1. With two contacts, the first view
     * lists select and contact one, and the second lists select and contact two. These dropdowns
     * are not tracked by dialogOpen.
     */
    private void loadUserContacts(){

        // Without login data there is no user ID to ask about, so nothing is requested.
        if (MellaRenApplication.getAplication().getLoginData() != null) {
            UserContactRequest request = new UserContactRequest();
            request.withUserContactParams(new UserContactParams()
                    .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID())
                    .withIsVerified(true));
            getSpiceManager().execute(new GenericRequest("GetUserContacts", request, UserContactsResponse.class), new PendingRequestListener<UserContactsResponse>() {
                @Override
                public void onRequestNotFound() {
                    // Both failure paths only log and close any dialog. The contact views keep
                    // whatever click handling and text they had.
                    Log.e("Error", "GetUserContacts endpoint not found");
                    if (getDialog() != null)
                        getDialog().dismiss();
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                    Log.e("Error", "GetUserContacts failed " + e.toString());
                    if (getDialog() != null)
                        getDialog().dismiss();
                }

                @Override
                public void onRequestSuccess(UserContactsResponse userContactsResponse) {
                    if (getDialog() != null)
                        getDialog().dismiss();
                    UserContacts userContacts = userContactsResponse.getUserContacts();
                    // A reply without contacts leaves the contact views unchanged.
                    if (userContacts != null) {
                        final List<com.mellaren.domain.network.response.userContacts.DataList> dataList = userContacts.getDataList();
                        ArrayList<FormModel> contact = new ArrayList<>();
                        contact.add(any);

                        if (dataList.size() > 0) {
                            contact.add(new FormModel() {
                                @Override
                                public Integer getID() {
                                    return 1;
                                }

                                @Override
                                public String getName() {
                                    // The shown name joins the country extension and the number
                                    // with a space, and that text is what submitForm sends.
                                    return dataList.get(0).getCountryExtention() + " " + dataList.get(0).getContactNumber();
                                }

                                @Override
                                public Object getParentID() {
                                    return null;
                                }
                            });
                        }

                        comboContact.setOnClickListener(new DropdownClickListener(getContext(), R.string.contact, contact, new ValueSelectedListener() {
                            @Override
                            public void onValueSelected(FormModel selected, boolean changed) {
                                // The tag is 1 for the contact and 0 for select; checkFieldStatus
                                // needs it above 0 for contact 1 to pass.
                                comboContact.setText(selected.getName().trim());
                                comboContact.setTag(selected.getID());

                            }
                        }));

                        ArrayList<FormModel> contact2 = new ArrayList<>();
                        contact2.add(any);

                        if (dataList.size() > 1) {
                            contact2.add(new FormModel() {
                                @Override
                                public Integer getID() {
                                    return 1;
                                }

                                @Override
                                public String getName() {
                                    return dataList.get(1).getCountryExtention() + " " + dataList.get(1).getContactNumber();
                                }

                                @Override
                                public Object getParentID() {
                                    return null;
                                }
                            });
                        }
                        comboContact2.setOnClickListener(new DropdownClickListener(getContext(), R.string.contact_2, contact2, new ValueSelectedListener() {
                            @Override
                            public void onValueSelected(FormModel selected, boolean changed) {
                                comboContact2.setText(selected.getName().trim());
                                // A tag of 0 here makes submitForm send null for contact 2.
                                comboContact2.setTag(selected.getID());
                            }
                        }));
                    }
                }
            });
        }
    }



    /**
     * Shows the delete button, which onCreateView does only for ads in the pending list. The
     * button asks for confirmation before deleteAd runs with the edited ad's record ID, and the no
     * button just closes the prompt.
     */
    private void showDeleteButton(View rootView){
        View button = rootView.findViewById(R.id.delete_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.app_name).setMessage(R.string.deleteAd)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteAd(car.getRecordID());
                            }
                        }).setNegativeButton(R.string.no, null);
                builder.show();
            }
        });
    }

    /**
     * Deletes an ad through the same InsertUpdateDeleteAds call used for saving, marked by an
     * isDelete flag of 1 plus the record ID and the current list type. Any success reply closes
     * the dialog and leaves the form, while failures show the general error and keep the form
     * open.
     */
    private void deleteAd(int adId){

        CreateAdRequest request = new CreateAdRequest()
                .withModeOfLanguage(MellaRenApplication.language)
                .withSearchCriteriaForSaleCars(
                        new SearchCriteriaForSaleCars()
                                .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID())
                                .withRecID(adId)
                                .withPageNo(0)
                                .withOrderBy(0)
                                .withPageSize(0)
                                .withListType(DataStorage.listType)
                                .withIsDelete(1)
                );
        // Shown with no message, unlike the upload dialog.
        getDialog().show();

        getSpiceManager().execute(new GenericRequest("InsertUpdateDeleteAds", request, AdsResponse.class), new PendingRequestListener<AdsResponse>() {
            @Override
            public void onRequestNotFound() {
                getDialog().dismiss();
                showErrorMessage(R.string.general_error_message);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                getDialog().dismiss();
                showErrorMessage(R.string.general_error_message);
            }

            @Override
            public void onRequestSuccess(AdsResponse response) {
                getDialog().dismiss();
                getContentHolderActivity().getSupportFragmentManager().popBackStack();
                getContentHolderActivity().onBackPressed();
            }
        });
    }


    /**
     * Saves the open dropdown, each tracked dropdown's text and ID under its identifier plus
     * "_VAL" and "_ID", and the price and mileage text. The identifiers must match those used in
     * onActivityCreated and addOpenCloseClickListener.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("DIALOG_OPEN", dialogOpen);

        saveComboState(outState, comboMake, "comboMake");
        saveComboState(outState, comboClass, "comboClass");
        saveComboState(outState, comboModel, "comboModel");
        saveComboState(outState, comboYear,  "comboYear");
        saveComboState(outState, comboTrimType, "comboTrimType");
        saveComboState(outState, comboDTrain, "comboDTrain");
        saveComboState(outState, comboBodyColor, "comboBodyColor");
        saveComboState(outState, comboInsideColor, "comboInsideColor");
        saveComboState(outState, comboGearType, "comboGearType");
        saveComboState(outState, comboSeatsType,  "comboSeatsType");
        saveComboState(outState, comboNoCylinders,"comboNoCylinders");
        saveComboState(outState, comboCity, "comboCity");
        saveComboState(outState, comboFuel, "comboFuel");
        saveComboState(outState, comboImportSource,"comboImportSource");
        saveComboState(outState, comboSRoof, "comboSRoof");
        saveComboState(outState, comboCamera, "comboCamera");
        saveComboState(outState, comboWarranty,  "comboWarranty");
        saveComboState(outState, comboBluetooth, "comboBluetooth");
        saveComboState(outState, comboGps, "comboGps");
        saveComboState(outState, comboDvd, "comboDvd");
        saveComboState(outState, comboCd, "comboCd");
        saveComboState(outState, comboSensors, "comboSensors");
        outState.putString("price", price.getText().toString());
        outState.putString("mileage", mileage.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the saved form. It runs after onCreateView, so the views and listeners exist, and
     * its values replace any prefill that initUpdate made from the arguments. dialogOpen is read
     * first because restoreComboState compares each identifier with it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            dialogOpen = savedInstanceState.getString("DIALOG_OPEN", null);
            // The make is restored before the class and model lists are rebuilt, in the same order
            // the selection handlers follow.
            restoreComboState(savedInstanceState, comboMake, "comboMake", makerDropdownClickListener);


            // Classes and models are refiltered from the saved make and class IDs before their
            // choices are restored, so their dialogs list the right entries. Bundle.getInt gives 0
            // for a missing key, which leaves only select.
            List<FormModel> filteredClasses = new ArrayList<>();
            filteredClasses.add(any);
            for (com.mellaren.domain.network.response.Class clazz : DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses()) {
                if(clazz.getParentID().equals(savedInstanceState.getInt("comboMake_ID")) && savedInstanceState.getInt("comboMake_ID") != 0){
                    filteredClasses.add(clazz);
                }
            }
            classDropdownClickListener.setItems(filteredClasses);
            restoreComboState(savedInstanceState, comboClass, "comboClass", classDropdownClickListener);

            List<FormModel> filteredModels = new ArrayList<>();
            filteredModels.add(any);
            for (CarModel model : DataStorage.saleCarsSettings.getSaleCarsLookupData().getCarModels()) {
                if(model.getParentID().equals(savedInstanceState.getInt("comboClass_ID")) && savedInstanceState.getInt("comboClass_ID") != 0){
                    filteredModels.add(model);
                }
            }
            modelDropdownClickListener.setItems(filteredModels);
            restoreComboState(savedInstanceState, comboModel, "comboModel", modelDropdownClickListener);

            // Price and mileage are restored as the saved text.
            price.setText(savedInstanceState.getString("price"));
            mileage.setText(savedInstanceState.getString("mileage"));

            restoreComboState(savedInstanceState, comboYear, "comboYear", yearDropdownClickListener);
            restoreComboState(savedInstanceState, comboTrimType, "comboTrimType", typeDropdownClickListener);
            restoreComboState(savedInstanceState, comboDTrain, "comboDTrain", wheelDrifeDropdownClickListener);
            restoreComboState(savedInstanceState, comboBodyColor, "comboBodyColor", colorDropdownClickListener);
            restoreComboState(savedInstanceState, comboInsideColor, "comboInsideColor", insideColorDropdownClickListener);
            restoreComboState(savedInstanceState, comboGearType, "comboGearType", gearTypeDropdownClickListener);
            restoreComboState(savedInstanceState, comboSeatsType, "comboSeatsType", seatTypeDropdownClickListener);
            restoreComboState(savedInstanceState,comboNoCylinders, "comboNoCylinders", cylinderDropdownClickListener);
            restoreComboState(savedInstanceState, comboCity, "comboCity", cityDropdownClickListener);
            restoreComboState(savedInstanceState, comboFuel, "comboFuel", fuelDropdownClickListener);
            restoreComboState(savedInstanceState, comboImportSource, "comboImportSource", importSourceDropdownClickListener);
            restoreComboState(savedInstanceState, comboSRoof, "comboSRoof", sRoofDropdownClickListener);
            restoreComboState(savedInstanceState, comboSensors, "comboSensors", sensorsDropdownClickListener);
            restoreComboState(savedInstanceState, comboCd, "comboCd", cdDropdownClickListener);
            restoreComboState(savedInstanceState, comboDvd, "comboDvd", dvdDropdownClickListener);
            restoreComboState(savedInstanceState, comboGps, "comboGps", gpsDropdownClickListener);
            restoreComboState(savedInstanceState, comboBluetooth, "comboBluetooth", comboBluetoothDropdownClickListener);
            restoreComboState(savedInstanceState, comboCamera, "comboCamera", cameraDropdownClickListener);
            restoreComboState(savedInstanceState, comboWarranty, "comboWarranty", warrantyDropdownClickListener);

        }
    }

    /**
     * Sets a view's text and tag from the saved pair, marks the same ID in its dialog and
     * reattaches the cancel listener. If this view's dialog was open when the state was saved,
     * callOnClick opens it again. A missing key gives null text and a tag of 0.
     */
    private void restoreComboState(Bundle savedInstanceState, TextView combo, String identifier, DropdownClickListener clickListener){
        combo.setText(savedInstanceState.getString(identifier + "_VAL"));
        combo.setTag(savedInstanceState.getInt(identifier + "_ID"));
        clickListener.selectItemInDialog(savedInstanceState.getInt(identifier + "_ID"));
        clickListener.setIconCancelClickListener(noOpenDialogListener);
        if(identifier.equalsIgnoreCase(dialogOpen)){
            combo.callOnClick();
        }
    }

    /**
     * Writes the view's text and its tag, converted by Utils.getInt, under the identifier with
     * "_VAL" and "_ID" added.
     */
    private void saveComboState(Bundle outState, TextView combo, String identifier){
        outState.putString(identifier + "_VAL", combo.getText().toString());
        outState.putInt(identifier + "_ID", Utils.getInt(combo.getTag()));
    }

    /**
     * Makes a dropdown track whether its dialog is open. The icon listener clears focus from price
     * and mileage and records this identifier in dialogOpen, and the shared cancel listener clears
     * it again.
     */
    private void addOpenCloseClickListener(DropdownClickListener dropdownClickListener, final String identifier){
         dropdownClickListener.setUseSelect();
         dropdownClickListener.setIconCancelClickListener(noOpenDialogListener);
         dropdownClickListener.setIconClickListener(new DropdownClickListener.IconClickListener() {
            @Override
            public void onIconClick() {
                price.clearFocus();
                mileage.clearFocus();
                dialogOpen = identifier;
            }
        });
    }

}
