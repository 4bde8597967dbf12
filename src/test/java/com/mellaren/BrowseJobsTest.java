/*
 * Robolectric tests that drive the app's browsing screens against a local stub server and check
 * list contents, dialogs and screen changes. Each test opens a screen by a fragment parameter
 * through TestHost.open, then polls with waitFor until the expected fragment, row count or dialog
 * appears. Static state on MellaRenApplication is reset before each test, and the controller and
 * activity fields are replaced on every open or recreate. Failure tests stop the server with a
 * shell script and restart it in a finally block, so later tests find it running again.
 */
package com.mellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.advSearch.AdvSearchFragment;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.carsForSale.CarsForSaleListFragment;
import com.mellaren.carsForSale.ImageFullScreenActivity;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.favorites.FavoritesListFragment;
import com.mellaren.login.LoginFragment;
import com.mellaren.showrooms.ShowRoomCarsListFragment;
import com.mellaren.showrooms.ShowRoomsFragment;
import com.mellaren.specialAds.SpecialAdsListFragment;
import com.mellaren.superAds.SuperAdsFragment;
import com.mellaren.utils.DataStorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing jobs against the stub server: cars for sale, details, showrooms, favourites, ads, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The controller is kept so a test can recreate the activity; activity is always
     * controller.get() and must be read again after a recreate.
     */
    private ActivityController<ContentHolderActivity> controller;
    private ContentHolderActivity activity;

    /**
     * These static fields are not cleared by anything shown here, so each test starts in English,
     * with no shared ad link and no pending not-available message; a test that needs a link sets
     * it after this runs.
     */
    @Before
    public void reset() {
        MellaRenApplication.language = "EN";
        MellaRenApplication.setShareAdsLink(null);
        MellaRenApplication.showNotAvailableMessage = false;
    }

    /**
     * Replaces both fields, so a test that opens a second screen must keep the earlier activity in
     * a local variable if it still needs it.
     */
    private void open(String param) {
        controller = TestHost.open(param);
        activity = controller.get();
    }

    private static boolean waitFor(BooleanSupplier cond) {
        // Fifteen seconds is the default limit for every wait.
        return waitFor(cond, 15000);
    }

    /**
     * Returns false on timeout instead of throwing, so required waits are wrapped in assertTrue;
     * waitFor(() -> false, ms) never succeeds and serves as a fixed pause that idles for the whole
     * ms.
     */
    private static boolean waitFor(BooleanSupplier cond, long ms) {
        return TestHost.idleUntil(cond, ms);
    }

    private <T extends Fragment> T screen(Class<T> type) {
        // The current fragment is polled and then read again for the cast, so a screen change
        // between the two calls would fail the cast.
        assertTrue("screen " + type.getSimpleName(), waitFor(() -> type.isInstance(TestHost.current(activity))));
        return type.cast(TestHost.current(activity));
    }

    /** The screen's list once it holds at least min rows. */
    private static ListView rows(ScrollFragment f, int min) {
        // The list view and its adapter stay null until the fragment has built its view and bound
        // a response, so both are checked before the count; the count may end above min.
        assertTrue("rows >= " + min, waitFor(() -> f.listView != null && f.listView.getAdapter() != null
                && f.listView.getAdapter().getCount() >= min));
        return f.listView;
    }

    private static DataList car(ListView list, int i) {
        // Casts without a check, so this only works for lists whose adapters hold DataList items.
        return (DataList) list.getAdapter().getItem(i);
    }

    private static String text(Fragment f, int id) {
        // Needs the fragment's view to exist; details() waits for it before calling this.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private boolean idleDialog() {
        // A hidden progress dialog is the sign that the last request has finished, so waits
        // combine it with the expected data.
        return !activity.getProgressAnimatedDialog().isShowing();
    }

    /** Picks the row named name in the open choice dialog. */
    private static void pick(String name) {
        // Works on the most recently shown dialog, matching each item's toString against the label
        // exactly, so labels must be in the current language; the click passes null as the view
        // and i as both position and id.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing label fails the test here instead of letting it go on with no choice made.
        throw new AssertionError("no " + name);
    }

    /** The details screen once it shows a car. */
    private CarForSaleDetailsFragment details() {
        CarForSaleDetailsFragment d = screen(CarForSaleDetailsFragment.class);
        // A non-empty car name is taken as the sign that the car's data has been bound to the
        // view.
        assertTrue(waitFor(() -> d.getView() != null && !text(d, R.id.carName).isEmpty()));
        return d;
    }

    @Test
    public void carsForSale_pagesOnScrollOpensDetailsBackAndRefreshes() {
        open("cars_for_sale");
        CarsForSaleListFragment f = screen(CarsForSaleListFragment.class);
        // The first page holds 20 rows; selecting the last row makes the list ask for the next
        // page, giving 40.
        ListView list = rows(f, 20);
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 40 && idleDialog()));

        DataList first = car(list, 0);
        list.performItemClick(null, 0, 0);
        CarForSaleDetailsFragment d = details();
        // The title is expected as make, " - ", class, a space, then model.
        assertEquals(first.getMakeName() + " - " + first.getClassName() + " " + first.getModelName(), text(d, R.id.carName));
        // A seller value of 4 expects the title to start with the personal label; any other value
        // expects the showroom label.
        String title = activity.getString(first.getSeller() == 4 ? R.string.personal : R.string.showroom);
        assertTrue(text(d, R.id.detailsTitle).startsWith(title));
        assertTrue(((LinearLayout) d.getView().findViewById(R.id.imagesHolder)).getChildCount() > 0);

        // back on the list: the same 40 cars, each once
        activity.onBackPressed();
        ListView back = rows(screen(CarsForSaleListFragment.class), 1);
        // Any reload wrongly started by returning to the list would land during this pause and
        // change the rows checked below.
        waitFor(() -> false, 1000); // time for a wrongful reload to arrive
        // Counting distinct record IDs catches a duplicated page: page 1 added twice would still
        // give 40 rows but only 20 IDs.
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (int i = 0; i < back.getAdapter().getCount(); i++) {
            ids.add(car(back, i).getRecordID());
        }
        assertEquals(40, back.getAdapter().getCount());
        assertEquals(40, ids.size());

        // a pull to refresh (at the top of the list) reloads page 1 alone
        back.setSelection(0);
        // The result is ignored; the pause only lets the list settle at the top before the
        // refresh.
        waitFor(() -> back.getFirstVisiblePosition() == 0);
        f.onSwipeRefresh();
        // A refresh replaces the 40 rows with a single first page of 20.
        assertTrue(waitFor(() -> back.getAdapter().getCount() == 20 && idleDialog()));
    }

    @Test
    public void carsForSale_sortReloadsFromPageOneInOrder() {
        open("cars_for_sale");
        CarsForSaleListFragment f = screen(CarsForSaleListFragment.class);
        ListView list = rows(f, 20);
        f.getView().findViewById(R.id.sort_icon).performClick();
        // Chooses price in the sort dialog, then confirms with its positive button.
        pick(activity.getString(R.string.price));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the cheapest price in the stub data, 15000, is in the first row.
        assertTrue(waitFor(() -> idleDialog() && Integer.parseInt(car(list, 0).getPrice()) == 15000));
        assertEquals(20, list.getAdapter().getCount());
        // Each adjacent pair must be in ascending order of price.
        for (int i = 1; i < 20; i++) {
            assertTrue(Integer.parseInt(car(list, i - 1).getPrice()) <= Integer.parseInt(car(list, i).getPrice()));
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void carsForSale_searchPanelCascadeAndSearch() {
        open("cars_for_sale");
        CarsForSaleListFragment f = screen(CarsForSaleListFragment.class);
        ListView list = rows(f, 20);
        View panel = f.getView().findViewById(R.id.search_panel);
        f.getView().findViewById(R.id.search_icon).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // in landscape the Search button can be scrolled to
        View search = f.getView().findViewById(R.id.search_button);
        // The short pauses let layout and scrolling run before the button's position is measured.
        waitFor(() -> false, 200);
        search.requestRectangleOnScreen(new Rect(0, 0, search.getWidth(), search.getHeight()), true);
        waitFor(() -> false, 200);
        Rect shown = new Rect();
        // A visible height equal to the full height means the button is shown uncut.
        assertTrue(search.getGlobalVisibleRect(shown) && shown.height() == search.getHeight());
        f.getView().findViewById(R.id.comboMake).performClick();
        pick("Toyota");
        f.getView().findViewById(R.id.comboClass).performClick();
        pick("Camry");
        assertEquals("Camry", text(f, R.id.comboClass));
        // a new make puts class and model back to "any"
        f.getView().findViewById(R.id.comboMake).performClick();
        pick("Nissan");
        assertEquals("Any", text(f, R.id.comboClass));
        assertEquals("Any", text(f, R.id.comboModel));
        f.getView().findViewById(R.id.comboClass).performClick();
        // After a new make is chosen, the class dialog must list exactly the four entries for that
        // make.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        pick("Altima");
        f.getView().findViewById(R.id.search_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(waitFor(() -> idleDialog() && list.getAdapter().getCount() > 0
                && "Altima".equals(car(list, 0).getClassName())));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("Altima", car(list, i).getClassName());
        }
        // the make can be set back to "any": no class to choose, and the search has no make filter
        f.getView().findViewById(R.id.search_icon).performClick();
        f.getView().findViewById(R.id.comboMake).performClick();
        pick("Any");
        f.getView().findViewById(R.id.comboClass).performClick();
        // With make set to "Any" the class dialog holds a single entry.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        // Dismissed so it is not left open while the search runs.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        f.getView().findViewById(R.id.search_button).performClick();
        // Without a make filter the search returns a full first page whose first car is no longer
        // of the earlier class.
        assertTrue(waitFor(() -> idleDialog() && list.getAdapter().getCount() == 20
                && !"Altima".equals(car(list, 0).getClassName())));
        // cancel closes the panel without a search
        f.getView().findViewById(R.id.search_icon).performClick();
        f.getView().findViewById(R.id.cancel_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void carsForSale_searchWithoutResultShowsNoRecordsAlert() {
        open("cars_for_sale");
        CarsForSaleListFragment f = screen(CarsForSaleListFragment.class);
        rows(f, 20);
        f.getView().findViewById(R.id.search_icon).performClick();
        f.getView().findViewById(R.id.comboMake).performClick();
        pick("Ford");
        f.getView().findViewById(R.id.comboYear).performClick();
        pick("2008");
        f.getView().findViewById(R.id.search_button).performClick();
        // The latest dialog is checked for null before shadowOf, since no alert may have shown
        // yet.
        assertTrue(waitFor(() -> idleDialog() && ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.noRecordsFound).equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        assertEquals(0, f.listView.getAdapter().getCount());
    }

    @Test
    public void carsForSale_showroomSellerOpensItsCars() {
        open("cars_for_sale");
        CarsForSaleListFragment f = screen(CarsForSaleListFragment.class);
        ListView list = rows(f, 20);
        int i = 0;
        // Skips rows whose seller value is 4 until it reaches a showroom seller.
        while (car(list, i).getSeller() == 4) {
            i++;
        }
        int sellerId = car(list, i).getSellerID();
        // getView with a null convert view builds a fresh row not attached to the list, so the
        // seller label's click listener is invoked directly.
        list.getAdapter().getView(i, null, list).findViewById(R.id.carSeller).performClick();
        ShowRoomCarsListFragment s = screen(ShowRoomCarsListFragment.class);
        ListView cars = rows(s, 1);
        // The seller's ID is handed to the showroom screen as the SELLER_ID argument.
        assertEquals(sellerId, s.getArguments().getInt("SELLER_ID"));
        for (int k = 0; k < cars.getAdapter().getCount(); k++) {
            assertEquals(sellerId, car(cars, k).getSellerID());
        }
    }

    @Test
    public void carsForSale_configurationChangeKeepsPanelCombosAndDialog() {
        open("cars_for_sale");
        CarsForSaleListFragment f = screen(CarsForSaleListFragment.class);
        rows(f, 20);
        f.getView().findViewById(R.id.search_icon).performClick();
        f.getView().findViewById(R.id.comboMake).performClick();
        pick("Nissan");
        f.getView().findViewById(R.id.comboClass).performClick();
        // recreate destroys and rebuilds the activity, so the activity field and the fragment must
        // both be looked up again.
        controller.recreate();
        activity = controller.get();
        CarsForSaleListFragment g = screen(CarsForSaleListFragment.class);
        assertTrue(waitFor(() -> g.getView() != null));
        assertEquals(View.VISIBLE, g.getView().findViewById(R.id.search_panel).getVisibility());
        assertEquals("Nissan", text(g, R.id.comboMake));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The class dialog opened before the rebuild must be showing again with the four entries
        // for the chosen make.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
    }

    @Test
    public void details_carNoLongerThereBringsBackListWithMessage() {
        // A shared ad link set before start makes the app try to open that ad; this record is not
        // in the stub data.
        MellaRenApplication.setShareAdsLink("https://api.carsite.example/ad/99999");
        open("cars_for_sale");
        assertTrue(waitFor(() -> TestHost.current(activity) instanceof CarsForSaleListFragment
                && ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.car_not_abailable).equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        // Once the message has been shown, the flag and the link must both be cleared.
        assertFalse(MellaRenApplication.showNotAvailableMessage);
        assertNull(MellaRenApplication.getShareAdsLink());
    }

    @Test
    public void showrooms_pageTapCarsBannerAndDetailsWithoutOwner() throws Exception {
        open("showrooms");
        ShowRoomsFragment f = screen(ShowRoomsFragment.class);
        ListView list = rows(f, 5);
        // a row that showed a banner, used again for the showroom that has none, shows none
        View row = list.getAdapter().getView(0, null, list);
        ImageView banner = (ImageView) row.findViewById(R.id.showRoomBannerImage);
        assertTrue(waitFor(() -> banner.getDrawable() != null));
        list.getAdapter().getView(4, row, list);
        assertNull(banner.getDrawable());
        list.performItemClick(null, 0, 0);
        ShowRoomCarsListFragment s = screen(ShowRoomCarsListFragment.class);
        ListView cars = rows(s, 20);
        assertEquals("Gulf Motors", text(s, R.id.showRoomCarListTitle));
        cars.setSelection(19);
        // This showroom has 21 cars, so its second page adds a single row.
        assertTrue(waitFor(() -> cars.getAdapter().getCount() == 21 && idleDialog()));

        s.getView().findViewById(R.id.showRoomBannerImage).performClick();
        // Robolectric records the started intent instead of launching it, so the image screen is
        // built by hand from that intent.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("https://api.carsite.example:444/images/banner101.jpg", full.getStringArrayListExtra("URLS").get(0));
        ImageFullScreenActivity image = Robolectric.buildActivity(ImageFullScreenActivity.class, full).setup().get();
        assertEquals(1, ((ViewPager) image.findViewById(R.id.imagePager)).getAdapter().getCount());

        int recordId = car(cars, 0).getRecordID();
        // The count is read before the tap so a single increase can be checked afterwards.
        int hits = hits(recordId);
        cars.performItemClick(null, 0, 0);
        CarForSaleDetailsFragment d = details();
        assertEquals(View.GONE, d.getView().findViewById(R.id.ownerLink).getVisibility());
        // the tapped ad's hit is counted
        assertTrue(waitFor(() -> hits(recordId) == hits + 1));

        // back on the list: the same 21 cars
        activity.onBackPressed();
        ListView back = rows(screen(ShowRoomCarsListFragment.class), 1);
        waitFor(() -> false, 1000); // time for a wrongful reload to arrive
        assertEquals(21, back.getAdapter().getCount());
    }

    /** An ad's hit count, from the last counts that the stand-in server logs. */
    private static int hits(int recordId) {
        try {
            // The log path is relative to the working directory, and the whole file is read on
            // each call.
            String all = new String(Files.readAllBytes(new File("stubs/target/server.log").toPath()));
            // Only the text from the last "hits: " on is searched, and Math.max keeps the whole
            // log when none exists; the leading brace or space stops an ID such as 12 from
            // matching inside "112=4".
            Matcher m = Pattern.compile("[{ ]" + recordId + "=(\\d+)").matcher(all.substring(Math.max(0, all.lastIndexOf("hits: "))));
            // An ID with no entry counts as zero hits.
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showroom_startParamWithSellerListsItsCars() {
        // The activity is built directly from an intent instead of through open, so services and
        // settings are set up by hand first.
        TestHost.bindServices();
        TestHost.loadSettings();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ContentHolderActivity.class)
                .putExtra(ContentHolderActivity.FRAGMENT_PARAM, "showroom")
                .putExtra("SELLER_ID", 102).putExtra("SELLER_NAME", "Desert Auto");
        activity = Robolectric.buildActivity(ContentHolderActivity.class, intent).setup().get();
        ShowRoomCarsListFragment s = screen(ShowRoomCarsListFragment.class);
        ListView cars = rows(s, 8);
        assertEquals("Desert Auto", text(s, R.id.showRoomCarListTitle));
        for (int i = 0; i < cars.getAdapter().getCount(); i++) {
            assertEquals(102, car(cars, i).getSellerID());
        }
    }

    @Test
    public void favorites_needLoginThenListTheUsersCars() {
        // Clearing the login data makes the favorites screen ask for a login first.
        MellaRenApplication.getAplication().setLoginData(null);
        open("favorites");
        LoginFragment login = screen(LoginFragment.class);
        ((TextView) login.getView().findViewById(R.id.email)).setText("user@example.com");
        ((TextView) login.getView().findViewById(R.id.password)).setText("secret1");
        login.getView().findViewById(R.id.login_button).performClick();
        FavoritesListFragment f = screen(FavoritesListFragment.class);
        ListView list = rows(f, 4);
        assertTrue(waitFor(this::idleDialog));
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The details screen receives the tapped row's record ID as its ID argument.
        assertEquals(car(list, 0).getRecordID(), details().getArguments().get("ID"));
    }

    @Test
    public void superAds_listAndTapOpensCar() {
        open("super_ads");
        SuperAdsFragment f = screen(SuperAdsFragment.class);
        ListView list = rows(f, 4);
        list.performItemClick(null, 0, 0);
        assertEquals("Mercedes-Benz - E-Class E 350", text(details(), R.id.carName));
    }

    @Test
    public void specialAds_listAndTapOpensCar() {
        open("special_ads");
        SpecialAdsListFragment f = screen(SpecialAdsListFragment.class);
        // This screen's list is taken as the first child of its holder view, not from a listView
        // field.
        ListView list = (ListView) ((android.view.ViewGroup) f.getView().findViewById(R.id.listHolder)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Toyota - Corolla XLI", text(details(), R.id.carName));
    }

    @Test
    public void advSearch_opensListOfMatchingCars() {
        open("adv_search");
        AdvSearchFragment f = screen(AdvSearchFragment.class);
        f.getView().findViewById(R.id.comboMake).performClick();
        ListView makes = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // "Any" must head the make list and appear only in that first row.
        assertEquals(activity.getString(R.string.any), makes.getAdapter().getItem(0).toString());
        assertNotEquals(activity.getString(R.string.any), makes.getAdapter().getItem(1).toString());
        pick("Toyota");
        f.getView().findViewById(R.id.comboYearFrom).performClick();
        pick("2015");
        f.getView().findViewById(R.id.search_button).performClick();
        CarsForSaleListFragment list = screen(CarsForSaleListFragment.class);
        ListView cars = rows(list, 1);
        assertTrue(waitFor(this::idleDialog));
        // Exactly six cars of this make from that year on are expected.
        assertEquals(6, cars.getAdapter().getCount());
        for (int i = 0; i < cars.getAdapter().getCount(); i++) {
            assertEquals("Toyota", car(cars, i).getMakeName());
            assertTrue(Integer.parseInt(car(cars, i).getYear()) >= 2015);
        }
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        open("cars_for_sale");
        // Kept because the next open replaces the activity field, and this activity's progress
        // dialog must also be checked.
        ContentHolderActivity first = activity;
        ListView cars = rows(screen(CarsForSaleListFragment.class), 20);
        open("showrooms");
        rows(screen(ShowRoomsFragment.class), 5).performItemClick(null, 0, 0);
        ListView room = rows(screen(ShowRoomCarsListFragment.class), 20);
        // The server is stopped before scrolling, so the next-page requests of both lists fail.
        new ProcessBuilder("bash", "stubs/stop").inheritIO().start().waitFor();
        try {
            cars.setSelection(19);
            room.setSelection(19);
            assertTrue(waitFor(() -> idleDialog() && !first.getProgressAnimatedDialog().isShowing()));
        } finally {
            // Restarted in finally so a failed assertion does not leave the server down for later
            // tests.
            new ProcessBuilder("bash", "stubs/start").inheritIO().start().waitFor();
        }
        // Scrolling to the top and back to the end makes each list ask again for its next page.
        for (ListView list : new ListView[]{cars, room}) {
            list.setSelection(0);
            waitFor(() -> list.getFirstVisiblePosition() == 0);
            list.setSelection(19);
        }
        // page 2 of 57 cars and of the showroom's 21, not page 3
        assertTrue(waitFor(() -> cars.getAdapter().getCount() == 40 && room.getAdapter().getCount() == 21));
    }

    @Test
    public void requestFailureDismissesTheDialogAndSettingsFailureAlerts() throws Exception {
        // Settings are loaded before the server stops, so the screen can open without them.
        TestHost.loadSettings();
        new ProcessBuilder("bash", "stubs/stop").inheritIO().start().waitFor();
        try {
            open("showrooms");
            ShowRoomsFragment f = screen(ShowRoomsFragment.class);
            assertTrue(waitFor(this::idleDialog));
            // A failed request must leave the list empty and the progress dialog hidden.
            assertEquals(0, f.listView.getAdapter().getCount());
            // the settings load also tells of the missing connection
            activity.reloadSettings(false);
            assertTrue(waitFor(() -> idleDialog() && ShadowAlertDialog.getLatestAlertDialog() != null
                    && activity.getString(R.string.no_internet).equals(
                            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
            // so does a start, and its home then shows no button that needs the data
            DataStorage.settings = null;
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IsPrivacyPolicyShowed1", true).commit();
            // The earlier alert is kept so the wait can tell when a new one appears.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
            assertEquals(activity.getString(R.string.no_internet),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // With no settings, the button tagged for cars for sale must not be shown.
            assertFalse(home.getWindow().getDecorView().findViewWithTag("cars_for_sale").isShown());
        } finally {
            new ProcessBuilder("bash", "stubs/start").inheritIO().start().waitFor();
        }
    }
}
