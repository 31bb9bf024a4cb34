/*
 * Drives MainActivity under Robolectric against four fake launcher apps and checks its behaviour:
 * the rows of both tabs, locking by tap with and without overlay permission, search, the drawer
 * switches and links, the device admin request and removal, and the exit and back prompts. It also
 * checks LockSettingActivity's checkboxes and the DeviceAdmin receiver. setUp installs the
 * packages and runs LoadAppListService's work directly, so the app list is stored before any
 * activity starts. start keeps the controller for later lifecycle steps, and every click is
 * followed by idle so posted work has run before a check. rows reads the rows actually laid out,
 * and tap clicks one of them by its text. started turns an intent into one comparable string.
 */
package com.ixnenia.applocker;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.module.setting.LockSettingActivity;
import com.ixnenia.applocker.module.theme.ThemeChooserActivity;
import com.ixnenia.applocker.service.LoadAppListService;
import com.ixnenia.applocker.service.LockService;
import com.ixnenia.applocker.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen (MainActivity and its lists, search and drawer), lock settings and device admin. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Expected A-Z rows: the four installed labels in alphabetical order, then two fixed extra
     * rows. The first test asserts this order, and later tests use it to check that a star has
     * gone.
     */
    private static final List<String> ALL = asList("Camera", "Mail", "Notes", "Settings", "Install / Uninstall", "Incoming calls");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The DeviceAdmin component. Tests compare it with the EXTRA_DEVICE_ADMIN extra and mark it
     * active on the shadow DevicePolicyManager.
     */
    private final ComponentName admin = new ComponentName(app, MainActivity.DeviceAdmin.class);
    /**
     * Set by start, so a test can pause, resume or destroy the activity it started last.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // left off by a test ending on a click
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // LoadAppsTask's work runs at once
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The package name is lowercased and the label is the part after the last dot. For
        // example, "com.example.Mail" is installed as "com.example.mail" with the label "Mail",
        // and the lowercase name is the one the lock checks use.
        for (String pkg : new String[]{"com.example.Notes", "com.example.Mail", "com.example.Camera", "com.android.Settings"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            pm.installPackage(info);
            // Each package gets an activity with a MAIN/LAUNCHER filter, so a query for launcher
            // activities finds it.
            ComponentName main = new ComponentName(info.packageName, "Main");
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, launcher);
        }
        // LoadAppListService's job stores them (enqueueWork only schedules a job under Robolectric).
        Method work = LoadAppListService.class.getDeclaredMethod("onHandleWork", Intent.class);
        // onHandleWork is not public, so reflection must lift the access check or invoke throws
        // IllegalAccessException.
        work.setAccessible(true);
        // A real, created service instance runs its work synchronously with an empty intent, so
        // the stored list is complete before start.
        work.invoke(Robolectric.buildService(LoadAppListService.class).create().get(), new Intent());
    }

    private MainActivity start() {
        // setup takes the activity through create, start and resume. The idle that follows runs
        // the list loading it posted.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms, running everything posted with a delay up to
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View v) {
        // Idling after the click lets the work the handler posts run before the caller asserts.
        v.performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Relies on the fragment manager's order. Index 0 is the A-Z tab and index 1 the locked tab,
     * as the tests use them.
     */
    private static View page(MainActivity a, int page, int id) {
        return a.getSupportFragmentManager().getFragments().get(page).getView().findViewById(id);
    }

    /** The shown rows of a tab's list, a locked app marked with "*". */
    private static List<String> rows(MainActivity a, int page) {
        RecyclerView rv = (RecyclerView) page(a, page, R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // A list that is not visible yields no rows, and only attached children are read. So a
        // hidden list counts as empty, and rows reflects what is laid out, not the adapter's size.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_app_name)).getText()
                    + (((CheckBox) row.findViewById(R.id.cb_lock)).isChecked() ? "*" : ""));
        }
        return names;
    }

    private static void tap(MainActivity a, int page, String row) {
        // A text that is not shown gives index -1, and getChildAt then returns null, so the click
        // fails with a NullPointerException rather than silently doing nothing.
        click(((RecyclerView) page(a, page, R.id.recycler_view)).getChildAt(rows(a, page).indexOf(row)));
    }

    private static String started(Intent intent) {
        // Explicit intents yield their class name. Implicit ones yield action, a space and the
        // data string, so an intent without data ends in "null".
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void azListsAppsThenExtrasLockedTabShowsEmptyText() {
        MainActivity a = start();
        assertEquals(ALL, rows(a, 0));
        assertEquals(asList(), rows(a, 1));
        // With nothing locked, the locked tab shows its empty text instead of the list.
        assertEquals(View.VISIBLE, page(a, 1, R.id.tv_empty).getVisibility());
    }

    @Test
    public void tapLocksMailPersistsAndLockedTabUnlocks() {
        // With overlay permission granted the tap locks at once. Without it a dialog appears
        // instead, as the next test shows.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity a = start();
        tap(a, 0, "Mail");
        // Index 1 is Mail in ALL, so only its row gains the star.
        assertEquals("Mail*", rows(a, 0).get(1));
        assertEquals(asList("Mail*"), rows(a, 1));

        // Destroying and rebuilding the screen shows that the lock is kept outside the activity.
        controller.pause().stop().destroy();
        a = start();
        assertEquals("Mail*", rows(a, 0).get(1));
        assertEquals(asList("Mail*"), rows(a, 1));

        // Tapping a row in the locked tab unlocks it. The tab empties, the A-Z star goes, and the
        // stored record is no longer locked.
        tap(a, 1, "Mail*");
        assertEquals(View.VISIBLE, page(a, 1, R.id.tv_empty).getVisibility());
        assertEquals(ALL, rows(a, 0));
        assertFalse(LockManager.getInstance().isLocked("com.example.mail"));
    }

    @Test
    public void tapWithoutOverlayPermissionOpensDialog() {
        // Overlay permission is not granted here, so the tap changes nothing and shows a dialog.
        MainActivity a = start();
        tap(a, 0, "Mail");
        assertEquals(ALL, rows(a, 0));
        assertFalse(LockManager.getInstance().isLocked("com.example.mail"));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The OK button asks for the overlay permission of this app's own package.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:com.ixnenia.applocker", started(shadowApp.getNextStartedActivity()));
        // OverlayHelper brings the main screen back once the permission is granted.
        ShadowSettings.setCanDrawOverlays(true);
        // One second of looper time lets the delayed check see the permission that was just
        // granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), started(shadowApp.getNextStartedActivity()));
    }

    @Test
    public void searchFiltersAndCollapseRestores() {
        MainActivity a = start();
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // One down event probes whether the ViewPager accepts swipes. It returns false while the
        // search is expanded and true after the search collapses.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        search.expandActionView();
        assertEquals(View.GONE, a.getTabLayout().getVisibility());
        assertFalse(a.getViewPager().onTouchEvent(down));
        ((SearchView) search.getActionView()).setQuery("ma", true);
        idle();
        assertEquals(asList("Mail"), rows(a, 0));

        search.collapseActionView();
        idle();
        assertEquals(View.VISIBLE, a.getTabLayout().getVisibility());
        assertTrue(a.getViewPager().onTouchEvent(down));
        assertEquals(ALL, rows(a, 0));
    }

    @Test
    public void lockerAndAskNewAppsSwitchesFlip() {
        MainActivity a = start();
        SwitchCompat locker = a.findViewById(R.id.nav_activate_locker_widget);
        // Clicking the switch itself turns locking off. The switch unchecks, the pref is written
        // false (its default true would otherwise be read) and LockService is stopped.
        click(a, R.id.nav_activate_locker_widget);
        assertFalse(locker.isChecked() || Prefs.getBoolean("app_lock_state", true));
        assertEquals(LockService.class.getName(), started(shadowApp.getNextStoppedService()));
        // Clicking the drawer row rather than its switch flips it back on and starts LockService
        // again.
        click(a, R.id.nav_activate_locker);
        assertTrue(locker.isChecked() && Prefs.getBoolean("app_lock_state", true));
        assertEquals(LockService.class.getName(), started(shadowApp.getNextStartedService()));

        SwitchCompat ask = a.findViewById(R.id.nav_ask_lockapp_widget);
        click(a, R.id.nav_ask_lockapp_widget);
        assertFalse(ask.isChecked() || Prefs.getBoolean("ask_lock_app_new", true));
        // The switch's parent row toggles the ask-new-apps setting just as the switch does.
        click((View) ask.getParent());
        assertTrue(ask.isChecked() && Prefs.getBoolean("ask_lock_app_new", true));
    }

    @Test
    public void adminSwitchOpensAddAdminAndResult10() {
        MainActivity a = start();
        SwitchCompat sw = a.findViewById(R.id.nav_activate_admin_widget);
        // Turning admin on first stops LockService. The add-admin request follows only after a
        // delay, hence the 500 ms idle.
        click(a, R.id.nav_activate_admin_widget);
        assertEquals(LockService.class.getName(), started(shadowApp.getNextStoppedService()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The admin request uses code 10, the code whose result the rest of this test sends back.
        assertEquals(10, request.requestCode);

        // The admin is marked active before the result arrives, so the resumed screen sees it
        // active.
        shadowOf((DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        controller.pause();
        // The result is delivered while the activity is paused and followed by resume, as when
        // returning from another screen.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        // An accepted admin also locks "com.android.settings", the lowercased package from setUp,
        // which then heads the locked tab.
        assertTrue(sw.isChecked() && LockManager.getInstance().isLocked("com.android.settings"));
        assertEquals("Settings*", rows(a, 1).get(0));
        // LockService comes back only after a delay. It has not started 1500 ms after the resume
        // but has started by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowApp.getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LockService.class.getName(), started(shadowApp.getNextStartedService()));

        // With locking off, a result for 10 (here from the privacy policy page) starts nothing.
        click(a, R.id.nav_activate_locker);
        // The privacy page is also started for result with code 10, so cancelling it reaches the
        // same result handling.
        click(a, R.id.nav_privacy_policy);
        request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW + " https://policy.example/privacy", started(request.intent));
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Three seconds is longer than the restart delay seen above, so a late start would have
        // shown up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void activeAdminRowAsksAndOkRemoves() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is active before start, so the switch opens checked.
        shadowOf(dpm).setActiveAdmin(admin);
        MainActivity a = start();
        SwitchCompat sw = a.findViewById(R.id.nav_activate_admin_widget);
        assertTrue(sw.isChecked());
        ((View) sw.getParent()).performClick();
        assertTrue(dpm.isAdminActive(admin));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button removes the admin. The idle lets the switch show it.
        idle();
        assertFalse(dpm.isAdminActive(admin) || sw.isChecked());
    }

    @Test
    public void drawerLinksOpenPagesAndBackAfterRatingLeaves() {
        MainActivity a = start();
        ShadowActivity s = shadowOf(a);
        click(a, R.id.nav_settings);
        assertEquals(LockSettingActivity.class.getName(), started(s.getNextStartedActivity()));
        click(a, R.id.nav_theme);
        assertEquals(ThemeChooserActivity.class.getName(), started(s.getNextStartedActivity()));
        // Rating opens the store page for this package and writes show_rate false; the default
        // true would otherwise be read.
        click(a, R.id.nav_rate_app);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ixnenia.applocker", started(s.getNextStartedActivity()));
        assertFalse(Prefs.getBoolean("show_rate", true));
        click(a, R.id.nav_more_app);
        ShadowActivity.IntentForResult more = s.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=Example%20Developer", started(more.intent));
        // The more-apps page is started for result with code 10, the same code as the admin
        // request.
        assertEquals(10, more.requestCode);
        click(a, R.id.nav_share);
        Intent share = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with this app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.ixnenia.applocker"));
        // Once rated, back leaves at once although a rate prompt would be due.
        a.onBackPressed();
        // No dialog of any kind was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitShowsDueRatePromptElseFinishes() {
        MainActivity a = start();
        // The first exit shows the rate alert and keeps the screen open.
        click(a, R.id.nav_exit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
        // A second exit, after the prompt has been shown, finishes the activity.
        click(a, R.id.nav_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesDrawerThenRatePromptThenLeaves() {
        // This flag makes MainActivity open with its drawer open, as asserted below.
        Prefs.putBoolean("CHECK_GO_TO_ST", true);
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.content_view);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        // Closing the drawer is animated. Advancing a second, forcing computeScroll and idling
        // settle it, so isDrawerOpen reports the final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // The second back press shows the rate prompt, and the third finishes.
        a.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockSettingsTogglesPersistAndHomeFinishes() {
        // With show_path false and vibrate left at its default, the two checkboxes start in
        // opposite states.
        Prefs.putBoolean("lock_show_path", false);
        LockSettingActivity s = Robolectric.buildActivity(LockSettingActivity.class, new Intent(app, LockSettingActivity.class)).setup().get();
        CheckBox vibrate = s.findViewById(R.id.cb_vibrate);
        CheckBox path = s.findViewById(R.id.cb_show_path_line);
        assertTrue(vibrate.isChecked() && !path.isChecked());
        // Vibrate is toggled through its checkbox and show-path through its card. Below the two
        // routes are swapped, so each setting is flipped both ways.
        click(s, R.id.cb_vibrate);
        click(s, R.id.cv_show_path_line);
        assertTrue(!vibrate.isChecked() && path.isChecked());
        // Each default passed is the opposite of the expected value, so the check only passes if
        // the pref was written.
        assertTrue(!Prefs.getBoolean("lock_vibrate", true) && Prefs.getBoolean("lock_show_path", false));
        click(s, R.id.cv_vibrate);
        click(s, R.id.cb_show_path_line);
        assertTrue(vibrate.isChecked() && !path.isChecked());
        assertTrue(Prefs.getBoolean("lock_vibrate", false) && !Prefs.getBoolean("lock_show_path", true));
        // The toolbar's home item finishes the screen.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
    }

    @Test
    public void deviceAdminAbortsDisableRequest() {
        // An ordered broadcast addressed to DeviceAdmin lets the receiver abort it and set result
        // extras.
        app.sendOrderedBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED).setComponent(admin), null);
        idle();
        // The DeviceAdmin instance is picked out of the receivers the shadow application holds.
        BroadcastReceiver receiver = shadowApp.getRegisteredReceivers().stream().map(w -> w.broadcastReceiver)
                .filter(r -> r instanceof MainActivity.DeviceAdmin).findFirst().get();
        assertTrue(shadowOf(receiver).isBroadcastAborted());
        // The result extras carry the app's own warning text as EXTRA_DISABLE_WARNING.
        assertEquals(app.getString(R.string.admin_receiver_status_disabled),
                receiver.getResultExtras(false).getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING).toString());
    }
}
