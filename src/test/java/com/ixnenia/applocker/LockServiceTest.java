/*
 * Runs LockService against Robolectric's UsageStatsManager shadow. Each test adds a foreground
 * event, starts the service and waits for its polling thread to react: by starting an unlock
 * screen, by locking an app again, or by doing nothing. The LockManager singleton holds a locked
 * Mail entry from setup. stop and waitFor make sure no polling thread survives into the next start
 * or the next test.
 */
package com.ixnenia.applocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.*;
import android.content.*;
import android.os.Looper;

import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.module.pattern.*;
import com.ixnenia.applocker.module.pin.PinUnlockActivity;
import com.ixnenia.applocker.module.splash.PermissionDialogActivity;
import com.ixnenia.applocker.service.LockService;
import com.ixnenia.applocker.util.Prefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String MAIL = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LockManager store = LockManager.getInstance();
    private ServiceController<LockService> service;

    @Before
    public void storeLockedMail() {
        // Mail is stored and locked before every test; tests unlock it where they need to.
        store.insertLockInfo(new LockInfo(MAIL));
        store.setLocked(MAIL, true);
    }

    @After
    public void stop() throws InterruptedException {
        if (service != null) {
            service.destroy();
            // Waits for the thread to notice the destroy and end, so it never reads events that
            // the next start adds.
            assertTrue("polling stopped", waitFor(() -> !service.get().threadRunning));
            service = null;
        }
    }

    // Events are added while no polling thread runs: the shadow's event map can't change during a query.
    private LockService start(String foreground) throws InterruptedException {
        stop();
        if (foreground != null) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(foreground,
                    System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        }
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        return service.get();
    }

    private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of idling the main looper and sleeping 20 ms, about 3 s in all, then
        // one last check whose result is returned.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private Intent started() throws InterruptedException {
        // Waits for a first start, since the service reacts on its own polling thread.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity(); // the latest
    }

    @Test
    public void lockedAppInFrontGetsUnlockScreenOfLockType() throws Exception {
        // Opened first so the test can check that showing the lock screen finishes it.
        PermissionDialogActivity open = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        start(MAIL);
        Intent lock = started();
        assertEquals(PatternUnlockActivity.class.getName(), lock.getComponent().getClassName());
        // The unlock intent names where it came from and which package to unlock.
        assertEquals("lock_from_finish", lock.getStringExtra("lock_from"));
        assertEquals(MAIL, lock.getStringExtra("lock_package_name"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(open.isFinishing());

        Prefs.putBoolean("use_pin", true);
        stop();
        shadowOf(app).clearNextStartedActivities();
        // With use_pin on, the same app in front gets the PIN screen instead.
        start(null); // Mail's event is still the last one
        assertEquals(PinUnlockActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void nothingShownForNoEventThisAppUnlockedAppOrLockingOff() throws Exception {
        start(null);
        Thread.sleep(400);
        start(app.getPackageName());
        Thread.sleep(400);
        store.setLocked(MAIL, false);
        start(MAIL);
        Thread.sleep(400);
        store.setLocked(MAIL, true);
        Prefs.putBoolean("app_lock_state", false);
        start(null);
        Thread.sleep(400);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Counts live threads running code of a nested or anonymous LockService class, which are its
     * polling threads.
     */
    private static long pollingThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(LockService.class.getName() + "$"))).count();
    }

    @Test
    public void startCommandsInQuickSuccessionRunOnePollingThread() throws Exception {
        long before = pollingThreads();
        // A second start command with id 2, sent right after the first, must not add another
        // thread.
        start(null).onStartCommand(null, 0, 2);
        Thread.sleep(200);
        assertEquals(before + 1, pollingThreads());
    }

    @Test
    public void goingHomeAfterUnlockLocksAgain() throws Exception {
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // MAIN with HOME and DEFAULT makes this activity resolve as the home screen.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        store.setLocked(MAIL, false); // as the unlock screen leaves it
        // Mail is unlocked and recorded as the last opened app, as after an unlock; while Mail
        // stays in front, it stays unlocked.
        Prefs.putString("last_load_package_name", MAIL);
        start(MAIL);
        Thread.sleep(400);
        assertFalse(store.isLocked(MAIL));

        start(home.getPackageName());
        // Once home is in front, Mail is locked again and the recorded name is cleared.
        assertTrue(waitFor(() -> store.isLocked(MAIL) && Prefs.getString("last_load_package_name") == null));
    }

    @Test
    public void screenOffLocksLastAppAndShowsSelfUnlockScreenOnRestarts() throws Exception {
        LockService guard = start(null);
        store.setLocked(MAIL, false);
        Prefs.putString("last_load_package_name", MAIL);
        // lastPackage is set directly so the screen-off handling has an app to lock.
        guard.lastPackage = MAIL;
        Prefs.putBoolean("SCREEN_ON", true); // the main screen is open
        // With SCREEN_ON true, screen off locks the last app, clears its name, opens the pattern
        // self-unlock screen and stops polling.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isLocked(MAIL));
        assertNull(Prefs.getString("last_load_package_name"));
        Intent self = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternSelfUnlockActivity.class.getName(), self.getComponent().getClassName());
        assertEquals("lock_from_lock_main_activity", self.getStringExtra("lock_from"));
        assertTrue(waitFor(() -> !guard.threadRunning));

        // Screen on marks the service as running and starts it again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guard.serviceRunning);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
