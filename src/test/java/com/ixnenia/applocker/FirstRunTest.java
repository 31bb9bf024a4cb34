/*
 * Drives the first run of SplashActivity under Robolectric. Each test switches usage access
 * through the shadow AppOpsManager and reads which activities, services and jobs the splash
 * starts. Starting from the launcher intent, the tests check the next step: the permission card
 * and its hint, the return from the settings screen, and which lock screen opens once access is
 * granted.
 */
package com.ixnenia.applocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import butterknife.internal.DebouncingOnClickListener;

import com.ixnenia.applocker.module.pattern.*;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;
import com.ixnenia.applocker.module.splash.*;
import com.ixnenia.applocker.service.*;
import com.ixnenia.applocker.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() { // statics that outlive a test: a JobScheduler, ButterKnife's click debounce
        // The map caches one work enqueuer per service, and that enqueuer holds the JobScheduler
        // of an earlier test's application; clearing the map makes jobs land in this test's
        // scheduler.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        // ButterKnife turns this flag off on each click and back on through a posted runnable, so
        // a test that ended in between would leave later clicks ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        usageAccess(AppOpsManager.MODE_DEFAULT);
    }

    private void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    private SplashActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Builds SplashActivity directly with the launcher intent, so each call gives a fresh
        // splash.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Pops the next started activity from the application's shadow, or gives null when none is
        // left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ends the click debounce
    }

    @Test
    public void newDeviceLoadsListStartsGuardAndShowsPermissionScreen() {
        SplashActivity splash = start();
        // The list loading is scheduled as a job and the guard service is started directly;
        // without access, the splash stays open and starts no activity.
        assertEquals(LoadAppListService.class.getName(),
                app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void cardOpensUsageSettingsWithHintClosingOnOkOrAfter3sNotShownAgain() {
        SplashActivity splash = start();
        click(splash, R.id.cv_get_permission);
        // The hint is read first because the shadow hands back the most recent start; the settings
        // screen comes out next.
        Intent hint = shadowOf(splash).getNextStartedActivityForResult().intent; // started last
        assertEquals(PermissionDialogActivity.class.getName(), hint.getComponent().getClassName());
        IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(13, settings.requestCode);

        // The hint closes on its OK button, or by itself after 3 s: 2900 ms is not enough, and
        // another 100 ms reaches 3000.
        PermissionDialogActivity byOk = Robolectric.buildActivity(PermissionDialogActivity.class, hint).setup().get();
        click(byOk, R.id.btn_ok);
        assertTrue(byOk.isFinishing());
        PermissionDialogActivity byTime = Robolectric.buildActivity(PermissionDialogActivity.class, hint).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(byTime.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(byTime.isFinishing());

        // A second tap opens only the settings screen; the empty queue after it shows that the
        // hint is not shown again.
        click(splash, R.id.cv_get_permission);
        assertEquals(13, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }

    @Test
    public void returnFromSettingsGoesOnWithAccessOrToastsDenied() {
        SplashActivity splash = start();
        click(splash, R.id.cv_get_permission);
        Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Both returns pass RESULT_CANCELED, so the splash goes by the actual usage-access mode,
        // not the result code. When access is denied it shows a toast and stays open; when access
        // is allowed it opens pattern creation and finishes.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(CreatePatternActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithAccessCreatesPatternThenUnlocksThisAppByLockType() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(start().isFinishing());
        assertEquals(CreatePatternActivity.class.getName(), next());

        // With is_lock false, the splash opens the self-unlock screen of the chosen lock type
        // instead: the pattern screen by default, and the PIN screen once use_pin is on.
        Prefs.putBoolean("is_lock", false);
        start();
        Intent self = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternSelfUnlockActivity.class.getName(), self.getComponent().getClassName());
        assertEquals("lock_from_lock_main_activity", self.getStringExtra("lock_from"));
        Prefs.putBoolean("use_pin", true);
        start();
        assertEquals(PinSelfUnlockActivity.class.getName(), next());
    }
}
