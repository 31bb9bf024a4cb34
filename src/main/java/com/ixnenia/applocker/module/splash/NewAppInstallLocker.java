/*
 * Asks through a non-cancelable dialog whether a newly reported app should be locked. The app is
 * described by the LockInfo passed as "comm_lock_info". The lock, cancel and open-app buttons all
 * cancel the dialog. The dismiss listener then broadcasts the same LockInfo locally with the
 * app-installed action and finishes, so the activity ends only through that listener. The settings
 * button leaves the dialog open.
 */
package com.ixnenia.applocker.module.splash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;

public class NewAppInstallLocker extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is a precondition, because the name text, every button handler and the dismiss
        // broadcast read it.
        final LockInfo lockInfo = getIntent().getParcelableExtra("comm_lock_info");
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_ask_lockapp_new);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The Back key and outside touches are ignored, so only the buttons can close the dialog
        // and so trigger the broadcast.
        dialog.setCancelable(false);

        TextView txtNameApp = dialog.findViewById(R.id.txt_name_apps);
        TextView btnOk = dialog.findViewById(R.id.btn_ok_lock);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView btnOpenApp = dialog.findViewById(R.id.btn_open_app);
        TextView btnGotoSetting = dialog.findViewById(R.id.btn_goto_setting);

        TextView txtAskLock = dialog.findViewById(R.id.txt_ask_lock);
        txtAskLock.setText(getString(R.string.stop_asking) + ",");
        txtNameApp.setText("'" + lockInfo.getAppName() + "' ?");
        // Sets "CHECK_GO_TO_ST" and opens this app's own launcher entry without closing the
        // dialog. The flag is written even when no launch intent is found.
        btnGotoSetting.setOnClickListener(view -> {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            Prefs.putBoolean("CHECK_GO_TO_ST", true);
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        });
        btnCancel.setOnClickListener(v -> dialog.cancel());
        btnOk.setOnClickListener(v -> {
            // The LockInfo object is updated as well as LockManager, so the broadcast sent on
            // dismiss carries locked set to true.
            lockInfo.setLocked(true);
            LockManager.getInstance().setLocked(lockInfo.getPackageName(), true);
            dialog.cancel();
            ToastUtil.show(getString(R.string.locked) + " " + lockInfo.getAppName());
        });

        btnOpenApp.setOnClickListener(v -> {
            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                    lockInfo.getPackageName());
            if (launchIntent != null) {
                startActivity(launchIntent);//null pointer check in case package name was not found
            }
            dialog.cancel();
        });
        dialog.setOnDismissListener(dialog1 -> {
            LocalBroadcastManager.getInstance(NewAppInstallLocker.this).sendBroadcast(new Intent(
                    "com.thinksimple.applocker.ACTION_APP_INSTALLED").putExtra(
                    "comm_lock_info", lockInfo));
            finish();
        });

        dialog.show();
    }
}
