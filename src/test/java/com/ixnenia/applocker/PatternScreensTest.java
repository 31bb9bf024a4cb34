/*
 * Drives the pattern screens through real touch events on LockPatternView: create, with its
 * too-short, mismatch and reset paths; change; self-unlock; changing the password from the drawer;
 * unlocking a locked app; back to home; path drawing; and the choice of theme and background. draw
 * turns cell numbers into touch points at the cell centres, and saved asks PatternChecker whether
 * cells match the stored pattern; both use the same numbering. Tests store a pattern or a locked
 * app first, then start a screen with the intents selfIntent and lockIntent build, and check
 * prefs, toasts, started activities and finishing.
 */
package com.ixnenia.applocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.module.pattern.ChangePatternActivity;
import com.ixnenia.applocker.module.pattern.CreatePatternActivity;
import com.ixnenia.applocker.module.pattern.PatternSelfUnlockActivity;
import com.ixnenia.applocker.module.pattern.PatternUnlockActivity;
import com.ixnenia.applocker.service.LockService;
import com.ixnenia.applocker.util.PatternChecker;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Pattern screens, driven by touch events on the real LockPatternView.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through setup, then runs the work it posted to the main looper.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws the cells (0..8, row by row) with one touch: down, moves, up at the cell centres. */
    static void draw(Activity activity, int... cells) {
        View v = activity.findViewById(R.id.lock_pattern_view);
        int w = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        int h = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = v.getPaddingLeft() + w * (cells[i] % 3 * 2 + 1) / 6f;
            y = v.getPaddingTop() + h * (cells[i] / 3 * 2 + 1) / 6f;
            // The first cell is a DOWN and the rest are MOVEs, so all the cells form one stroke.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP at the last point ends the pattern. With no cells, only an UP at (0, 0) is sent.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertTip(Activity activity, int text) {
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.tv_lock_tip)).getText().toString());
    }

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Cell c becomes row c / 3 and column c % 3, so 5 becomes (1, 2), matching draw's numbering.
     */
    static java.util.List<LockPatternView.PatternCell> cells(int... cells) {
        java.util.List<LockPatternView.PatternCell> pattern = new java.util.ArrayList<>();
        for (int c : cells) {
            pattern.add(new LockPatternView.PatternCell(c / 3, c % 3));
        }
        return pattern;
    }

    private boolean saved(int... cells) {
        return PatternChecker.getInstance(app).checkPattern(cells(cells));
    }

    @Before
    public void enableClicks() {
        // ButterKnife's click debounce is a static flag that a test ending right after a click
        // leaves off for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void createPatternRefusesShortAndMismatchResetsThenSaves() {
        CreatePatternActivity a = start(CreatePatternActivity.class, new Intent(app, CreatePatternActivity.class));
        // Two cells are refused as too short.
        draw(a, 0, 1);
        assertTip(a, R.string.lock_recording_incorrect_too_short);
        // A first drawing of five cells is accepted. The screen asks for confirmation and shows
        // the reset link.
        draw(a, 0, 1, 2, 5, 8);
        assertTip(a, R.string.lock_need_to_confirm);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_reset).getVisibility());
        // A different second drawing is refused, and none of the drawings is saved.
        draw(a, 0, 3, 6, 7, 8);
        assertTip(a, R.string.lock_need_to_unlock_wrong);
        assertFalse(saved(0, 1) || saved(0, 3, 6, 7, 8) || saved(0, 1, 2, 5, 8));
        // Reset returns to the intro tip and hides the link again.
        a.findViewById(R.id.tv_reset).performClick();
        assertTip(a, R.string.lock_recording_intro_header);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_reset).getVisibility());
        // Three cells are long enough. Drawing them twice saves them, turns locking on with
        // is_lock false, starts LockService and opens MainActivity.
        draw(a, 6, 7, 8);
        draw(a, 6, 7, 8);
        assertTrue(saved(6, 7, 8));
        assertTrue(Prefs.getBoolean("app_lock_state", false));
        assertFalse(Prefs.getBoolean("is_lock", true));
        assertEquals(LockService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePatternReturnsOk() {
        ChangePatternActivity a = start(ChangePatternActivity.class, new Intent(app, ChangePatternActivity.class));
        draw(a, 2, 4, 6);
        draw(a, 2, 4, 6);
        assertTrue(saved(2, 4, 6));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Unlike creating a pattern, changing it starts no LockService and hands RESULT_OK back.
        assertNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void selfUnlockRefusesWrongWithVibrationThenOpensMain() {
        // The stored pattern is the diagonal 0, 4, 8.
        PatternChecker.getInstance(app).saveLockPattern(cells(0, 4, 8));
        Activity a = start(PatternSelfUnlockActivity.class, selfIntent(PatternSelfUnlockActivity.class));
        draw(a, 0, 1, 2);
        assertEquals(a.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong pattern toasts the mismatch, vibrates for 200 ms and keeps the screen open.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(a.isFinishing());
        draw(a, 0, 4, 8);
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordChecksOldThenReplacesIt() throws Exception {
        PatternChecker.getInstance(app).saveLockPattern(cells(0, 4, 8));
        // use_pin false makes the drawer open the pattern screen. Which class that is comes from
        // the started intent.
        Prefs.putBoolean("use_pin", false);
        Activity a = changePasswordFromDrawer();
        // The correct old pattern leads on to CreatePatternActivity, started with the intent it
        // received.
        draw(a, 0, 4, 8);
        Activity c = start(CreatePatternActivity.class, shadowOf(a).getNextStartedActivity());
        draw(c, 3, 4, 5);
        draw(c, 3, 4, 5);
        assertTrue(saved(3, 4, 5));
        // The new pattern is saved with a toast, and nothing further is started.
        assertEquals(a.getString(R.string.msg_password_changed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(c.isFinishing());
    }

    /** Opens the screen that MainActivity's drawer item "change password" starts. */
    static Activity changePasswordFromDrawer() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.nav_change_password).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Starts whatever class the drawer's intent names, with that same intent.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void unlockLockedAppRefusesWrongThenRecordsAndUnlocks() {
        PatternChecker.getInstance(app).saveLockPattern(cells(0, 4, 8));
        Drawable icon = installLockedApp();
        Activity a = start(PatternUnlockActivity.class, lockIntent(PatternUnlockActivity.class));
        // The lock screen shows the very icon the package manager holds for Mail.
        assertSame(icon, ((ImageView) a.findViewById(R.id.iv_app_icon)).getDrawable());
        draw(a, 0, 1, 2);
        // A wrong pattern shows the not-match text and leaves Mail locked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_pw_not_match).getVisibility());
        assertTrue(LockManager.getInstance().isLocked(MAIL));
        assertFalse(a.isFinishing());
        // The right pattern records the package and a time in prefs, unlocks Mail and finishes.
        draw(a, 0, 4, 8);
        assertEquals(MAIL, Prefs.getString("last_load_package_name"));
        assertNotNull(Prefs.getString("lock_curr_milliseconds"));
        assertFalse(LockManager.getInstance().isLocked(MAIL));
        assertTrue(a.isFinishing());
    }

    static final String MAIL = "com.example.mail";

    /** Installs MAIL with an icon, stored as locked. */
    static Drawable installLockedApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = MAIL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        Drawable icon = new ColorDrawable(Color.RED);
        pm.setApplicationIcon(MAIL, icon);
        LockInfo lock = new LockInfo(MAIL);
        lock.setLocked(true);
        LockManager.getInstance().insertLockInfo(lock);
        return icon;
    }

    /** The intent SplashActivity builds to unlock this app. */
    static Intent selfIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("lock_package_name", "com.ixnenia.applocker")
                .putExtra("lock_from", "lock_from_lock_main_activity");
    }

    /** The intent LockService builds for a locked app in the foreground. */
    static Intent lockIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("lock_package_name", MAIL)
                .putExtra("lock_from", "lock_from_finish").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void backOnLockScreenLeavesToHome() {
        installLockedApp();
        Activity a = start(PatternUnlockActivity.class, lockIntent(PatternUnlockActivity.class));
        // The back button starts the home screen and finishes the lock screen.
        a.findViewById(R.id.btn_back).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pathIsDrawnOnlyWhileShowPathIsOn() {
        CreatePatternActivity a = start(CreatePatternActivity.class, new Intent(app, CreatePatternActivity.class));
        // Two cells are too short, but the drawn path stays visible to count.
        draw(a, 0, 1);
        View v = a.findViewById(R.id.lock_pattern_view);
        assertTrue(lines(v) > 0);
        // Only the pref changes, with no new drawing, and the next draw has no lines. So the view
        // reads the pref each time it draws.
        Prefs.putBoolean("lock_show_path", false);
        assertEquals(0, lines(v));
    }

    private static int lines(View v) {
        // Counts drawLine calls made while the view draws onto a canvas that overrides only
        // drawLine.
        final int[] count = {0};
        v.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    @Test
    public void screenUsesStoredThemeAndBackgroundOrder() throws Exception {
        // The back button is tinted with colorAccent through SRC_ATOP when this theme number is
        // stored.
        Prefs.putInt("theme_pattern", 4);
        ImageButton back = selfUnlock().findViewById(R.id.btn_back);
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(app, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP), back.getColorFilter());
        File image = new File(app.getCacheDir(), "device.png");
        // Writes a 40 by 30 image to the cache for the device-image key.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        SharedPreferences prefs = app.getSharedPreferences("MY_PREFS", 0);
        // With both keys set, the wallpaper asset wins, so the background is 360 wide, not 40.
        prefs.edit().putString("wallpaperr", "wallpaper/wallpaper_1.png").putString("deviceimagebackgroundd", image.getPath()).commit();
        assertEquals(360, background().getWidth());
        // With the wallpaper key removed, the device image is used, 40 wide.
        prefs.edit().remove("wallpaperr").commit();
        assertEquals(40, background().getWidth());
        // With neither key set, the image view has no drawable and shows a background instead.
        prefs.edit().clear().commit();
        ImageView theme = selfUnlock().findViewById(R.id.iv_theme);
        assertNull(theme.getDrawable());
        assertNotNull(theme.getBackground());
    }

    private Activity selfUnlock() {
        return start(PatternSelfUnlockActivity.class, selfIntent(PatternSelfUnlockActivity.class));
    }

    private Bitmap background() {
        return ((BitmapDrawable) ((ImageView) selfUnlock().findViewById(R.id.iv_theme)).getDrawable()).getBitmap();
    }
}
