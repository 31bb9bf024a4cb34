/*
 * Checks the stored app list and lock state in LockManager, the launcher-app scan run by
 * LoadAppListService, the listing built by LoadAppsTask, and the saved pattern and PIN. Apps are
 * installed into the shadow PackageManager with launcher activities, and the list service's work
 * runs on the test thread. Results are compared as strings of names, with a star on each locked
 * entry.
 */
package com.ixnenia.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.service.LoadAppListService;
import com.ixnenia.applocker.util.LoadAppsTask;
import com.ixnenia.applocker.util.PasscodeStore;
import com.ixnenia.applocker.util.PatternChecker;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.widget.LockPatternView.PatternCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockDataTest {
    // Package order differs from label order, so the A to Z sort shows.
    private static final String NOTES = "com.a.notes", CAMERA = "com.b.camera", MAIL = "com.c.mail";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with a fixed label and a <pkg>.Main activity that has a MAIN/LAUNCHER
     * filter, so launcher queries find it; calling it again for an installed package replaces its
     * label.
     */
    private void install(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The work that SplashActivity's enqueueLoad schedules: Robolectric's JobScheduler only records the job. */
    private void loadAppList() throws Exception {
        LoadAppListService instance = Robolectric.buildService(LoadAppListService.class).create().get();
        // onHandleWork is protected, so reflection calls it directly and the load finishes on this
        // thread before the next assertion.
        Method work = LoadAppListService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(instance, new Intent());
    }

    private static String names(List<LockInfo> infos) {
        List<String> names = new ArrayList<>();
        for (LockInfo info : infos) {
            // E.g. a locked Mail renders as Mail*.
            names.add(info.getAppName() + (info.isLocked() ? "*" : ""));
        }
        return names.toString();
    }

    private String stored() {
        // Renders what LockManager returns for a null argument, in stored order.
        return names(LockManager.getInstance().getLockInfos(null));
    }

    private List<LockInfo> loadApps(boolean lockedOnly) throws Exception {
        final List<List<LockInfo>> result = new ArrayList<>();
        LoadAppsTask.Callback callback = new LoadAppsTask.Callback() {
            @Override
            public void onAppsLoaded(List<LockInfo> lockInfos) {
                result.add(lockInfos);
            }
        };
        (lockedOnly ? new LoadAppsTask(callback).execute(true) : new LoadAppsTask(callback).execute()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return result.get(0);
    }

    @Test
    public void appListLoadStoresLaunchableAppsThenReconciles() throws Exception {
        install(NOTES, "Notes");
        install(CAMERA, "Camera");
        install(MAIL, "Mail");
        loadAppList();
        // Stored in package order, not sorted by label.
        assertEquals("[Notes, Camera, Mail]", stored());

        LockInfo extra = LockInfo.createFirstExtraItem(app);
        LockManager.getInstance().setLocked(extra.getPackageName(), true);
        LockManager.getInstance().setLocked(MAIL, true);
        shadowOf(app.getPackageManager()).deletePackage(NOTES);
        install(CAMERA, "Photos");
        install("com.d.maps", "Maps");
        loadAppList();
        // On the second load Notes is gone, and Camera is renamed to Photos in the same place.
        // Mail and the extra item stay locked, and the new Maps entry is added at the end.
        assertEquals("[Photos, Mail*, " + extra.getAppName() + "*, Maps]", stored());
    }

    @Test
    public void lockStatePersistsAndTasksListApps() throws Exception {
        install(NOTES, "Notes");
        install(CAMERA, "Camera");
        install(MAIL, "Mail");
        loadAppList();
        LockInfo extra = LockInfo.createSecondExtraItem(app);
        LockManager.getInstance().setLocked(MAIL, true);
        LockManager.getInstance().setLocked(CAMERA, true);
        LockManager.getInstance().setLocked(extra.getPackageName(), true);
        LockManager.getInstance().setLocked(CAMERA, false);
        LockManager.getInstance().setLocked("com.unknown", true);
        // The unknown package and the null name are ignored without an exception, and the later
        // false leaves Camera unlocked.
        LockManager.getInstance().setLocked(null, true);

        // Re-initialising before the checks shows that the lock state outlived the old instance.
        LockManager.init(app);
        assertTrue(LockManager.getInstance().isLocked(MAIL));
        assertFalse(LockManager.getInstance().isLocked(CAMERA));
        assertNull(LockManager.getInstance().getLockInfo("com.unknown"));
        // The locked-only list holds the second extra item and Mail; the full list holds only the
        // installed apps, sorted by label.
        assertEquals("[" + extra.getAppName() + "*, Mail*]", names(loadApps(true)));
        assertEquals("[Camera, Mail*, Notes]", names(loadApps(false)));
    }

    @Test
    public void savedPatternAndPinAreCheckedAndLockTypeReadsAsText() {
        PatternChecker.getInstance(app).saveLockPattern(Arrays.asList(new PatternCell(0, 0), new PatternCell(1, 1), new PatternCell(2, 2)));
        PatternChecker checker = PatternChecker.getInstance(app);
        assertTrue(checker.checkPattern(Arrays.asList(new PatternCell(0, 0), new PatternCell(1, 1), new PatternCell(2, 2))));
        assertFalse(checker.checkPattern(Arrays.asList(new PatternCell(0, 0), new PatternCell(1, 1), new PatternCell(2, 1))));
        // The same cells in reverse order are rejected, so order counts; the pattern is also
        // checked through a second getInstance call.
        assertFalse(checker.checkPattern(Arrays.asList(new PatternCell(2, 2), new PatternCell(1, 1), new PatternCell(0, 0))));

        PasscodeStore.getInstance(app).savePasscode("1234");
        assertTrue(PasscodeStore.getInstance(app).verify("1234"));
        // A PIN with two digits swapped is rejected.
        assertFalse(PasscodeStore.getInstance(app).verify("1243"));

        Prefs.putBoolean("use_pin", true);
        // A boolean stored with putBoolean reads back as the text true.
        assertEquals("true", Prefs.getString("use_pin"));
    }
}
