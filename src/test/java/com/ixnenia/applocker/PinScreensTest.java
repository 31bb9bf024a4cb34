/*
 * Robolectric tests drive the PIN create, self-unlock, change-password and locked-app screens only
 * through clicks on their dialpad buttons. Each test then checks what the flow left behind: the
 * passcode store, Prefs keys, the latest toast, the next started activity and whether the screen
 * is finishing. Steps share state only through the PasscodeStore and Prefs singletons, so each
 * test writes the passcode or keys it needs before it starts a screen.
 */
package com.ixnenia.applocker;

import static com.ixnenia.applocker.PatternScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.module.pin.CreatePinActivity;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;
import com.ixnenia.applocker.module.pin.PinUnlockActivity;
import com.ixnenia.applocker.util.PasscodeStore;
import com.ixnenia.applocker.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * PIN screens, driven by clicks on the real dialpad keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Clicks the digit keys of the text, "<" the backspace key, "r" the reset key. */
    private static void press(Activity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // Maps each character to a button id name: "12<r" clicks btn_1, btn_2, btn_back_space,
            // then btn_reset. A character with no such button finds no view, and the click fails.
            String name = key == '<' ? "back_space" : key == 'r' ? "reset" : String.valueOf(key);
            activity.findViewById(activity.getResources().getIdentifier("btn_" + name, "id", activity.getPackageName())).performClick();
            // Runs whatever the click posted, such as the check after the fourth digit, before the
            // next key is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * True only when the stored passcode verifies the given PIN. It is used both to prove a save
     * and, negated, to prove that nothing was saved.
     */
    private boolean saved(String pin) {
        return PasscodeStore.getInstance(app).verify(pin);
    }

    @Before
    public void enableClicks() {
        // ButterKnife's click debounce is a static flag that a test ending right after a click
        // leaves off for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void createPinFromThemeChangeResetsThenSavesWithTheme() {
        CreatePinActivity a = start(CreatePinActivity.class, new Intent(app, CreatePinActivity.class)
                .putExtra("theme_position", 2).putExtra("fromPinFragment", true));
        // A full first entry of four digits moves the screen on to asking for confirmation.
        press(a, "9999");
        assertTip(a, R.string.passcode_need_to_confirm);
        // Reset drops the 9999 entry and returns to the first prompt, so the next eight digits are
        // 1234 entered and then confirmed.
        press(a, "r");
        assertTip(a, R.string.lock_recording_intro_header);
        press(a, "12341234");
        assertTrue(saved("1234"));
        assertTrue(Prefs.getBoolean("use_pin"));
        // The saved theme is the theme_position extra of 2.
        assertEquals(2, Prefs.getInt("theme_pin", 0));
        assertEquals(a.getString(R.string.msg_theme_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void createPinRefusesMismatchAsksAgainWithBackspace() {
        CreatePinActivity a = start(CreatePinActivity.class, new Intent(app, CreatePinActivity.class).putExtra("fromPinFragment", true));
        // The first entry is 1234 and the confirmation is 1243. They differ, so the screen shows
        // the wrong tip and saves neither.
        press(a, "12341243");
        assertTip(a, R.string.lock_need_to_unlock_wrong);
        assertFalse(saved("1243") || saved("1234"));
        // Moves the looper clock 200 ms so that any work delayed after the mismatch has run before
        // new keys arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Typing 1, 2, 5 and then backspace leaves two digits, so dots 0 and 1 are selected and
        // dot 2 is not. The first entry 1234 is still kept, since only 34 more are needed to
        // complete the save.
        press(a, "125<");
        ViewGroup dots = a.findViewById(R.id.passcode_view);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(2).isSelected());
        press(a, "34");
        assertTrue(saved("1234"));
    }

    @Test
    public void selfUnlockRefusesWrongWithoutVibrationWhenOffThenOpensMain() {
        PasscodeStore.getInstance(app).savePasscode("1234");
        Prefs.putBoolean("lock_vibrate", false);
        Activity a = start(PinSelfUnlockActivity.class, selfIntent(PinSelfUnlockActivity.class));
        press(a, "4321");
        assertEquals(a.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        // With lock_vibrate false, the wrong PIN leaves the vibrator shadow at 0 ms.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        press(a, "1234");
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordChecksOldThenReplacesIt() throws Exception {
        PasscodeStore.getInstance(app).savePasscode("1234");
        Prefs.putBoolean("use_pin", true);
        Activity a = changePasswordFromDrawer();
        // The old PIN comes first; only after it does this screen finish and start
        // CreatePinActivity.
        press(a, "1234");
        assertTrue(a.isFinishing());
        Activity c = start(CreatePinActivity.class, shadowOf(a).getNextStartedActivity());
        // Entering and confirming 9876 replaces 1234.
        press(c, "98769876");
        assertTrue(saved("9876"));
        assertEquals(a.getString(R.string.msg_password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
    }

    @Test
    public void lockedAppScreenShowsIconAndThemeRefusesWrongThenUnlocks() {
        PasscodeStore.getInstance(app).savePasscode("1234");
        Drawable icon = installLockedApp();
        Prefs.putInt("theme_pin", 5);
        Activity a = start(PinUnlockActivity.class, lockIntent(PinUnlockActivity.class));
        assertSame(icon, ((ImageView) a.findViewById(R.id.iv_app_icon)).getDrawable());
        // A theme_pin of 5 shows as the dialpad text colour color_button_5.
        assertEquals(a.getResources().getColor(R.color.color_button_5), ((Button) a.findViewById(R.id.btn_7)).getCurrentTextColor());
        press(a, "1111");
        // A wrong PIN leaves MAIL locked and the screen open.
        assertTrue(LockManager.getInstance().isLocked(MAIL));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        press(a, "1234");
        // A right PIN records the unlocked package and a time key, and MAIL stops being locked.
        assertEquals(MAIL, Prefs.getString("last_load_package_name"));
        assertNotNull(Prefs.getString("lock_curr_milliseconds"));
        assertFalse(LockManager.getInstance().isLocked(MAIL));
        assertTrue(a.isFinishing());
    }

    @Test
    public void finishBroadcastClosesLockScreen() {
        installLockedApp();
        // As on a device at API 34+: a receiver registered without an export flag throws.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            Activity a = start(PinUnlockActivity.class, lockIntent(PinUnlockActivity.class));
            // Clearing the unlock state is expected to send the broadcast that the screen's
            // receiver finishes on; the idle delivers it.
            LockApplication.clearUnlockState();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        } finally {
            // Cleared even when an assertion fails, so later tests do not run with export-flag
            // checks.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
