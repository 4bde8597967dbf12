/*
 * Robolectric tests of the app shell: the privacy-policy gate on first start, the home screen
 * buttons, the bottom menu inside ContentHolderActivity, back navigation and the language switch.
 * Each test starts from reset(), because the language and the cached settings live in static
 * fields that outlast a single test. The helpers click a bottom-menu button found by its label, or
 * a view found by its tag, and then run the main looper so that posted work and fragment
 * transactions have finished before the assertions. Acceptance and language choice are checked
 * through the shared-preference keys "IsPrivacyPolicyShowed1" and "LANGUAGE1".
 */
package com.mellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellaren.branches.BranchesFragment;
import com.mellaren.carsForSale.CarForSaleDetailsFragment;
import com.mellaren.domain.network.response.Page;
import com.mellaren.login.LoginFragment;
import com.mellaren.login.RegisterFragment;
import com.mellaren.myAds.CarInfoFragment;
import com.mellaren.notifications.NotificationsListFragment;
import com.mellaren.privacyPolicyActivities.PrivacyPolicyActivity;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.PrivacyPolicy;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** App shell jobs: privacy policy, home, bottom menu, back navigation, language change. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The three permissions the policy screen asks for on accept. Tests grant or answer for this
     * same array in this order, so each result entry lines up with its permission by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    @Before
    public void reset() {
        // Statics survive between tests in one JVM. If the settings were left set, the wait for
        // DataStorage.saleCarsSettings in the first-start test would pass before any load had
        // happened.
        MellaRenApplication.language = "EN";
        MellaRenApplication.setShareAdsLink(null);
        Locale.setDefault(Locale.ENGLISH);
        DataStorage.settings = null;
        DataStorage.saleCarsSettings = null;
    }

    /**
     * Default shared preferences of the Robolectric application, where the policy flag and the
     * chosen language are stored.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs every task queued on the main looper, so clicks that post work or commit fragments have
     * taken effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the bottom menu button labelled textRes. */
    private static void menu(Activity activity, int textRes) {
        // The bottom menu is a horizontal scroll view whose only child holds the buttons. Each
        // child is cast to Button, and labels are compared as localized strings, so the same
        // resource id still finds the button after a switch to Arabic.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontalScrollView)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((Button) row.getChildAt(i)).getText().toString().equals(activity.getString(textRes))) {
                // The looper is idled here so the caller already sees the new screen.
                row.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Reached only when no label matches, which makes a missing menu entry fail the test with
        // its text.
        throw new AssertionError("no menu button " + activity.getString(textRes));
    }

    /**
     * Searches the whole window tree for a view tagged with the string. It returns null when none
     * matches, so a following performClick throws NullPointerException.
     */
    private static View tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Services are bound first, before setup() drives HomeActivity through create, start and
     * resume.
     */
    private static ActivityController<HomeActivity> home() {
        TestHost.bindServices();
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Checks that the intent HomeActivity started for a result targets PrivacyPolicyActivity, then
     * builds that activity from the same intent so it sees the same extras.
     */
    private static PrivacyPolicyActivity policyOf(ShadowActivity.IntentForResult asked) {
        assertEquals(PrivacyPolicyActivity.class.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, asked.intent).setup().get();
    }

    @Test
    public void firstStartShowsPolicyAcceptedOnceThenHomeWithSettings() {
        // No acceptance flag is stored, so the first activity HomeActivity starts for a result is
        // the policy, showing the English HTML.
        HomeActivity home = home().get();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        PrivacyPolicyActivity policy = policyOf(asked);
        assertEquals(PrivacyPolicy.htmlTextEn, shadowOf((WebView) policy.findViewById(R.id.wvContent)).getLastLoadData().data);

        // With no permissions held, Accept requests them instead of finishing, so the screen must
        // still be open.
        policy.findViewById(R.id.btnAccept).performClick();
        assertTrue(Arrays.asList(shadowOf(policy).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
        assertFalse(policy.isFinishing());
        // the host's part: the user grants the request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Request code 2 is the one the policy screen uses (see
        // refusedPermissionsLeaveThePolicyOpen). new int[3] holds three zeros, and
        // PERMISSION_GRANTED is 0, so all three count as granted.
        policy.onRequestPermissionsResult(2, PERMISSIONS, new int[3]);
        assertTrue(policy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(prefs().getBoolean("IsPrivacyPolicyShowed1", false));

        // Delivers the policy's result back to home as onActivityResult would. After it, the test
        // waits up to 15000 ms for the sale-car settings and expects three branches in the general
        // settings.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(policy).getResultIntent());
        assertTrue(TestHost.idleUntil(() -> DataStorage.saleCarsSettings != null, 15000));
        assertEquals(3, DataStorage.settings.getGeneralSettings().getBranches().size());
        assertFalse(home.isFinishing());

        // Drains everything home has started, so the next check sees only what a fresh
        // HomeActivity starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request
        }
        // A second HomeActivity built after acceptance starts nothing, because the stored flag now
        // skips the policy.
        assertNull(shadowOf(home().get()).getNextStartedActivity());
    }

    @Test
    public void declineClosesPolicyAndApp() {
        // Decline finishes the policy, and the result code passed back to home finishes home as
        // well. The flag stays false, so the policy appears again on the next start.
        HomeActivity home = home().get();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        PrivacyPolicyActivity policy = policyOf(asked);
        policy.findViewById(R.id.btnDecline).performClick();
        assertTrue(policy.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadowOf(policy).getResultCode(), null);
        assertTrue(home.isFinishing());
        assertFalse(prefs().getBoolean("IsPrivacyPolicyShowed1", false));
    }

    @Test
    public void policyInArabic() {
        // Setting the static language before the activity is built is enough for the screen to
        // pick the Arabic HTML and button labels.
        MellaRenApplication.language = "AR";
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals(PrivacyPolicy.htmlTextAr, shadowOf((WebView) policy.findViewById(R.id.wvContent)).getLastLoadData().data);
        assertEquals("موافق", ((Button) policy.findViewById(R.id.btnAccept)).getText().toString());
        assertEquals("غير موافق", ((Button) policy.findViewById(R.id.btnDecline)).getText().toString());
    }

    @Test
    public void refusedPermissionsLeaveThePolicyOpen() {
        // Built without home and with no permissions granted, so Accept has to ask for them.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.btnAccept).performClick();
        // one request at a time: the one that names all three
        assertEquals(2, shadowOf(policy).getLastRequestedPermission().requestCode);
        // PERMISSION_DENIED is -1. One denied entry out of three keeps the screen open and leaves
        // the flag unset.
        policy.onRequestPermissionsResult(2, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        assertFalse(policy.isFinishing());
        assertFalse(prefs().getBoolean("IsPrivacyPolicyShowed1", false));
    }

    @Test
    public void acceptWithPermissionsHeldClosesAtOnce() {
        // All three are held beforehand, so Accept finishes at once with RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.btnAccept).performClick();
        assertTrue(policy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
    }

    @Test
    public void homeButtonsOpenEachScreenAndHomeComesBack() {
        // The flag is preset so home skips the policy, and the settings are loaded before home is
        // built.
        prefs().edit().putBoolean("IsPrivacyPolicyShowed1", true).commit();
        TestHost.loadSettings();
        HomeActivity home = home().get();
        List<String> tags = new ArrayList<>();
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.home_buttons);
        assertTrue(buttons.isShown());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            // Children without a tag are not screen buttons and are skipped.
            if (b.getTag() == null) {
                continue;
            }
            // Each tagged button must start ContentHolderActivity with its tag as FRAGMENT_PARAM.
            // The holder must then show some fragment other than CarInfoFragment, and its home
            // menu entry must finish it.
            b.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(ContentHolderActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(b.getTag(), started.getStringExtra(ContentHolderActivity.FRAGMENT_PARAM));
            tags.add((String) b.getTag());

            ActivityController<ContentHolderActivity> c =
                    Robolectric.buildActivity(ContentHolderActivity.class, started).setup();
            idle();
            Fragment shown = TestHost.current(c.get());
            assertNotNull(b.getTag().toString(), shown);
            assertFalse(b.getTag().toString(), shown instanceof CarInfoFragment);
            menu(c.get(), R.string.menu_home);
            assertTrue(c.get().isFinishing());
            // Each holder is torn down before the next button, so activities do not pile up across
            // the loop.
            c.pause().stop().destroy();
        }
        // Fixes both the set and the order of tagged buttons; adding, removing or reordering one
        // breaks this check.
        assertEquals(Arrays.asList("cars_for_sale", "adv_search", "super_ads", "special_ads", "showrooms",
                "favorites", "myads", "myprofile", "login", "notifications", "branches", "our_location",
                "social_network", "settings", "adv_with_us", "info", "contact_us", "about_dev"), tags);
    }

    @Test
    public void sharedAdLinkOpensThatCar() {
        prefs().edit().putBoolean("IsPrivacyPolicyShowed1", true).commit();
        TestHost.loadSettings();
        TestHost.bindServices();
        // A view intent whose query names ad id 1010. Home forwards it to a cars_for_sale holder,
        // which must reach the details fragment showing a Camry within 10000 ms. The stored share
        // link must be cleared afterwards, so it is acted on only once.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.carsite.example/ad?id=1010"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("cars_for_sale", started.getStringExtra(ContentHolderActivity.FRAGMENT_PARAM));
        ContentHolderActivity a = Robolectric.buildActivity(ContentHolderActivity.class, started).setup().get();
        assertTrue(TestHost.idleUntil(() -> TestHost.current(a) instanceof CarForSaleDetailsFragment
                && ((TextView) a.findViewById(R.id.carName)).getText().toString().contains("Camry"), 10000));
        assertNull(MellaRenApplication.getShareAdsLink());
    }

    private static void assertPage(ContentHolderActivity a, int titleRes, int pageId) {
        // Checks the current fragment's title, and that the HTML it loaded with a base URL equals
        // the content of the page with pageId in the cached general settings. It fails when no
        // page has that id.
        assertTrue(TestHost.current(a) instanceof WebViewFragment);
        View v = TestHost.current(a).getView();
        assertEquals(a.getString(titleRes), ((TextView) v.findViewById(R.id.title)).getText().toString());
        String html = shadowOf((WebView) v.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
        for (Page page : DataStorage.settings.getGeneralSettings().getPages()) {
            if (page.getID() == pageId) {
                assertEquals(page.getContent(), html);
                return;
            }
        }
        throw new AssertionError("no page " + pageId);
    }

    @Test
    public void bottomMenuOpensEachScreen() {
        // The four page screens map to page ids 70, 53, 0 and 73. The table that follows pairs
        // label resource ids (unboxed from Object as Integer) with the exact fragment class
        // expected, so a subclass would fail the equality.
        ContentHolderActivity a = TestHost.open("settings").get();
        assertTrue(TestHost.current(a) instanceof SettingsFragment);
        menu(a, R.string.info);
        assertPage(a, R.string.info, 70);
        menu(a, R.string.contact_us_title);
        assertPage(a, R.string.contact_us_title, 53);
        menu(a, R.string.adv_with_us_title);
        assertPage(a, R.string.adv_with_us_title, 0);
        menu(a, R.string.about_developer_title);
        assertPage(a, R.string.about_developer_title, 73);
        Object[][] screens = {{R.string.menu_social_network, SNetworkFragment.class},
                {R.string.menu_branches, BranchesFragment.class}, {R.string.menu_our_location, OurLocationFragment.class},
                {R.string.menu_notifications, NotificationsListFragment.class}, {R.string.menu_login, LoginFragment.class},
                {R.string.menu_register, RegisterFragment.class}, {R.string.menu_settings, SettingsFragment.class}};
        for (Object[] screen : screens) {
            menu(a, (Integer) screen[0]);
            assertEquals(screen[1], TestHost.current(a).getClass());
        }
    }

    @Test
    public void generalSettingsScreensShowTheirListsAndOpenLinks() {
        ContentHolderActivity a = TestHost.open("social_network").get();
        ListView list = (ListView) TestHost.current(a).getView().findViewById(R.id.list);
        // Four social networks are listed. Clicking position 1 must open exactly the link of entry
        // 1 of getSocialNetworks, so list order must follow settings order.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(DataStorage.settings.getGeneralSettings().getSocialNetworks().get(1).getLink(), link.getDataString());

        menu(a, R.string.menu_branches);
        list = (ListView) TestHost.current(a).getView().findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // A branch item's text starts with its name, a newline, then its address.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Dubai branch\nSheikh Zayed Road"));

        menu(a, R.string.menu_notifications);
        list = (ListView) TestHost.current(a).getView().findViewById(R.id.list);
        // A notification item joins title, body and date with newlines.
        assertEquals("New showroom\nAl Noor Motors has joined.\n2024-06-10", list.getAdapter().getItem(0));
    }

    @Test
    public void openingAnOpenScreenPopsBackToIt() {
        // Reopening settings after info and branches must bring back the same fragment instance
        // and leave one back-stack entry rather than stacking another copy.
        ContentHolderActivity a = TestHost.open("settings").get();
        Fragment settings = TestHost.current(a);
        menu(a, R.string.info);
        menu(a, R.string.menu_branches);
        menu(a, R.string.menu_settings);
        assertSame(settings, TestHost.current(a));
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());

        // Opening the screen that is already shown also leaves a single entry.
        ContentHolderActivity b = TestHost.open("our_location").get();
        menu(b, R.string.menu_our_location);
        assertEquals(1, b.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backGoesBackAndClosesFromTheFirstScreen() {
        ActivityController<ContentHolderActivity> c = TestHost.open("settings");
        ContentHolderActivity a = c.get();
        menu(a, R.string.info);
        // leaving the app and coming back keeps the screen shown
        c.pause().stop().restart().resume();
        idle();
        assertTrue(TestHost.current(a) instanceof WebViewFragment);
        // The first back returns from info to settings. A back on the first screen finishes the
        // activity.
        menu(a, R.string.menu_back);
        assertTrue(TestHost.current(a) instanceof SettingsFragment);
        assertFalse(a.isFinishing());
        menu(a, R.string.menu_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void choosingTheCurrentLanguageAsksNothing() {
        // Tag "EN" matches the language reset() set, so no confirmation dialog is raised.
        ContentHolderActivity a = TestHost.open("settings").get();
        tagged(a, "EN").performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Clicks the Arabic option and expects a showing dialog that asks the change-language
     * question. The dialog is returned so each test can answer it.
     */
    private static AlertDialog askArabic(ContentHolderActivity a) {
        tagged(a, "AR").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.change_language_modal_question), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void answeringNoChangesNothing() {
        ContentHolderActivity a = TestHost.open("settings").get();
        // Answering No must leave the language, the stored preference and the activity untouched.
        askArabic(a).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("EN", MellaRenApplication.language);
        assertNull(prefs().getString("LANGUAGE1", null));
        assertFalse(a.isFinishing());
    }

    /** SaveUserProfile calls in the stub server's log. */
    private static long savedProfiles() {
        try {
            // The log path is relative to the working directory. An IOException, for example from
            // a missing file, becomes a test failure.
            return Files.lines(Paths.get("stubs/target/server.log")).filter(l -> l.contains("SaveUserProfile")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void answeringYesSwitchesToArabicReloadsAndReturnsHome() {
        // A logged-in user opens settings from home's "settings" button, and home is paused and
        // stopped as it would be behind the new activity. The count of SaveUserProfile calls is
        // taken before the answer.
        prefs().edit().putBoolean("IsPrivacyPolicyShowed1", true).commit();
        TestHost.loadSettings();
        TestHost.login("user@example.com", "secret1");
        ActivityController<HomeActivity> home = home();
        tagged(home.get(), "settings").performClick();
        ActivityController<ContentHolderActivity> c = Robolectric.buildActivity(ContentHolderActivity.class,
                shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop();
        ContentHolderActivity a = c.setup().get();
        idle();
        long saves = savedProfiles();

        // Yes must store and apply "AR", so resources return Arabic strings, and the menu must
        // relabel its first button as home. The holder then finishes within 15000 ms, the settings
        // are reloaded in Arabic, and exactly one more SaveUserProfile call is logged within 5000
        // ms.
        askArabic(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("AR", prefs().getString("LANGUAGE1", null));
        assertEquals("AR", MellaRenApplication.language);
        assertEquals("الإعدادات", a.getString(R.string.menu_settings));
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.horizontalScrollView)).getChildAt(0);
        assertEquals(a.getString(R.string.menu_home), ((Button) row.getChildAt(0)).getText().toString());
        assertTrue(TestHost.idleUntil(a::isFinishing, 15000));
        assertEquals("فرع دبي", DataStorage.settings.getGeneralSettings().getBranches().get(0).getName());
        assertTrue(TestHost.idleUntil(() -> savedProfiles() == saves + 1, 5000));

        c.pause().stop().destroy();
        // On resume, home must show its settings button relabelled in Arabic.
        home.restart().resume();
        idle();
        assertEquals("الإعدادات", ((Button) tagged(home.get(), "settings")).getText().toString());

        // each screen is laid out right to left, its menu opening with its first buttons in view
        ContentHolderActivity b = TestHost.open("settings").get();
        View menu = b.findViewById(R.id.horizontalScrollView);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) menu).getChildAt(0);
        View first = buttons.getChildAt(0);
        // The condition is never true, so this only runs the looper for 300 ms to let layout and
        // the initial scroll happen. The menu must then be narrower than its button row, with the
        // first button fully inside the visible scroll window.
        TestHost.idleUntil(() -> false, 300);
        assertTrue(menu.getWidth() < buttons.getWidth());
        assertTrue(first.getLeft() >= menu.getScrollX() && first.getRight() <= menu.getScrollX() + menu.getWidth());
    }

    @Test
    public void languagePromptSurvivesAConfigurationChange() {
        ActivityController<ContentHolderActivity> c = TestHost.open("settings");
        AlertDialog before = askArabic(c.get());
        // Recreating while the prompt shows must give a new, showing dialog. After No, a second
        // recreate must not raise the prompt again, so the latest dialog stays the same one.
        c.recreate();
        idle();
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(after != before && after.isShowing());
        after.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        c.recreate();
        idle();
        assertSame(after, ShadowAlertDialog.getLatestAlertDialog());
    }
}
