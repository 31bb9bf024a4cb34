/*
 * Drives the app locker's main screen: a drawer with switches for the lock service, device-admin
 * status and new-app prompts, plus a two-tab pager of app lists. Stored preferences are the shared
 * state: "app_lock_state" decides whether LockService runs, "show_rate" picks the back-press flow,
 * and other flags carry one-shot signals. Screens that leave the app (admin request, store,
 * privacy page) stop LockService first and use request code 10, so onActivityResult restarts the
 * service on return when locking is on. DeviceAdmin is the receiver named as the admin component.
 */
package com.ixnenia.applocker.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import extras.moreapps.dialog.MoreAppLoader;
import extras.rating.dialog.RateDialog;

import com.google.android.material.tabs.TabLayout;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.util.AdManager;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ScreenUtil;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.module.pattern.PatternSelfUnlockActivity;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;
import com.ixnenia.applocker.module.setting.LockSettingActivity;
import com.ixnenia.applocker.module.theme.ThemeChooserActivity;
import com.ixnenia.applocker.service.LockService;
import com.ixnenia.applocker.widget.MyViewPager;
import com.ixnenia.applocker.widget.ScrimInsetsFrameLayout;

import java.util.Locale;
import java.util.Random;

public class MainActivity extends BaseActivity {

    /**
     * View fields are assigned by MainActivity_ViewBinding and nulled by its unbind, so they are
     * only usable while bound.
     */
    DrawerLayout drawerLayout;
    ScrimInsetsFrameLayout scrimInsetsFrameLayout;
    SwitchCompat activateLockerSwitch;
    Toolbar toolbar;
    TabLayout tabLayout;
    MyViewPager viewPager;
    SwitchCompat adminSwitch;
    FrameLayout adView;
    SwitchCompat askLockappNewSwitch;

    /**
     * Set in onCreate; isDeviceAdminActive and both branches of clickAdministrator depend on these
     * two fields.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private MoreAppLoader moreAppLoader;
    private RateDialog rateDialog;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Creates the loader on first use, on a back press or an exit path, with the current device
     * language in both the query and the last argument; later calls reuse the same instance.
     */
    private MoreAppLoader getMoreAppLoader() {

        if (moreAppLoader == null) {

            String hl = Locale.getDefault().getLanguage();
            String url = "https://moreapps.example/_ah/api/more_app/v1/get_more_app?app_id=" + getPackageName() + "&hl=" + hl;

            moreAppLoader = new MoreAppLoader(
                    this,
                    url,
                    2,
                    2,
                    hl
            );
        }

        return moreAppLoader;
    }

    /**
     * Built once and cached; it is keyed on the same "show_rate" preference that onBackPressed
     * checks and the rate-app drawer item clears.
     */
    private RateDialog getRateDialog() {

        if (rateDialog == null) {
            RateDialog dialog = new RateDialog(this);
            dialog.setPreferenceKey("show_rate");
            dialog.setGravity(Gravity.TOP);
            dialog.setStyle(0);
            dialog.setHeaderImage(R.drawable.rate_dialog_header_stars);
            dialog.setColor(Color.WHITE);
            dialog.setConditions(1, 8);
            rateDialog = dialog;
        }

        return rateDialog;
    }

    private boolean isDeviceAdminActive() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    /**
     * When admin is off, LockService is stopped and the system admin request is launched 500 ms
     * later with code 10; when it is on, a confirming dialog removes the admin and clears the
     * switch.
     */
    public void clickAdministrator(View v) {

        if (!isDeviceAdminActive()) {
            // onActivityResult restarts the service for request code 10 when "app_lock_state" is
            // on.
            stopService(new Intent(MainActivity.this, LockService.class));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_extra_app_text));
                    startActivityForResult(intent, 10);
                }
            }, 500);
        } else {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(getString(R.string.warning))
                    .setIcon(R.drawable.ic_warning)
                    .setMessage(R.string.admin_receiver_status_disabled)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                            adminSwitch.setChecked(false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Flips the "ask_lock_app_new" flag, which defaults to true, and mirrors it on the switch.
     */
    public void clickAskLockAppNew(View v) {
        if (Prefs.getBoolean("ask_lock_app_new", true)) {
            askLockappNewSwitch.setChecked(false);
            Prefs.putBoolean("ask_lock_app_new", false);
        } else {
            askLockappNewSwitch.setChecked(true);
            Prefs.putBoolean("ask_lock_app_new", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 13 with RESULT_OK only shows the password-changed toast; other codes fall through.
        if (resultCode == Activity.RESULT_OK && requestCode == 13) {
            ToastUtil.show(getString(R.string.msg_password_changed));
        }
        // Code 10 covers every screen that stopped LockService; the restart is delayed 2000 ms and
        // happens whatever the result code is.
        if (requestCode == 10) {
            if (Prefs.getBoolean("app_lock_state", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), LockService.class);
                        startService(intent);
                    }
                }, 2000);
            }
            // Once admin is granted, the system settings package is added to the lock list and the
            // toggle broadcast lets listeners refresh.
            if (isDeviceAdminActive()) {
                adminSwitch.setChecked(isDeviceAdminActive());
                LockManager.getInstance().setLocked("com.android.settings", true);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_TOGGLE_LOCK"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back order: close the drawer; otherwise, while "show_rate" is true, try the more-apps
        // dialog on about half the presses, then the rate dialog, and leave only if neither
        // showed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (Prefs.getBoolean("show_rate", true)) {
            // nextInt(2) yields 0 or 1, so the more-apps dialog is tried on 1 and skipped on 0;
            // when it is skipped or not loaded, the rate dialog gets its turn.
            if (new Random().nextInt(2) != 0 && getMoreAppLoader().showIfLoaded()) {
                return;
            }

            if (getRateDialog().showIfNeeded())
                return;

            super.onBackPressed();
        } else {
            // With rating turned off, the more-apps dialog is the only thing that can hold back
            // the exit.
            if (!getMoreAppLoader().showIfLoaded())
                super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Handles the change by relaunching this activity and finishing the current one with no
        // transition, so the whole layout is rebuilt for the new configuration.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Both admin fields must be set before the first isDeviceAdminActive call a few lines
        // below.
        this.devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        this.adminComponent = new ComponentName(this, DeviceAdmin.class);

        setSupportActionBar(toolbar);

        AdManager.getInstance().loadBanner(this, adView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adminSwitch.setChecked(isDeviceAdminActive());

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        askLockappNewSwitch.setChecked(Prefs.getBoolean("ask_lock_app_new", true));

        ViewGroup.LayoutParams lp = scrimInsetsFrameLayout.getLayoutParams();
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(this);
        // Drawer width is the screen width minus 56 density units; density is rounded first, so
        // 1080 px at density 2.625 gives 1080 - 3*56 = 912.
        lp.width = dm.widthPixels - Math.round(dm.density) * 56;

        activateLockerSwitch.setChecked(Prefs.getBoolean("app_lock_state", true));

        // Fragments are created once with the adapter and getItem returns those same instances;
        // titles line up with fragments by index.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            private Fragment[] fragments = new Fragment[]{
                    new AppAzFragment(),
                    new AppLockedFragment()
            };
            private String[] titles = new String[]{
                    "A~Z",
                    getString(R.string.locked)
            };

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // Tab labels come from getPageTitle of the adapter set above.
        tabLayout.setupWithViewPager(viewPager);

        //Kiểm tra để mở NavigationView
        // One-shot flag: the drawer opens once and the flag is cleared.
        if (Prefs.getBoolean("CHECK_GO_TO_ST", false)) {
            drawerLayout.openDrawer(GravityCompat.START);
            Prefs.putBoolean("CHECK_GO_TO_ST", false);
        }

        // Set true here and false in onDestroy, so it reflects whether this screen exists.
        Prefs.putBoolean("SCREEN_ON", true);
    }

    @Override
    protected void onDestroy() {

        // Stores the shown tab index, 0 or 1.
        Prefs.putInt("app_lock_chooser_last_page", viewPager.getCurrentItem());

        Prefs.putBoolean("SCREEN_ON", false);

        super.onDestroy();
    }

    /**
     * Called through the binding for every drawer row; the drawer closes first, whatever item was
     * tapped.
     */
    void onDrawerItemClick(View view) {

        drawerLayout.closeDrawer(GravityCompat.START);

        switch (view.getId()) {
            case R.id.nav_settings:
                startActivity(new Intent(this, LockSettingActivity.class));
                break;
            case R.id.nav_theme:
                startActivity(new Intent(this, ThemeChooserActivity.class));
                break;
            case R.id.nav_change_password:
                // parseBoolean gives false for null or any text other than "true" (ignoring case),
                // so the pattern screen is the default.
                boolean usePin = Boolean.parseBoolean(Prefs.getString("use_pin"));
                if (usePin) {
                    Intent intentPin = new Intent(this, PinSelfUnlockActivity.class);
                    intentPin.putExtra("CHANGE_PASSWORD", true);
                    startActivity(intentPin);
                } else {
                    Intent intentPatt = new Intent(this, PatternSelfUnlockActivity.class);
                    intentPatt.putExtra("CHANGE_PASSWORD", true);
                    startActivity(intentPatt);
                }
                break;
            case R.id.nav_rate_app:
                // Opening the store page also clears "show_rate", which turns off the rate-dialog
                // path in onBackPressed.
                openStore(getPackageName());
                Prefs.putBoolean("show_rate", false);
                break;
            case R.id.nav_more_app:
                openStore(null);
                break;
            case R.id.nav_share:
                startActivity(new Intent(android.content.Intent.ACTION_SEND)
                        .putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        .putExtra(android.content.Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName())
                        .setType("text/plain"));
                break;
            case R.id.nav_privacy_policy:
                // Uses the same stop-then-code-10 pattern as openStore, so the service comes back
                // on return.
                stopService(new Intent(this, LockService.class));
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")), 10);
                break;
            case R.id.nav_exit:
                // The rate dialog can cancel the exit; finish runs only when the dialog did not
                // show.
                if (getRateDialog().showIfNeeded())
                    return;

                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on each start because admin status can change in system settings while this
        // screen is in the background.
        adminSwitch.setChecked(isDeviceAdminActive());
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Flips "app_lock_state", which defaults to true, so a first call turns locking off. It then
     * starts or stops LockService to match, syncs the switch and broadcasts the change.
     */
    void toggleLock() {
        boolean state = !Prefs.getBoolean("app_lock_state", true);
        Prefs.putBoolean("app_lock_state", state);

        Intent intent = new Intent(this, LockService.class);

        if (state) {
            startService(intent);
        } else {
            stopService(intent);
        }

        activateLockerSwitch.setChecked(state);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_TOGGLE_LOCK"));
    }

    /**
     * A null pkg opens the developer page URL; otherwise the market: scheme is tried first and, if
     * starting it throws, the https details URL is used. Code 10 makes onActivityResult restart
     * LockService.
     */
    private void openStore(String pkg) {

        String url = "https://play.google.com/store/apps/developer?id=Example%20Developer";
        if (pkg != null)
            url = "https://play.google.com/store/apps/details?id=" + pkg;

        stopService(new Intent(this, LockService.class));

        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(pkg == null ? url : "market://details?id=" + pkg)), 10);
        } catch (Exception ex) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 10);
        }
    }

    /**
     * Admin receiver behind adminComponent: a disable request gets the warning text as its
     * confirmation message, and the disable-requested broadcast is aborted before the normal
     * dispatch in super.onReceive.
     */
    public static class DeviceAdmin extends DeviceAdminReceiver {
        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            return context.getString(R.string.admin_receiver_status_disabled);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED.equals(intent.getAction())) {
                abortBroadcast();
            }

            super.onReceive(context, intent);
        }
    }
}
