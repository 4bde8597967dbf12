/*
 * Robolectric tests that drive ContentHolderActivity through TestHost against a stub server,
 * covering login, registration, the profile and the my-ads jobs. Each test opens a screen by
 * parameter, types into and clicks the current fragment's views, and waits through
 * TestHost.idleUntil, whose result await asserts. The server's state is checked directly with
 * GenericRequest calls run by TestHost.run, and shoot() plays the system camera by stopping the
 * activity, writing a JPEG and returning the result. reset() clears the login and DataStorage
 * statics, which otherwise carry over from one test to the next.
 */
package com.mellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.domain.network.request.LoginDataRequest;
import com.mellaren.domain.network.request.UserProfile;
import com.mellaren.domain.network.request.createAd.CreateAdRequest;
import com.mellaren.domain.network.request.createAd.SearchCriteriaForSaleCars;
import com.mellaren.domain.network.response.AdsResponse;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.domain.network.response.DataList;
import com.mellaren.login.LoginFragment;
import com.mellaren.login.RegisterFragment;
import com.mellaren.myAds.CarInfoFragment;
import com.mellaren.myAds.ImagePreviewFragment;
import com.mellaren.myAds.MyAdsFragment;
import com.mellaren.myAds.NewAdListFragment;
import com.mellaren.myProfile.MyProfileFragment;
import com.mellaren.myProfile.ResetPasswordFragment;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.DataStorage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account and my-ads jobs against the stub server, through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A seller account used by the ad tests, always logged in with the password they give.
     */
    private static final String LINA = "lina@example.com";
    /**
     * The six sides of an ad; each one is kept on disk in three files, plain, "T" and "L".
     */
    private static final String[] PICTURES = {"front", "inside1", "inside2", "rear", "side1", "side2"};

    private ActivityController<ContentHolderActivity> ctrl;
    private ContentHolderActivity activity;

    @Before
    public void reset() {
        // These are statics, so without resetting them one test's login, tab or camera side would
        // carry into the next.
        MellaRenApplication.getAplication().setLoginData(null);
        DataStorage.listType = 1;
        DataStorage.isFirstEnter = false;
        DataStorage.currentCameraFrame = -1;
        // FileProvider keeps the files folder of the first test; each test has its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void loginWrongThenRight() {
        open("login");
        login("user@example.com", "nope");
        // A wrong password shows its message and sets no login data.
        awaitMessage(R.string.account_wrong_login);
        assertNull(MellaRenApplication.getAplication().getLoginData());

        login("user@example.com", "secret1");
        await(() -> MellaRenApplication.getAplication().getLoginData() != null);
        assertEquals("Sam Carter", MellaRenApplication.getAplication().getLoginData().getName());
        // A login started from the login screen finishes the activity once it succeeds.
        await(activity::isFinishing);
    }

    @Test
    public void myAdsLoggedOutLogsInThenTabsListTheUsersAds() {
        open("myads");
        // Logged out, my ads opens on the login screen; after login it shows the pending list
        // (listType 1), which holds 1005 and 1006.
        assertTrue(screen() instanceof LoginFragment);
        login("user@example.com", "secret1");
        await(() -> screen() instanceof MyAdsFragment && listed().contains(1005));
        assertTrue(listed().contains(1006));

        // Each tab sets DataStorage.listType and reloads; the online list must no longer hold the
        // pending 1005.
        click(R.id.online_tab);
        await(() -> listed().containsAll(Arrays.asList(1001, 1002, 1003, 1004)));
        assertEquals(2, DataStorage.listType);
        assertFalse(listed().contains(1005));

        click(R.id.expired_tab);
        await(() -> listed().equals(Arrays.asList(1007)));
        assertEquals(3, DataStorage.listType);
    }

    @Test
    public void registerThenLogin() {
        // nanoTime makes the email new on every run, so the register call never meets a taken
        // email.
        String email = "reg" + System.nanoTime() + "@example.com";
        open("login");
        click(R.id.register_link);
        await(() -> screen() instanceof RegisterFragment);
        type(R.id.name, "New Person");
        type(R.id.email, email);
        type(R.id.password, "pw1");
        click(R.id.register_button);
        await(() -> screen() instanceof LoginFragment);

        login(email, "pw1");
        await(() -> MellaRenApplication.getAplication().getLoginData() != null);
        assertEquals("New Person", MellaRenApplication.getAplication().getLoginData().getName());
    }

    @Test
    public void registerRefusesEmptyFieldsAndATakenEmail() {
        open("login");
        // Called directly with no view instead of through the link.
        activity.openRegister(null);
        await(() -> screen() instanceof RegisterFragment);
        click(R.id.register_button);
        awaitMessage(R.string.enter_mandatory_fields);
        type(R.id.name, "Sam");
        type(R.id.email, "user@example.com");
        type(R.id.password, "x");
        click(R.id.register_button);
        awaitMessage(R.string.account_email_taken);
        // a refusal for another reason is no success either
        type(R.id.email, "no-at-sign");
        click(R.id.register_button);
        // Every refusal leaves the user on the register screen.
        awaitMessage(R.string.general_error_message);
        assertTrue(screen() instanceof RegisterFragment);
    }

    @Test
    public void profileChangesPassword() {
        String email = "pw" + System.nanoTime() + "@example.com";
        // Registers and logs in straight through the server, so only the profile screens are
        // driven by the UI.
        register("Pat", email, "old1");
        TestHost.login(email, "old1");
        open("myprofile");
        assertEquals("Pat", text(R.id.name));
        assertEquals(email, text(R.id.email));
        click(R.id.change_password_button);
        await(() -> screen() instanceof ResetPasswordFragment);
        // The reset screen carries the email over from the profile.
        assertEquals(email, text(R.id.email));

        // each empty field, then a mismatch, a wrong old password and a server error (-1)
        click(R.id.submit_button);
        awaitMessage(R.string.please_enter_old_password);
        type(R.id.old_password, "bad");
        click(R.id.submit_button);
        awaitMessage(R.string.please_enter_new_password);
        type(R.id.new_password, "new2");
        click(R.id.submit_button);
        awaitMessage(R.string.please_enter_confirm_password);
        type(R.id.confirm_password, "new3");
        click(R.id.submit_button);
        awaitMessage(R.string.passwords_do_not_match);
        type(R.id.confirm_password, "new2");
        click(R.id.submit_button);
        awaitMessage(R.string.incorect_old_password);
        // An email with no account is what makes the server answer -1.
        type(R.id.email, "nobody@example.com");
        click(R.id.submit_button);
        awaitMessage(R.string.error_occured);

        type(R.id.email, email);
        type(R.id.old_password, "old1");
        click(R.id.submit_button);
        await(() -> screen() instanceof MyProfileFragment);
        // Checked on the server: the new password now logs in and the old one no longer does.
        assertNotNull(TestHost.login(email, "new2"));
        assertNull(TestHost.login(email, "old1"));
    }

    @Test
    public void profileLoggedOutShowsLoginThenTheProfile() {
        open("myprofile");
        await(() -> screen() instanceof LoginFragment);
        login("user@example.com", "secret1");
        await(() -> screen() instanceof MyProfileFragment);
        assertEquals("Sam Carter", text(R.id.name));
    }

    @Test
    public void newAdThroughCameraIsPendingWithSixPictures() throws Exception {
        TestHost.login(LINA, "secret4");
        // The newest pending ID before the run, 0 when there is none; the new ad must get a higher
        // one at position 0 of the list.
        int before = ads(1).isEmpty() ? 0 : ads(1).get(0).getRecordID();
        open("myads");
        click(R.id.new_ad_button);

        // a portrait picture is refused: warning, no save; retake asks the camera again
        shoot(480, 640, Activity.RESULT_OK);
        await(() -> screen() instanceof ImagePreviewFragment);
        assertEquals(View.VISIBLE, view(R.id.wrong_image).getVisibility());
        assertEquals(View.GONE, view(R.id.save_button).getVisibility());
        click(R.id.retake_button);

        // The sides come in the app's order 0, 4, 5, 1, 2, 3; the wait matches the preview's
        // "position" to the side before Save, which moves the camera on to the next side.
        for (int side : new int[]{0, 4, 5, 1, 2, 3}) {
            shoot(800, 600, Activity.RESULT_OK);
            await(() -> screen() instanceof ImagePreviewFragment && screen().getArguments().getInt("position") == side);
            click(R.id.save_button);
        }
        await(() -> screen() instanceof NewAdListFragment);
        for (String picture : PICTURES) {
            // Six sides in three sizes make the 18 images the server is later asserted to hold.
            for (String size : new String[]{"", "T", "L"}) {
                assertTrue(picture + size, new File(activity.getFilesDir(), picture + size + ".jpg").exists());
            }
        }
        click(R.id.next_button);
        // The contact field gets its click listener only when the form is ready for use.
        await(() -> screen() instanceof CarInfoFragment && view(R.id.contact).hasOnClickListeners());

        // An empty form is refused and every label turns red.
        click(R.id.finish);
        awaitMessage(R.string.enter_mandatory_fields);
        for (int label : new int[]{R.id.tMake, R.id.tClass, R.id.tModel, R.id.tYear, R.id.tPrice, R.id.tMileage,
                R.id.tTrimType, R.id.tDTrain, R.id.tBColor, R.id.tInsideColor, R.id.tGType, R.id.tSType,
                R.id.tNoCylinders, R.id.tCity, R.id.tFuel, R.id.tImporSource, R.id.tSRoof, R.id.tSensors,
                R.id.tCd, R.id.tDvd, R.id.tGps, R.id.tBluetooth, R.id.tCamera, R.id.tWarranty, R.id.tContact}) {
            assertEquals(Color.RED, ((TextView) view(label)).getCurrentTextColor());
        }
        fillForm();
        click(R.id.finish);
        await(() -> screen() instanceof MyAdsFragment);

        DataList ad = ads(1).get(0);
        assertTrue(ad.getRecordID() > before);
        // 6 sides x 3 sizes = 18 images.
        assertEquals(18, ad.getImages().size());
        await(() -> listed().contains(ad.getRecordID()));
    }

    @Test
    public void newAdCameraLeftWithoutPictureAndNextNeedsAllSix() throws Exception {
        TestHost.login(LINA, "secret4");
        open("myads");
        click(R.id.new_ad_button);
        // A large copy with no plain file or thumbnail must not count as a picture taken.
        picture("side1L.jpg", 1024, 768); // a large copy without its thumbnail
        // Cancelled, so the camera writes no file.
        shoot(0, 0, Activity.RESULT_CANCELED);
        await(() -> screen() instanceof NewAdListFragment);
        // Idles 300 ms with a condition that never holds, only to let pending work run; the list
        // must not reopen the camera.
        TestHost.idleUntil(() -> false, 300);
        assertTrue(screen() instanceof NewAdListFragment);
        click(R.id.next_button);
        // Next is refused while fewer than six pictures exist.
        awaitMessage(R.string.select_all_imgs);
    }

    @Test
    public void carInfoCascadesMakeClassModelAndOffersTheUsersContacts() {
        TestHost.login(LINA, "secret4");
        open("car_info");
        await(() -> screen() instanceof CarInfoFragment && view(R.id.contact).hasOnClickListeners());
        // the server's "any" make is shown as the select text
        pick(R.id.comboMake, 0);
        assertEquals(activity.getString(R.string.select), text(R.id.comboMake));
        pick(R.id.comboMake, 1);
        // The make combo's tag holds the ID of the make picked.
        int make = (Integer) view(R.id.comboMake).getTag();
        click(R.id.comboClass);
        // Counts the classes whose parent is that make; the dialog lists them plus the select
        // entry, hence classes + 1.
        long classes = DataStorage.saleCarsSettings.getSaleCarsLookupData().getClasses().stream()
                .filter(c -> make == (Integer) c.getParentID()).count();
        assertEquals(classes + 1, latestAlert().getListView().getCount());
        latestAlert().dismiss();
        pick(R.id.comboClass, 1);
        pick(R.id.comboModel, 1);
        assertTrue((Integer) view(R.id.comboModel).getTag() > 0);
        // Changing the make resets the class and model tags to 0.
        pick(R.id.comboMake, 2);
        assertEquals(0, view(R.id.comboClass).getTag());
        assertEquals(0, view(R.id.comboModel).getTag());

        click(R.id.contact);
        ListView contacts = latestAlert().getListView();
        // Two entries; position 1 is the user's own number.
        assertEquals(2, contacts.getCount());
        assertEquals("+971 567770002", contacts.getAdapter().getItem(1).toString());
    }

    @Test
    public void showroomUserSeesNoContactFields() {
        TestHost.login("showroom@example.com", "secret2");
        open("car_info");
        // A showroom account gets no contact fields at all.
        assertEquals(View.GONE, view(R.id.contact).getVisibility());
        assertEquals(View.GONE, view(R.id.tContact2).getVisibility());
    }

    @Test
    public void editAdRetakesASlotAndKeepsTheOthersAndTheSecondContact() throws Exception {
        TestHost.login("user@example.com", "secret1");
        open("myads");
        await(() -> listed().contains(1005));
        // 1005 is a pending ad of this user; tapping it opens it for editing.
        tap(1005);
        await(() -> screen() instanceof NewAdListFragment);
        assertEquals(activity.getString(R.string.pending), text(R.id.page_title));
        // copies left without their other sizes: a thumbnail alone, a large copy alone
        picture("frontT.jpg", 100, 75);
        picture("rearL.jpg", 1024, 768);

        // a slot of a saved ad shows the server's picture; only retake is offered
        click(R.id.side_image_1);
        await(() -> screen() instanceof ImagePreviewFragment);
        assertEquals(View.GONE, view(R.id.save_button).getVisibility());
        click(R.id.retake_button);
        shoot(1024, 768, Activity.RESULT_OK);
        // The preview of a saved ad carries its recordId.
        await(() -> screen() instanceof ImagePreviewFragment && screen().getArguments().getInt("recordId") == 1005);
        // a failed upload is told and unlocks the screen; Save then tries again
        new ProcessBuilder("bash", "stubs/stop").inheritIO().start().waitFor();
        try {
            click(R.id.save_button);
            awaitMessage(R.string.general_error_message);
        } finally {
            new ProcessBuilder("bash", "stubs/start").inheritIO().start().waitFor();
        }
        // UNSPECIFIED shows the orientation lock of the upload was released after the failure.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(screen() instanceof ImagePreviewFragment);
        click(R.id.save_button);
        await(() -> screen() instanceof NewAdListFragment);
        // After the retry the local side1.jpg matches the server's picture byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(activity.getFilesDir(), "side1.jpg").toPath()), server("1005_B.jpg")));

        // another slot still shows its own picture
        click(R.id.inside_image_1);
        await(() -> screen() instanceof ImagePreviewFragment && screen().getArguments().getInt("position") == 1);
        // The url argument names a local file holding the server's picture of that side.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(screen().getArguments().getString("url")).toPath()), server("1005_O.jpg")));
        click(R.id.back_button);
        await(() -> screen() instanceof NewAdListFragment);

        click(R.id.next_button);
        await(() -> screen() instanceof CarInfoFragment);
        DataList car = find(ads(1), 1005);
        assertEquals(car.getModelName().trim(), text(R.id.comboModel));
        assertEquals(car.getYear(), text(R.id.year));
        // The price field shows grouped digits, so commas are stripped before comparing.
        assertEquals(car.getPrice(), text(R.id.price).replace(",", ""));
        assertEquals("+971 559876543", text(R.id.contact_2));
        // Differs between runs, so a price left unchanged on the server cannot pass.
        String price = String.valueOf(150000 + (int) (System.nanoTime() % 9000));
        type(R.id.price, price);
        click(R.id.finish);
        await(() -> screen() instanceof MyAdsFragment);
        assertEquals(price, find(ads(1), 1005).getPrice());
        assertEquals("+971 559876543", find(ads(1), 1005).getSellerContact2());
    }

    @Test
    public void newAdWhosePictureFailsToUploadIsNotSent() throws Exception {
        TestHost.login(LINA, "secret4");
        // Counted before, so an unchanged count proves no ad was sent.
        int before = ads(1).size();
        open("car_info");
        await(() -> screen() instanceof CarInfoFragment && view(R.id.contact).hasOnClickListeners());
        for (String size : new String[]{"", "T", "L"}) {
            // Only the front exists, in all three sizes.
            picture("front" + size + ".jpg", 800, 600);
        }
        fillForm();
        // the upload's connection trusts no server, so it fails; the ad's own request does not
        SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext none = SSLContext.getInstance("TLS");
        none.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(none.getSocketFactory());
        try {
            click(R.id.finish);
            awaitMessage(R.string.general_error_message);
        } finally {
            // Restored in finally so later requests connect again.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        }
        // Idles 500 ms so any late work runs before the screen and the count are checked.
        TestHost.idleUntil(() -> false, 500);
        assertTrue(screen() instanceof CarInfoFragment);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(before, ads(1).size());
    }

    @Test
    public void rejectedAdIsResubmittedWithUpdatedComment() {
        TestHost.login("user@example.com", "secret1");
        open("myads");
        await(() -> listed().contains(1006));
        tap(1006);
        await(() -> screen() instanceof NewAdListFragment);
        // A rejected ad shows its rejection reason on the list screen.
        assertEquals(View.VISIBLE, view(R.id.rejected_desc).getVisibility());
        assertEquals("Photos are not clear", text(R.id.rejection_text));
        click(R.id.next_button);
        await(() -> screen() instanceof CarInfoFragment);
        click(R.id.finish);
        await(() -> screen() instanceof MyAdsFragment);
        // The comment stored on the server after the resubmit carries the suffix.
        assertEquals("Photos are not clear - updated", find(ads(1), 1006).getComment());
    }

    @Test
    public void deletePendingAdAfterYes() {
        TestHost.login(LINA, "secret4");
        // Created straight on the server so the delete runs on a fresh ad and leaves the fixture
        // ads alone.
        int id = createAd();
        open("myads");
        await(() -> listed().contains(id));
        tap(id);
        await(() -> screen() instanceof NewAdListFragment);
        click(R.id.delete_button);
        // The delete asks first; the positive button confirms.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screen() instanceof MyAdsFragment && !listed().contains(id));
        assertNull(find(ads(1), id));
    }

    @Test
    public void markOnlineAdSoldThenUnsold() {
        TestHost.login(LINA, "secret4");
        open("myads");
        click(R.id.online_tab);
        await(() -> listed().contains(1019));
        // Two rounds: the button first reads mark as sold, then mark as unsold, and each click
        // flips IsSOLD on the server.
        for (boolean sold : new boolean[]{true, false}) {
            tap(1019);
            await(() -> screen() instanceof NewAdListFragment);
            assertEquals(activity.getString(sold ? R.string.mark_as_sold : R.string.mark_as_unsold), text(R.id.mark_as_sold));
            click(R.id.mark_as_sold);
            await(() -> screen() instanceof MyAdsFragment && listed().contains(1019));
            assertEquals(sold, find(ads(2), 1019).getIsSOLD());
        }
    }

    @Test
    public void markAsSoldOfAnAdDeletedMeanwhileShowsError() {
        TestHost.login(LINA, "secret4");
        open("myads");
        click(R.id.online_tab);
        await(() -> listed().contains(1014));
        // deleted as from another device, the server refuses the mark
        TestHost.run(new GenericRequest<>("InsertUpdateDeleteAds", new CreateAdRequest().withModeOfLanguage("EN")
                .withSearchCriteriaForSaleCars(new SearchCriteriaForSaleCars().withRecID(1014).withUserID(4).withIsDelete(1)),
                AdsResponse.class));
        // The list still shows 1014, since it was loaded before the delete.
        tap(1014);
        await(() -> screen() instanceof NewAdListFragment);
        click(R.id.mark_as_sold);
        awaitMessage(R.string.general_error_message);
        assertTrue(screen() instanceof NewAdListFragment);
    }

    // ---- the host's part and helpers ----

    private void open(String param) {
        // ctrl is kept so shoot() can drive the activity's lifecycle.
        ctrl = TestHost.open(param);
        activity = ctrl.get();
    }

    private Fragment screen() {
        return TestHost.current(activity);
    }

    private View view(int id) {
        // Each lookup goes through the fragment shown now, so IDs resolve on whatever screen is
        // current.
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        // Fails when the view has no click listener; the short idle lets the click's work start.
        assertTrue(view(id).performClick());
        TestHost.idleUntil(() -> false, 100);
    }

    private static void await(BooleanSupplier cond) {
        // 20 seconds at most; the test fails when the condition never holds.
        assertTrue(TestHost.idleUntil(cond, 20000));
    }

    private void login(String email, String password) {
        type(R.id.email, email);
        type(R.id.password, password);
        click(R.id.login_button);
    }

    private AlertDialog latestAlert() {
        // Dropdown dialogs are read from the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert with that message, then closes it. */
    private void awaitMessage(int message) {
        String want = activity.getString(message);
        // An array, because the lambda cannot assign a local.
        Dialog[] found = {null};
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Shown dialogs include closed ones, so only a showing alert with that exact
                // message counts.
                if (d.isShowing() && d instanceof AlertDialog
                        && want.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        // Closed so later clicks reach the screen and a later wait for the same message needs a
        // new alert.
        found[0].dismiss();
    }

    /** Picks an item in a combo's dialog (and confirms it when the dialog asks to). */
    private void pick(int combo, int position) {
        click(combo);
        AlertDialog dialog = latestAlert();
        // Triggers the single-choice listener; a dropdown with no buttons takes the pick and
        // closes at once.
        dialog.getListView().performItemClick(null, position, position);
        // In a dialog with buttons, the positive one (select or ascending) confirms the pick.
        Button select = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (select != null) {
            select.performClick();
        }
        TestHost.idleUntil(() -> false, 100);
    }

    private void fillForm() {
        // Make, class and model in this order, since each list follows the previous pick; position
        // 1 skips the select entry at 0.
        pick(R.id.comboMake, 1);
        pick(R.id.comboClass, 1);
        pick(R.id.comboModel, 1);
        for (int combo : new int[]{R.id.year, R.id.trimType, R.id.driveTrain, R.id.bodyColor, R.id.insideColor,
                R.id.gearType, R.id.seatsType, R.id.noCylinders, R.id.city, R.id.fuel, R.id.importSource, R.id.s_roof}) {
            pick(combo, 0);
        }
        for (int combo : new int[]{R.id.sensors, R.id.cd, R.id.dvd, R.id.gps, R.id.bluetooth, R.id.camera, R.id.warranty,
                R.id.contact}) {
            pick(combo, 1);
        }
        type(R.id.price, "45000");
        type(R.id.mileage, "12000");
    }

    /**
     * The system camera, as the host plays it: the app goes to the background, the camera writes a
     * w x h JPEG to the file it was asked for, and the app comes back with the result.
     */
    private void shoot(int w, int h, int result) throws Exception {
        ShadowActivity.IntentForResult[] asked = {null};
        // Waits until the app asks for a picture; the request is caught inside the lambda.
        await(() -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        Intent intent = asked[0].intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        // Paused and stopped, as when the camera app comes to the front.
        ctrl.pause().stop();
        if (result == Activity.RESULT_OK) {
            // the file the content Uri names (the provider maps the files folder to "pictures")
            Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("pictures", uri.getPathSegments().get(0));
            picture(uri.getLastPathSegment(), w, h);
        }
        // Restarted, the result is delivered, then resumed, as on return from the camera.
        ctrl.restart();
        shadowOf(activity).receiveResult(intent, result, null);
        ctrl.resume();
    }

    /** A w x h JPEG under that name in the app's files folder. */
    private void picture(String name, int w, int h) throws Exception {
        // A black picture; only its size matters to the app's checks.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", new File(activity.getFilesDir(), name));
    }

    /** The record IDs my ads list shows. */
    private List<Integer> listed() {
        List<Integer> ids = new ArrayList<>();
        // Empty on any other screen or before the view exists, so waits on listed() simply keep
        // waiting.
        if (screen() instanceof MyAdsFragment && screen().getView() != null) {
            ListView list = ((ScrollFragment) screen()).listView;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ids.add(((DataList) list.getAdapter().getItem(i)).getRecordID());
            }
        }
        return ids;
    }

    private void tap(int recordId) {
        ListView list = ((ScrollFragment) screen()).listView;
        // -1 when the record is not listed.
        int position = listed().indexOf(recordId);
        list.performItemClick(null, position, position);
        TestHost.idleUntil(() -> false, 100);
    }

    private static byte[] server(String picture) throws Exception {
        // The server's copy of the picture, for a byte-for-byte comparison.
        try (InputStream in = new URL("https://api.carsite.example:444/images/" + picture).openStream()) {
            return in.readAllBytes();
        }
    }

    private static List<DataList> ads(int listType) {
        // Page size 500 fetches all of the user's ads of that type in one page.
        CreateAdRequest request = new CreateAdRequest().withModeOfLanguage("EN").withSearchCriteriaForSaleCars(
                new SearchCriteriaForSaleCars().withUserID(MellaRenApplication.getAplication().getLoginData().getUserID())
                        .withListType(listType).withPageNo(1).withPageSize(500));
        return TestHost.run(new GenericRequest<>("GetUserAds", request, CarsSaleListResponse.class))
                .getSaleCarsInfo().getDataList();
    }

    private static DataList find(List<DataList> ads, int recordId) {
        // null when absent, which is what the delete test asserts.
        return ads.stream().filter(a -> a.getRecordID() == recordId).findFirst().orElse(null);
    }

    private static void register(String name, String email, String password) {
        LoginDataRequest request = new LoginDataRequest().withModeOfLanguage("EN").withUserProfile(new UserProfile()
                .withName(name).withEmail(email).withPassword(password).withApplicationName("MELLAREN_MembersApp"));
        // The register call returns the new user's ID, above 0 on success.
        assertTrue(TestHost.run(new GenericRequest<>("Register", request, Integer.class)) > 0);
    }

    /** A pending ad of the logged-in user, saved straight on the server. */
    private static int createAd() {
        // RecID -1 makes a new record; the answer's ResID is its new ID.
        SearchCriteriaForSaleCars ad = new SearchCriteriaForSaleCars().withRecID(-1)
                .withUserID(MellaRenApplication.getAplication().getLoginData().getUserID()).withListType(0)
                .withModelID(111).withYear(2015).withPrice(30000).withMileage(1000).withCarType(1).withWheelDrive(1)
                .withBody(1).withInsideInteriorColor(1).withCityID(1).withGearType(1).withSeatType(1)
                .withCylinderCount(4).withFuel(1).withImportSource(1).withSlideRoof(1).withSubmitType("0")
                .withContact("+971 567770002");
        int id = TestHost.run(new GenericRequest<>("InsertUpdateDeleteAds",
                new CreateAdRequest().withModeOfLanguage("EN").withSearchCriteriaForSaleCars(ad), AdsResponse.class)).getResID();
        assertTrue(id > 0);
        return id;
    }
}
