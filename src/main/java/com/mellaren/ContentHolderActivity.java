/*
 * Hosts the app's fragment screens in one content frame, opening each through openFragment under a
 * back-stack tag and picking the first screen from an intent extra on the first resume. It applies
 * the language stored in shared preferences before inflating the layout. A language change runs in
 * steps: changeLanguage asks for confirmation, doChangeLanguage applies and stores the locale and
 * sends a broadcast so the bottom menu is re-inflated, and reloadSettings saves the profile,
 * refetches settings and finishes the activity. Both SpiceManagers and the receiver are tied to
 * onStart and onStop. Pending dialog state survives recreation through the saved instance bundle.
 */
package com.mellaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.advSearch.AdvSearchFragment;
import com.mellaren.banners.BannerFragment;
import com.mellaren.branches.BranchesFragment;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.carsForSale.CarsForSaleListFragment;
import com.mellaren.domain.network.request.LoginDataRequest;
import com.mellaren.domain.network.request.SettingsReq;
import com.mellaren.domain.network.request.UserProfile;
import com.mellaren.domain.network.response.SaleCarsSettings;
import com.mellaren.favorites.FavoritesListFragment;
import com.mellaren.login.LoginFragment;
import com.mellaren.login.RegisterFragment;
import com.mellaren.myAds.CarInfoFragment;
import com.mellaren.myAds.MyAdsFragment;
import com.mellaren.myProfile.MyProfileFragment;
import com.mellaren.network.GenericRequest;
import com.mellaren.network.OkHttpService;
import com.mellaren.network.SaleCarsLookupDataRequest;
import com.mellaren.network.SettingsRequest;
import com.mellaren.network.SyncOkHttpService;
import com.mellaren.notifications.NotificationsListFragment;
import com.mellaren.showrooms.ShowRoomCarsListFragment;
import com.mellaren.showrooms.ShowRoomsFragment;
import com.mellaren.specialAds.SpecialAdsListFragment;
import com.mellaren.superAds.SuperAdsFragment;
import com.mellaren.utils.AlertDialog;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.ProgressAnimatedDialog;
import com.mellaren.utils.Utils;

import java.util.Locale;

/**
 * Fragments reach the shared request managers, the progress dialog, the bottom menu frame and the
 * top banner through the getters below.
 */
public class ContentHolderActivity extends FragmentActivity {

    /** The Constant FRAGMENT_PARAM. */
    public static final String FRAGMENT_PARAM="start_fragment";

    /** The spice manager. */
    private SpiceManager spiceManager = new SpiceManager(OkHttpService.class);

    /**
     * Runs requests through SyncOkHttpService and is reachable only through getSyncSpiceManager;
     * this class sends its own requests through spiceManager.
     */
    private SpiceManager syncSpiceManager = new SpiceManager(SyncOkHttpService.class);

    /** The bottom frame. */
    private LinearLayout bottomFrame;

    /** The progress animated dialog. */
    private ProgressAnimatedDialog progressAnimatedDialog;

    /** The top banner. */
    private View topBanner;

    /** The start fragment. */
    private String startFragment;

    /**
     * Holds the bundle passed to onCreate, which is null on a fresh launch.
     */
    Bundle _savedInstance;
    /**
     * True only while the change-language confirmation dialog is open; it is written to the saved
     * state in onSaveInstanceState.
     */
    private boolean showChangeLanguage = false;

    /**
     * Starts as the current app language, upper-cased, so restoring it into changeLanguage matches
     * the current language and shows no dialog; a tapped language view overwrites it, and either
     * dialog button resets it to null.
     */
    private String languageTag = MellaRenApplication.language.toUpperCase();

    /**
     * Replaces the bottom menu's scroll view with a fresh inflation of bottom_menu, so its texts
     * are read again from resources under the locale that doChangeLanguage just set.
     */
    private final BroadcastReceiver changeLanguageHandleMessageReceiver=new BroadcastReceiver(){
        @Override public void onReceive(Context context,Intent intent){
          try{
            LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HorizontalScrollView v=(HorizontalScrollView)findViewById(R.id.horizontalScrollView);
            // The old scroll view is removed first; without this, the old and new menus would both
            // sit in bottomFrame.
            bottomFrame.removeView(v);
            final HorizontalScrollView hsv=(HorizontalScrollView)inflater.inflate(R.layout.bottom_menu,(ViewGroup)findViewById(R.id.horizontalScrollView));
            // The new menu is appended to the end of bottomFrame, the place the removed view
            // leaves free when it was the frame's last child.
            bottomFrame.addView(hsv);
            SharedPreferences sharedPref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // doChangeLanguage commits this key before it broadcasts, so the value read here is
            // the new language; "EN" is the fallback when nothing is stored.
            String languageToLoad=sharedPref.getString("LANGUAGE1","EN");

            // For "ar" in any letter case, the menu is scrolled to its right edge; the same step
            // runs in onCreate for the first inflation.
            if("ar".equalsIgnoreCase(languageToLoad)){
              Runnable mScrollRunnable=new Runnable(){
                @Override public void run(){
                  hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
              };
              // The 200 ms delay lets the newly added view be measured and laid out first, so
              // fullScroll has a real width to scroll over.
              hsv.postDelayed(mScrollRunnable,200);
            }
          }catch(Exception ex){
            // Any failure during the rebuild is only printed, so the broadcast never ends the
            // activity.
            ex.printStackTrace();
           }
        }
    };

    /**
     * Gets the progress animated dialog.
     *
     * @return the progress animated dialog
     */
    public ProgressAnimatedDialog getProgressAnimatedDialog() {
        return progressAnimatedDialog;
    }

    /**
     * Gets the spice manager.
     *
     * @return the spice manager
     */
    public SpiceManager getSpiceManager(){
        // Requests run on this manager only between onStart, which starts it, and onStop, which
        // tells it to stop.
        return spiceManager;
    }


    public SpiceManager getSyncSpiceManager() {
        return syncSpiceManager;
    }

    /**
     * Gets the bottom frame.
     *
     * @return the bottom frame
     */
    public LinearLayout getBottomFrame() {
        return bottomFrame;
    }

    /**
     * Gets the top banner.
     *
     * @return the top banner
     */
    public View getTopBanner() {
        return topBanner;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle here means a fresh start rather than a recreation.
        _savedInstance = savedInstanceState;

        // set locale
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());
        // doChangeLanguage writes this key in upper case, e.g. "AR"; "EN" is used when no value is
        // stored yet.
        String languageToLoad = sharedPref.getString("LANGUAGE1", "EN");

        // The locale is set before setContentView, so the layout inflated below already takes its
        // strings in the stored language; swapping the two steps would show the device language
        // until the next recreation.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration changes this activity's resources, and Locale.setDefault changes the
        // process-wide default that later Locale-based formatting uses.
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        Utils.log("SavedInstanceState : "+savedInstanceState);
        setContentView(R.layout.activity_content_holder);

        // Both views are cached for the getters; the language receiver needs bottomFrame to swap
        // the menu.
        bottomFrame = (LinearLayout) findViewById(R.id.bottomFrame);
        topBanner = findViewById(R.id.top_banner);

        // Matches the receiver's Arabic handling, scrolling the bottom menu to its right edge once
        // it has been laid out.
        if ("ar".equalsIgnoreCase(languageToLoad)) {
            final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
            Runnable mScrollRunnable = new Runnable() {

                @Override
                public void run() {
                    hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            };
            hsv.postDelayed(mScrollRunnable, 200);
        }

        // Created last, yet reloadSettings and every request listener in it dereference this
        // dialog, so they depend on onCreate having run.
        progressAnimatedDialog = new ProgressAnimatedDialog(this);
    }

    /**
     * Looks up the fragment in the top_banner container; the lookup returns null when no fragment
     * is attached there, and the cast assumes any fragment found is a BannerFragment.
     */
    public BannerFragment getTopBannerFragment() {
        return ((BannerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.top_banner));
    }

    /**
     * Open details car view.
     */
    public void openDetailsCarView() {

        // Like most screens, the class name serves as both the fragment tag and the back-stack
        // entry name, so a second open returns to the existing screen instead of stacking a copy.
        CarForSaleDetailsFragment f = new CarForSaleDetailsFragment();
        openFragment(f, CarForSaleDetailsFragment.class.getName());
    }

    /**
     * Open login.
     *
     * @param v the v
     */
    public void openLogin(View v) {

        // The View parameter is never read by these click handlers, which is why onResume can call
        // them with null.
        LoginFragment f = LoginFragment.newInstance(false);
        openFragment(f, f.getClass().getName());
    }

    /**
     * Open register.
     *
     * @param v the v
     */
    public void openRegister(View v) {

        RegisterFragment f = new RegisterFragment();
        openFragment(f, f.getClass().getName());

    }

    /**
     * Open notifications.
     *
     * @param v the v
     */
    public void openNotifications(View v) {
        NotificationsListFragment f = new NotificationsListFragment();
        openFragment(f, NotificationsListFragment.class.getName());
    }

    /**
     * Open adv search.
     *
     * @param v the v
     */
    public void openAdvSearch(View v) {

        AdvSearchFragment f = new AdvSearchFragment();
        openFragment(f, f.getClass().getName());
    }

    /**
     * Open special ads.
     *
     * @param v the v
     */
    public void openSpecialAds(View v) {
        SpecialAdsListFragment f = new SpecialAdsListFragment();
        openFragment(f, f.getClass().getName());
    }

    /**
     * Open adv with us view.
     *
     * @param v the v
     */
    public void openAdvWithUsView(View v) {
        // The tag comes from the fragment's own getBackStackId instead of the class name used for
        // the other screens; the numeric arguments are passed through unchanged.
        WebViewFragment f = WebViewFragment.newInstance(
                R.string.adv_with_us_title, 0, 4);
        openFragment(f, f.getBackStackId());
    }

    /**
     * Open info view.
     *
     * @param v the v
     */
    public void openInfoView(View v) {
        WebViewFragment f = WebViewFragment.newInstance(R.string.info, 70, 3);
        openFragment(f, f.getBackStackId());
    }

    /**
     * Open contact us view.
     *
     * @param v the v
     */
    public void openContactUsView(View v) {
        WebViewFragment f = WebViewFragment.newInstance(
                R.string.contact_us_title, 53, 2);
        openFragment(f, f.getBackStackId());
    }

    /**
     * Open about developer view.
     *
     * @param v the v
     */
    public void openAboutDeveloperView(View v) {
        WebViewFragment f = WebViewFragment.newInstance(
                R.string.about_developer_title, 73, 1);
        openFragment(f, f.getBackStackId());

    }

    /**
     * Open s network view.
     *
     * @param v the v
     */
    public void openSNetworkView(View v) {
        SNetworkFragment f = new SNetworkFragment();
        openFragment(f, f.getClass().getName());

    }

    /**
     * Open branches view.
     *
     * @param v the v
     */
    public void openBranchesView(View v) {
        BranchesFragment f = new BranchesFragment();
        openFragment(f, f.getClass().getName());
    }

    /**
     * Open settings view.
     *
     * @param v the v
     */
    public void openSettingsView(View v) {
        SettingsFragment f = new SettingsFragment();
        openFragment(f, f.getClass().getName());

    }

    /**
     * Open super ads view.
     *
     * @param v the v
     */
    public void openSuperAdsView(View v) {
        SuperAdsFragment fragment = new SuperAdsFragment();
        openFragment(fragment, fragment.getClass().getName());
    }

    /**
     * Open our location view.
     *
     * @param v the v
     */
    public void openOurLocationView(View v) {
        // A fixed tag, "mapa", is used here; onResume opens the same screen under the same tag.
        OurLocationFragment f = OurLocationFragment.newInstance();
        openFragment(f, "mapa");
    }

    /**
     * Open show rooms view.
     *
     * @param v the v
     */
    public void openShowRoomsView(View v) {
        ShowRoomsFragment f = new ShowRoomsFragment();
        openFragment(f, f.getClass().getName());

    }

    /**
     * Open favorites view.
     *
     * @param v the v
     */
    public void openFavoritesView(View v) {
        FavoritesListFragment f = new FavoritesListFragment();
        openFragment(f, f.getClass().getName());
    }

    /**
     * Open home view.
     *
     * @param v the v
     */
    public void openHomeView(View v) {
        // Finishes this activity, so the user lands on the activity beneath it in the task.
        finish();
    }


    /**
     * Open fragment.
     *
     * @param f the f
     * @param backStackId the back stack id
     */
    public void openFragment(Fragment f, String backStackId) {
        // A fragment already registered under this tag means the screen was opened before, so the
        // back stack is unwound to it instead of adding another copy.
        boolean alreadyOpen = getSupportFragmentManager().findFragmentByTag(backStackId) != null;

        if (!alreadyOpen) {
            Utils.log("Open fragment: " + f);
            FragmentTransaction tran = getSupportFragmentManager()
                    .beginTransaction();
            // Four animations: enter and exit for this transaction, and the pop pair used when it
            // is reversed by back.
            tran.setCustomAnimations(MellaRenApplication.getEnterAnimation(),
                    MellaRenApplication.getExitAnimation(),
                    MellaRenApplication.getPopEnterAnimation(),
                    MellaRenApplication.getPopExitAnimation());
            // replace leaves only the new fragment in contentFrame; the earlier screen is kept on
            // the back stack, not in the frame.
            tran.replace(R.id.contentFrame, f, backStackId);
            // The back-stack entry gets the same name as the fragment tag; the else branch relies
            // on this to find the entry again.
            tran.addToBackStack(backStackId);
            // Committing with state loss lets this run from onResume or dialog callbacks after the
            // state was saved, at the cost of the transaction being forgotten if the activity is
            // later recreated from that saved state.
            tran.commitAllowingStateLoss();
        } else {
            // With nothing on the back stack, nothing is popped even though a fragment with the
            // tag was found.
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                String tag;
                do {
                    // Reads the name of the top entry; popBackStackImmediate runs synchronously,
                    // so each pass sees the count already reduced. Example: stack A, B, C and a
                    // request for A pops C, then B, then stops when the top is A.
                    tag = getSupportFragmentManager()
                            .getBackStackEntryAt(
                                    getSupportFragmentManager()
                                            .getBackStackEntryCount() - 1)
                            .getName();
                    Utils.log("Tag: " + tag);
                    // The matching entry is never popped, so its fragment stays on screen.
                    if (!backStackId.equals(tag)) {
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                } while (!backStackId.equals(tag));
            }
        }
    }

    public void changeLanguage(View v) {

        // The clicked view's tag carries the language code; onRestoreInstanceState builds a plain
        // View just to pass a saved code through this same path.
        final String language = (String) v.getTag();

        // Stored before the check, even when the code is null or equals the current language, so
        // onSaveInstanceState writes the last tapped value.
        languageTag = language;

        // A dialog is shown only for a non-null code that differs from the app language ignoring
        // case: with "EN" current, "ar" asks and "en" does nothing.
        if (language != null
                && !MellaRenApplication.language.toUpperCase().equals(
                language.toUpperCase())) {

            // Marks the dialog as open so the flag is written to the saved state if the activity
            // is recreated while it is shown.
            showChangeLanguage = true;

            // show modal
            new AlertDialog.Builder(this)
                    .setTitle(R.string.modal_title)
                    .setMessage(R.string.change_language_modal_question)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // Both fields are cleared before applying, so a recreation
                                    // during the reload does not bring the question back.
                                    showChangeLanguage = false;
                                    languageTag = null;

                                    // Passed upper-cased, so the locale, the static language field
                                    // and the stored preference all get the same form, e.g. "AR".
                                    doChangeLanguage(language.toUpperCase());
                                }
                            })
                    .setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Declining only clears the pending state; locale and
                                    // preferences stay unchanged.
                                    showChangeLanguage = false;
                                    languageTag = null;
                                }
                            }).show();
        }

    }

    /**
     * The order of the steps matters: the locale is applied first, then the language field and
     * preference are stored, then the menu is rebuilt, then server settings are reloaded.
     */
    public void doChangeLanguage(String language) {
        // change language! settings
        // set locale
        Locale locale = new Locale(language);
        // setDefault affects the whole process; updateConfiguration below changes only this
        // activity's resources, and views inflated earlier keep their old texts until they are
        // inflated again.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        // set language
        MellaRenApplication.language = language.toUpperCase();

        // change shared preference
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LANGUAGE1", MellaRenApplication.language);
        // commit writes synchronously, so the preference is on disk before the broadcast's
        // receiver reads it; reloadSettings(true) then also sends the changed language to the
        // server.
        editor.commit();

        // The receiver rebuilds the bottom menu in the new language.
        sendBroadcast(new Intent("com.mellaren.CHANGE_LANGUAGE"));

        // reload settings
        reloadSettings(true);
    }

    /**
     * The profile save and the settings load are started independently: the settings request is
     * sent straight after the profile request without waiting for its result.
     */
    public void reloadSettings(boolean saveProfile) {

        // IF SAVE PROFILE CALL SAVE PROFILE
        if (saveProfile && MellaRenApplication.getAplication().getLoginData() != null && MellaRenApplication.getAplication().isLoggedin() == true)
        {
            // The profile save runs only when saveProfile is true and login data exists and
            // isLoggedin() is also true.
            progressAnimatedDialog.show();

            LoginDataRequest profileRequest = new LoginDataRequest();

            // ANDROID_ID is attached to the profile only when the stored login data has
            // fingerprint use enabled.
            String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // The preferred language is sent as a number: 2 when the language is exactly "EN" and
            // 1 for any other value.
            UserProfile profile = new UserProfile()
                    .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID())
                    .withName(MellaRenApplication.getAplication().getLoginData().getName())
                    .withPrefLanguage(MellaRenApplication.language.equals("EN")? 2: 1)
                    .withUseFingerPrint(false)
                    .withApplicationName("MELLAREN_MembersApp")
                    .withUseFingerPrint(MellaRenApplication.getAplication().getLoginData().getUseFingerPrint());

            if (MellaRenApplication.getAplication().getLoginData().getUseFingerPrint()) {
                profile.withDeviceID(deviceId);
            }

            profileRequest.withModeOfLanguage(MellaRenApplication.language).withUserProfile(profile);

            // "SaveUserProfile" is the operation name, and the response is parsed as an Integer.
            GenericRequest request = new GenericRequest("SaveUserProfile",
                    profileRequest, Integer.class);

            // All three outcomes only dismiss the progress dialog; the returned Integer is not
            // read.
            getSpiceManager().execute(request, new PendingRequestListener<Integer>() {

                @Override
                public void onRequestNotFound() {
                    progressAnimatedDialog.dismiss();
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    progressAnimatedDialog.dismiss();
                }

                @Override
                public void onRequestSuccess(Integer result) {
                    progressAnimatedDialog.dismiss();
                }
            });

        }

        // reload settings
        progressAnimatedDialog.show();
        // A single request asks for rent-car, bike, general and sale-car settings in the newly
        // stored language.
        SettingsReq req = new SettingsReq();
        req = req.withGetRentCarSettings(true).withGetBikeSettings(true)
                .withGetGeneralSettings(true)
                .withModeOfLanguage(MellaRenApplication.language)
                .withGetSaleCarSettings(true);

        SettingsRequest settingsRequest = new SettingsRequest(req);
        // The two requests are chained: the sale-cars lookup is sent only after the general
        // settings arrive, and the activity finishes only when both succeed.
        spiceManager.execute(settingsRequest,
                new PendingRequestListener<com.mellaren.domain.network.response.Settings>() {

                    @Override
                    public void onRequestSuccess(
                            com.mellaren.domain.network.response.Settings settings) {
                        // The new settings are stored in the shared DataStorage before the second
                        // request, so they remain even if the lookup then fails.
                        DataStorage.settings = settings;
                        spiceManager.execute(
                                new SaleCarsLookupDataRequest(
                                        MellaRenApplication.language),
                                new PendingRequestListener<SaleCarsSettings>() {

                                    @Override
                                    public void onRequestNotFound() {
                                        progressAnimatedDialog.show();
                                    }

                                    @Override
                                    public void onRequestFailure(
                                            SpiceException spiceException) {
                                        // On failure the dialog is closed and this activity stays
                                        // open.
                                        progressAnimatedDialog.dismiss();
                                    }

                                    @Override
                                    public void onRequestSuccess(
                                            SaleCarsSettings settings) {
                                        // The lookup data replaces DataStorage.saleCarsSettings
                                        // for the new language.
                                        DataStorage.saleCarsSettings = settings;
                                        progressAnimatedDialog.dismiss();

                                        // Finishing returns to the previous activity, which is
                                        // then shown with the data just reloaded.
                                        finish();

                                    }
                                });

                    }

                    @Override
                    public void onRequestNotFound() {
                        progressAnimatedDialog.dismiss();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        progressAnimatedDialog.dismiss();
                        // Any failure of the settings request is reported as a no-internet alert,
                        // and the activity is not finished.
                        new AlertDialog.Builder(ContentHolderActivity.this)
                                .setTitle(R.string.modal_title)
                                .setMessage(R.string.no_internet)
                                .setPositiveButton(android.R.string.yes, null)
                                .show();
                    }

                });
    }


    /**
     * Go back.
     *
     * @param v the v
     */
    public void goBack(View v) {
        // Lets a layout back button go through the same path as the hardware back key.
        Utils.log("Back metod called....");
        onBackPressed();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        try {
            // The super call pops the top back-stack entry or, when the stack is empty, finishes
            // the activity; an IllegalStateException from it is caught only to be logged.
            super.onBackPressed();
        } catch(IllegalStateException ex) {
            // not handling this error we are going to close activity
            Utils.log("IllegalStateException occured!");
        }

        // Once the last entry is gone, for example after back on a stack holding only one screen,
        // the activity closes with the pop animations instead of showing an empty content frame.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            overridePendingTransition(MellaRenApplication.getPopEnterAnimation(),
                    MellaRenApplication.getPopExitAnimation());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The start screen is opened on the first resume only: its extra is then taken out of the
        // intent, so coming back from another activity (the camera) keeps the screens opened since.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // getString returns null when the extra is missing, which skips the switch.
            startFragment = extras.getString(FRAGMENT_PARAM);
            getIntent().removeExtra(FRAGMENT_PARAM);

            if(startFragment != null){
                // The switch on a String is case-sensitive and needs an exact match, e.g. "Detail
                // Car" with its space and capitals.
                switch(startFragment){
                    case "settings":
                        openSettingsView(null);
                        break;
                    case "info":
                        openInfoView(null);
                        break;
                    case "contact_us":
                        openContactUsView(null);
                        break;
                    case "adv_with_us":
                        openAdvWithUsView(null);
                        break;
                    case "about_dev":
                        openAboutDeveloperView(null);
                        break;
                    case "showrooms":
                        {
                            ShowRoomsFragment f = new ShowRoomsFragment();
                            openFragment(f, f.getClass().getName());
                            break;
                        }
                    case "showroom":
                        {
                            // pass arguments for showroom to fragment to show...
                            ShowRoomCarsListFragment f = new ShowRoomCarsListFragment();
                            // The whole extras bundle becomes the fragment's arguments, so
                            // whatever showroom values the caller put in the intent reach the list
                            // fragment.
                            f.setArguments(extras);
                            openFragment(f, f.getClass().getName());
                            break;
                        }
                    case "our_location":
                        {
                            // The same tag as openOurLocationView, so the menu pops back to it.
                            OurLocationFragment f = new OurLocationFragment();
                            openFragment(f, "mapa");
                            break;
                        }
                    case "super_ads":
                        {
                            SuperAdsFragment f = new SuperAdsFragment();
                            openFragment(f, f.getClass().getName());
                            break;
                        }
                    case "branches":
                        {
                            BranchesFragment f = new BranchesFragment();
                            openFragment(f, f.getClass().getName());
                            break;
                        }
                    case "favorites":
                        openFavoritesView(null);
                        break;
                    case "cars_for_sale":
                        {
                            CarsForSaleListFragment f = CarsForSaleListFragment.newInstance();
                            openFragment(f, f.getClass().getName());
                            break;
                        }
                    case "myads":
                        // Here being logged in means only that login data is present;
                        // reloadSettings also checks isLoggedin().
                        if(MellaRenApplication.getAplication().getLoginData() != null) {
                            // LOGGED IN
                            // open my ads
                            MyAdsFragment f = new MyAdsFragment();
                            openFragment(f, MyAdsFragment.class.getName());
                        } else {
                            // not Logged In
                            // open login
                            LoginFragment f = new LoginFragment();
                            Bundle args = new Bundle();
                            // The login screen gets OPEN_MY_ADS set to true; it is tagged with the
                            // LoginFragment class name, the same tag openLogin uses, so a later
                            // openLogin pops back to it.
                            args.putBoolean("OPEN_MY_ADS", true);
                            f.setArguments(args);
                            openFragment(f, LoginFragment.class.getName());
                        }
                        break;
                    case "myprofile":
                        // These cases have no braces and share the switch's scope, so the next
                        // case must use a different variable name, f1.
                        MyProfileFragment f = new MyProfileFragment();
                        openFragment(f, MyProfileFragment.class.getName());
                        break;
                    case "social_network":
                        SNetworkFragment f1 = new SNetworkFragment();
                        openFragment(f1, f1.getClass().getName());
                        break;
                    case "Detail Car":
                        openDetailsCarView();
                        break;
                    case "notifications":
                        openNotifications(null);
                        break;
                    case "special_ads":
                        openSpecialAds(null);
                        break;
                    case "adv_search":
                        openAdvSearch(null);
                        break;
                    case "login":
                        openLogin(null);
                        break;
                    default:
                        // Any other non-null value, including an unknown one, opens
                        // CarInfoFragment.
                        CarInfoFragment carInfoFragment=new CarInfoFragment();
                        openFragment(carInfoFragment,carInfoFragment.getClass().getName());
                        break;
                }
            }
        }
    }

    public void loadGoogleAnalyticLinkPage() {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Both managers are told to stop while the activity is not visible; onStart starts them
        // again.
        spiceManager.shouldStop();
        syncSpiceManager.shouldStop();
        // Matches the register call in onStart, so each start holds the receiver once.
        unregisterReceiver(changeLanguageHandleMessageReceiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag and the tapped language are saved so a dialog open during recreation can be
        // asked again.
        outState.putBoolean("OPEN_CHANGE_LANGUAGE",showChangeLanguage);
        outState.putString("OPEN_CHANGE_LANGUAGE_TAG",languageTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null){
            languageTag     = savedInstanceState.getString("OPEN_CHANGE_LANGUAGE_TAG");
            showChangeLanguage     = savedInstanceState.getBoolean("OPEN_CHANGE_LANGUAGE");
            // A throwaway View carries the saved code into changeLanguage, which reads only its
            // tag. Only a pending choice brings the dialog back: an answered dialog saved null,
            // and an untouched activity saved the current language, which fails the
            // differs-from-current check.
            View tagView = new View(this);
            tagView.setTag(languageTag);
            changeLanguage(tagView);
        }
    }

    @Override
    protected void onStart(){
        // The managers start before super.onStart, and the receiver is registered on every start
        // to match the unregister in onStop.
        spiceManager.start(this);
        syncSpiceManager.start(this);
        super.onStart();
        registerReceiver(changeLanguageHandleMessageReceiver,
          new IntentFilter("com.mellaren.CHANGE_LANGUAGE"));
    }

    @Override
    protected void onDestroy() {
        try
        {
            // onStop has normally unregistered the receiver already; unregisterReceiver then
            // throws IllegalArgumentException, which is caught so onDestroy still completes.
            unregisterReceiver(changeLanguageHandleMessageReceiver);
        }catch (IllegalArgumentException e) {
            // receiver was not registered
        }

        super.onDestroy();
    }
}
