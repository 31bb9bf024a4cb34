/*
 * Sends package broadcasts for a fake Mail app to the app's own manifest receivers and checks the
 * outcomes. An install stores an unlocked record and starts NewAppInstallLocker, whose dialog can
 * lock, cancel, open the app or go to settings. A full removal deletes the record, and an update
 * of this app schedules LoadAppListService and restarts LockService. installMail only gives Mail a
 * labelled launcher activity, and each test sends the events itself through send. locker holds the
 * last ask screen, and lists reports adapter counts per tab fragment, so tests can see the main
 * lists follow the events.
 */
package com.ixnenia.applocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.JobScheduler;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.module.splash.NewAppInstallLocker;
import com.ixnenia.applocker.service.*;
import com.ixnenia.applocker.util.Prefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {
    private static final String MAIL = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared LockManager instance, read directly to check what the receivers stored.
     */
    private final LockManager store = LockManager.getInstance();
    /**
     * Set by ask. It is the NewAppInstallLocker most recently built.
     */
    private NewAppInstallLocker locker;

    @Before
    public void installMail() {
        // JobIntentService keeps an earlier test's JobScheduler; the main lists load at once.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Adding the activity creates Mail's package record. The label is then set on that record
        // and shown by the ask dialog as "Mail".
        ComponentName main = new ComponentName(MAIL, MAIL + ".Main");
        pm.addActivityIfNotPresent(main);
        pm.getInternalMutablePackageInfo(MAIL).applicationInfo.nonLocalizedLabel = "Mail";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    // Robolectric's manifest receivers lose their data scheme: send to those the system resolves.
    private void send(Intent intent) {
        // Resolves the receivers that match the action and the package URI, then sends each one an
        // explicit copy of the intent.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
        }
        // Runs the work the receivers posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action) {
        // A "package:" URI naming Mail, the form package events carry.
        send(new Intent(action, Uri.parse("package:" + MAIL)));
    }

    /**
     * After ADDED, Mail is stored by name and unlocked, and NewAppInstallLocker has been started.
     * Its intent is returned for reuse.
     */
    private Intent askOnInstall() {
        send(Intent.ACTION_PACKAGE_ADDED);
        LockInfo stored = store.getLockInfo(MAIL);
        assertEquals("Mail", stored.getAppName());
        assertFalse(stored.isLocked());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppInstallLocker.class.getName(), ask.getComponent().getClassName());
        return ask;
    }

    private Dialog ask(Intent intent) {
        // setup shows the dialog, which is then the latest dialog.
        locker = Robolectric.buildActivity(NewAppInstallLocker.class, intent).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lists(MainActivity main) {
        String sizes = "";
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            RecyclerView list = f.getView().findViewById(R.id.recycler_view);
            // Counts adapter items rather than laid-out rows. The result reads like
            // "AppAzFragment=2 AppLockedFragment=0 ", including the trailing space.
            sizes += f.getClass().getSimpleName() + "=" + list.getAdapter().getItemCount() + " ";
        }
        return sizes;
    }

    private boolean drawerOpen() {
        // A fresh MainActivity is built on each call, so calling twice shows whether the
        // open-drawer request lasts.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((DrawerLayout) main.findViewById(R.id.content_view)).isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void newAppIsAskedByNameLockedAndJoinsListsThenLeavesThemWhenRemoved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("AppAzFragment=2 AppLockedFragment=0 ", lists(main)); // the two extra items
        Dialog dialog = ask(askOnInstall());
        // The dialog quotes the app's label.
        assertEquals("'Mail' ?", ((TextView) dialog.findViewById(R.id.txt_name_apps)).getText().toString());
        click(dialog, R.id.btn_ok_lock);
        assertTrue(store.isLocked(MAIL));
        assertEquals("Locked Mail", ShadowToast.getTextOfLatestToast());
        assertTrue(locker.isFinishing());
        assertEquals("AppAzFragment=3 AppLockedFragment=1 ", lists(main)); // told by ACTION_APP_INSTALLED

        // A full removal deletes the record and both lists drop Mail again.
        send(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        assertNull(store.getLockInfo(MAIL));
        assertEquals("AppAzFragment=2 AppLockedFragment=0 ", lists(main)); // told by ACTION_APP_REMOVED
    }

    @Test
    public void dialogCancelsOpensAppOrGoesToSettingsOnce() {
        Intent intent = askOnInstall();
        // The same intent is reused below, so each button is tried on a fresh ask screen.
        Dialog dialog = ask(intent);
        click(dialog, R.id.btn_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(locker.isFinishing());
        assertFalse(store.isLocked(MAIL));

        click(ask(intent), R.id.btn_open_app);
        // "Open app" starts an intent aimed at Mail's package.
        assertEquals(MAIL, shadowOf(app).getNextStartedActivity().getPackage());

        // "Go to settings" sets CHECK_GO_TO_ST and starts this app's launch activity.
        click(ask(intent), R.id.btn_goto_setting);
        assertTrue(Prefs.getBoolean("CHECK_GO_TO_ST"));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
        // Only the first MainActivity opens with the drawer open, so the flag is used once.
        assertTrue(drawerOpen());
        assertFalse(drawerOpen());
    }

    @Test
    public void newAppIsNotAskedWhileAskingOrLockingIsOff() {
        // The round runs once with each pref off. Mail is still stored but no ask screen starts.
        // Removing Mail and turning the pref back on keep the next round independent.
        for (String off : new String[]{"ask_lock_app_new", "app_lock_state"}) {
            Prefs.putBoolean(off, false);
            send(Intent.ACTION_PACKAGE_ADDED);
            assertNotNull(off, store.getLockInfo(MAIL));
            assertNull(off, shadowOf(app).getNextStartedActivity());
            send(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            Prefs.putBoolean(off, true);
        }
    }

    @Test
    public void ownUpdateReloadsListAndRestartsGuardWhileLockingOn() {
        // MY_PACKAGE_REPLACED is limited to this app's package, as the system sends it.
        Intent update = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName());
        send(update);
        // The list reload is scheduled as a job rather than run.
        assertEquals(LoadAppListService.class.getName(),
                app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Prefs.putBoolean("app_lock_state", false);
        // With locking off, the same update starts no LockService.
        send(update);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
