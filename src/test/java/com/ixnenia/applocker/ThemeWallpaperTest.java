/*
 * Robolectric tests cover the theme chooser, whose tabs are 0 for pattern themes, 1 for PIN themes
 * and 2 for wallpapers. Screens are chained by taking the intent each one started and building
 * that activity. The tests apply a theme of the current lock type, and switch lock type through an
 * unlock screen and a create screen. They also pick a bundled wallpaper in its pager, and take a
 * gallery image through the TedPermission check and the uCrop request. Prefs and the "MY_PREFS"
 * shared preferences carry the results from one step to the next, and the lock screens read them
 * back.
 */
package com.ixnenia.applocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.ixnenia.applocker.module.pattern.CreatePatternActivity;
import com.ixnenia.applocker.module.pattern.PatternSelfUnlockActivity;
import com.ixnenia.applocker.module.pin.CreatePinActivity;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;
import com.ixnenia.applocker.module.splash.SplashActivity;
import com.ixnenia.applocker.module.theme.ThemeChooserActivity;
import com.ixnenia.applocker.module.theme.ThemePreviewActivity;
import com.ixnenia.applocker.module.wallpaper.WallpaperDisplayScreenActivity;
import com.ixnenia.applocker.util.PasscodeStore;
import com.ixnenia.applocker.util.PatternChecker;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.widget.LockPatternView;
import com.ixnenia.applocker.widget.LockPatternView.PatternCell;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Themes and wallpapers, from the chooser that the drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One pattern serves both as the saved lock and as the drawn input, so a drawing of it always
     * matches.
     */
    private static final List<PatternCell> PATTERN = Arrays.asList(
            new PatternCell(0, 0), new PatternCell(0, 1), new PatternCell(1, 1), new PatternCell(2, 2));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible; the idle then runs posted work such as
        // list layout.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen started last (after {@code from} acted), which must be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private ThemeChooserActivity chooser(int tab) {
        ThemeChooserActivity chooser = start(ThemeChooserActivity.class, new Intent(app, ThemeChooserActivity.class));
        ((TabLayout) chooser.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
        return chooser;
    }

    private static RecyclerView list(ThemeChooserActivity chooser, int tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". A page
        // that has not been attached yet gives null here and fails the test.
        return chooser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab)
                .getView().findViewById(R.id.recycler_view);
    }

    private ThemePreviewActivity preview(int tab, int position) {
        ThemeChooserActivity chooser = chooser(tab);
        // Works only for a row that is laid out; a position off screen has no view holder.
        list(chooser, tab).findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(chooser, ThemePreviewActivity.class);
    }

    private int drawable(String name) {
        // Returns 0 for a drawable name that does not exist, so a wrong theme number fails the
        // equality checks.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * Only digits are handled: each character becomes btn_<digit>.
     */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("btn_" + digit, "id", activity.getPackageName())).performClick();
            idle();
        }
    }

    /** The screen of this app's own unlock, as the launcher start opens it. */
    private static String selfUnlock() {
        // Clears is_lock, launches SplashActivity with the launcher intent and returns the class
        // name of the screen that splash starts next. Tests use this to see which unlock screen
        // the saved lock type leads to.
        Prefs.putBoolean("is_lock", false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixnenia.applocker");
        return shadowOf(start(SplashActivity.class, launch)).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean showsBitmap(Activity lockScreen) {
        ImageView background = lockScreen.findViewById(R.id.iv_theme);
        // True only when the background holds a BitmapDrawable with a real bitmap, not a colour or
        // resource placeholder.
        return background.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) background.getDrawable()).getBitmap() != null;
    }

    private PatternSelfUnlockActivity patternLockScreen() {
        return start(PatternSelfUnlockActivity.class, new Intent(app, PatternSelfUnlockActivity.class)
                .putExtra("lock_from", "lock_from_lock_main_activity"));
    }

    @Before
    public void enableClicks() {
        // ButterKnife's click debounce is a static flag that a test ending right after a click
        // leaves off for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void chooserOpensOnTheLockTypesTabAndListsEachTypesThemes() {
        // Prefs are not reset between the two passes, so the second pass runs with use_pin true.
        for (boolean usePin : new boolean[]{false, true}) {
            Prefs.putBoolean("use_pin", usePin);
            ThemeChooserActivity chooser = start(ThemeChooserActivity.class, new Intent(app, ThemeChooserActivity.class));
            assertEquals(usePin ? 1 : 0, ((TabLayout) chooser.findViewById(R.id.tab_layout)).getSelectedTabPosition());
            RecyclerView themes = list(chooser, usePin ? 1 : 0);
            // Pattern themes are numbered from 1 and PIN themes from 0. Six pattern rows therefore
            // show theme_pattern_1 to 6, and eight PIN rows show theme_pin_0 to 7; row i shows
            // number first + i.
            int first = usePin ? 0 : 1;
            assertEquals(usePin ? 8 : 6, themes.getAdapter().getItemCount());
            for (int i = 0; i < themes.getAdapter().getItemCount(); i++) {
                ImageView preview = (ImageView) themes.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(drawable((usePin ? "theme_pin_" : "theme_pattern_") + (first + i)),
                        shadowOf(preview.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void themeOfTheCurrentLockTypeIsAppliedAtOnce() {
        // Row 2 of the pattern tab is theme_pattern_3, because pattern numbering starts at 1.
        ThemePreviewActivity preview = preview(0, 2);
        assertEquals(drawable("theme_pattern_3"),
                shadowOf(((ImageView) preview.findViewById(R.id.iv_theme_preview)).getDrawable()).getCreatedFromResId());
        preview.findViewById(R.id.tv_apply_theme).performClick();
        assertEquals(3, Prefs.getInt("theme_pattern", 0));
        assertEquals(app.getString(R.string.msg_theme_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());

        // A view given theme 3 by hand supplies the expected colour, which the lock screen's
        // pattern view must share.
        LockPatternView theme3 = new LockPatternView(app, null);
        theme3.setTheme(3);
        assertEquals((int) ReflectionHelpers.getField(theme3, "themeColor"),
                (int) ReflectionHelpers.getField(patternLockScreen().findViewById(R.id.lock_pattern_view), "themeColor"));

        // With PIN as the lock type, row 4 of the PIN tab is theme_pin_4. It is stored at once and
        // no unlock screen is started.
        Prefs.putBoolean("use_pin", true);
        preview = preview(1, 4);
        preview.findViewById(R.id.tv_apply_theme).performClick();
        assertEquals(4, Prefs.getInt("theme_pin", 0));
        assertTrue(Prefs.getBoolean("use_pin") && preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void lockTypeSwitchGoesThroughUnlockAndCreateScreens() {
        PatternChecker.getInstance(app).saveLockPattern(PATTERN);
        // The pattern is the current lock, so PIN theme 5 is of the other type and needs an unlock
        // before it can apply.
        ThemePreviewActivity preview = preview(1, 5);
        preview.findViewById(R.id.tv_apply_theme).performClick();
        // peek leaves the intent in the queue so next() can still take it.
        Intent unlockIntent = shadowOf(preview).peekNextStartedActivity();
        assertTrue(unlockIntent.getBooleanExtra("CHANGE_STYLE_LOCK", false));
        PatternSelfUnlockActivity patternUnlock = next(preview, PatternSelfUnlockActivity.class);
        patternUnlock.onPatternDetected(PATTERN);
        CreatePinActivity createPin = next(patternUnlock, CreatePinActivity.class);
        // 1234 is entered and then confirmed.
        type(createPin, "12341234");
        assertTrue(Prefs.getBoolean("use_pin"));
        assertEquals(5, Prefs.getInt("theme_pin", 0));
        assertTrue(createPin.isFinishing());
        assertEquals(PinSelfUnlockActivity.class.getName(), selfUnlock());

        // And back, from the PIN to pattern theme 4.
        preview = preview(0, 3);
        preview.findViewById(R.id.tv_apply_theme).performClick();
        PinSelfUnlockActivity pinUnlock = next(preview, PinSelfUnlockActivity.class);
        type(pinUnlock, "1234");
        CreatePatternActivity createPattern = next(pinUnlock, CreatePatternActivity.class);
        // The pattern is drawn twice, once to record it and once to confirm it.
        createPattern.onPatternDetected(PATTERN);
        createPattern.onPatternDetected(PATTERN);
        // A default of true shows that use_pin was written false, not merely left absent.
        assertFalse(Prefs.getBoolean("use_pin", true));
        assertEquals(4, Prefs.getInt("theme_pattern", 0));
        assertTrue(createPattern.isFinishing());
        assertEquals(PatternSelfUnlockActivity.class.getName(), selfUnlock());
    }

    @Test
    public void bundledWallpaperPickedInThePagerBecomesTheLockBackground() throws Exception {
        ThemeChooserActivity chooser = chooser(2);
        String[] assets = app.getAssets().list("wallpaper");
        RecyclerView grid = list(chooser, 2);
        // The grid has one cell for each file under assets/wallpaper.
        assertEquals(assets.length, grid.getAdapter().getItemCount());
        assertTrue(((ImageView) grid.findViewHolderForAdapterPosition(0).itemView).getDrawable() instanceof BitmapDrawable);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        WallpaperDisplayScreenActivity shown = next(chooser, WallpaperDisplayScreenActivity.class);
        // A rotation recreates the pager and restores its pages.
        WallpaperDisplayScreenActivity pager = Robolectric.buildActivity(WallpaperDisplayScreenActivity.class,
                shown.getIntent()).setup().recreate().get();
        idle();
        // The pager reopens on the clicked cell, 1, even after the recreate.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1")
                .getView().findViewById(R.id.btn_select_wallpaper).performClick();
        // The chosen asset is stored as its path within the assets, under the key "wallpaperr".
        assertEquals("wallpaper/" + assets[1], app.getSharedPreferences("MY_PREFS", 0).getString("wallpaperr", null));
        assertTrue(pager.isFinishing());
        assertTrue(showsBitmap(patternLockScreen()));
    }

    @Test
    public void galleryImageAfterStoragePermissionIsCroppedToTheScreen() throws Exception {
        Robolectric.buildContentProvider(TedPermissionProvider.class).create();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage starts denied so that the first gallery click goes through the refusal path.
        shadowOf(app).denyPermissions(storage);
        ThemeChooserActivity chooser = chooser(2);
        chooser.findViewById(R.id.btn_gallery).performClick();
        // TedPermission starts its activity from the application, so the intent is on the app's
        // shadow, not on the chooser's.
        TedPermissionActivity permission = start(TedPermissionActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(permission).getNextStartedActivity().getAction());
        permission.onRequestPermissionsResult(TedPermissionActivity.REQ_CODE_PERMISSION_REQUEST, storage,
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        shadowOf(app).grantPermissions(storage);
        chooser.findViewById(R.id.btn_gallery).performClick();
        // With storage granted, the permission screen reports success, and the chooser then starts
        // a system chooser around an image GET_CONTENT.
        start(TedPermissionActivity.class, shadowOf(app).getNextStartedActivity());
        Intent imageChooser = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, imageChooser.getAction());
        Intent getContent = imageChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked image goes straight on to uCrop, with that image as the input.
        shadowOf(chooser).receiveResult(imageChooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        Intent crop = shadowOf(chooser).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Display display = chooser.getWindowManager().getDefaultDisplay();
        // Size and aspect both equal the display, so a 1080 by 1920 display gives a 1080 by 1920
        // maximum and a 1080:1920 ratio.
        assertEquals(display.getWidth(), crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(display.getHeight(), crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        assertEquals(display.getWidth(), crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(display.getHeight(), crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        File out = new File(Environment.getExternalStorageDirectory(), "applocker_wallpaper/icon_gallery_.png");
        assertEquals(Uri.fromFile(out), crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));

        // uCrop writes the cropped image and answers as UCropActivity does.
        try (InputStream image = app.getAssets().open("wallpaper/" + app.getAssets().list("wallpaper")[0])) {
            Files.copy(image, out.toPath());
        }
        // A wallpaper key is set beforehand so the test can see that the crop result clears it.
        app.getSharedPreferences("MY_PREFS", 0).edit().putString("wallpaperr", "wallpaper/x.png").commit();
        // A cancelled crop changes nothing and leaves the chooser open.
        shadowOf(chooser).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(chooser.isFinishing());
        shadowOf(chooser).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out)));
        // A successful crop stores the file path as the device background and empties the
        // bundled-wallpaper key, so the lock screen shows the cropped file.
        assertEquals(out.getPath(), app.getSharedPreferences("MY_PREFS", 0).getString("deviceimagebackgroundd", null));
        assertEquals("", app.getSharedPreferences("MY_PREFS", 0).getString("wallpaperr", null));
        assertTrue(chooser.isFinishing());
        assertTrue(showsBitmap(patternLockScreen()));
    }
}
