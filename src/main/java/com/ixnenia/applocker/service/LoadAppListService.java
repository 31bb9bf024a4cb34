/*
 * Rebuilds the stored lock records so they match the apps that have a launcher activity, as
 * background work queued through enqueueLoad. Each run first lists the launcher activities and
 * drops this app's own package. On the first run, marked by lock_is_init_db being unset, it
 * inserts one unlocked record per distinct package and then sets the flag. Later runs compare the
 * stored records with that list. Records with no launcher entry are deleted unless they are extra
 * items, stored names are refreshed from the current labels, and launcher packages with no record
 * are inserted unlocked in one batch.
 */
package com.ixnenia.applocker.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.app.JobIntentService;

import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.util.Prefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 安装、更新、卸载 应用
 */

public class LoadAppListService extends JobIntentService {

    /**
     * Set in onCreate, which runs before onHandleWork, so the work method uses it without a null
     * check.
     */
    private PackageManager packageManager;

    //工作ID
    private static final int JOB_ID = 6794;

    /**
     * The intent is empty because onHandleWork reads nothing from it and rebuilds the whole list
     * on each run.
     */
    public static void enqueueLoad(Context context) {
        enqueueWork(context, LoadAppListService.class, JOB_ID, new Intent());
    }

    /**
     * 判断启动列表中是否包含该包名
     */
    private boolean hasPackage(List<ResolveInfo> infos, String packageName) {
        // A linear scan, so each diff below costs about records times launcher entries
        // comparisons.
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageManager = getPackageManager();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //获取所有可以用启动的程序列表,去除自己
        List<ResolveInfo> launchInfos = packageManager.queryIntentActivities(launcherIntent, 0);
        // Walks from the end so that remove(i) does not shift entries not yet visited; if this app
        // has several launcher activities, every one of them is removed.
        for (int i = launchInfos.size() - 1; i >= 0; --i) {
            if (launchInfos.get(i).activityInfo.packageName.equals("com.ixnenia.applocker")) {
                launchInfos.remove(i);
            }
        }

        if (Prefs.getBoolean("lock_is_init_db")) {

            // These records are the working list that is compared with launchInfos below and
            // trimmed as it goes.
            List<LockInfo> lockInfos = LockManager.getInstance().getLockInfos(null);
            List<LockInfo> deletedPkgs = new ArrayList<>();
            List<LockInfo> insertedPkgs = new ArrayList<>();
            // The loop walks backwards for the same reason. Records whose package no longer has a
            // launcher activity are collected and deleted in one batch; the extra items, which
            // have none, are kept.
            for (int i = lockInfos.size() - 1; i >= 0; --i) {
                //没有匹配的数据
                if (!hasPackage(launchInfos, lockInfos.get(i).getPackageName())) {
                    if (!LockInfo.isExtraItem(lockInfos.get(i).getPackageName())) deletedPkgs.add(lockInfos.get(i));
                    // The record leaves the working list even when it is an extra item and is not
                    // deleted, so the rename and insert passes skip it.
                    lockInfos.remove(i);
                }
            }

            LockManager.getInstance().deleteLockInfos(deletedPkgs);

           // An explicit Iterator lets it.remove() drop a record during iteration without a
           // ConcurrentModificationException.
           for (Iterator<LockInfo> it = lockInfos.iterator(); it.hasNext(); ) {
                LockInfo info = it.next();
                //就判断应用名是否发生了变化
                try {
                    // getApplicationInfo throws NameNotFoundException when the package cannot be
                    // found; that lands in the catch, which deletes the record.
                    String name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES)).toString();


                    if (!name.equals(info.getAppName())) {
                        info.setAppName(name);
                        // Only names that changed are written, so a run with no renames makes no
                        // update calls.
                        LockManager.getInstance().updateAppName(info.getPackageName(), name);
                    }
                } catch (Exception e) {
                    LockManager.getInstance().deleteLockInfo(info);
                    // Keeps the working list in step with the store after the delete.
                    it.remove();
                }
            }


            //获取区分的数组
            try {
                for (ResolveInfo info : launchInfos) {
                    // lockInfos now holds only the surviving records, so a launcher package
                    // missing from it has no stored record.
                    if (!hasLockInfo(lockInfos, info.activityInfo.packageName)) {
                        //创建一个新的LockInfo
                        LockInfo lockInfo = new LockInfo(info.activityInfo.packageName);
                        //获取对应的应用信息
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        //设置一些基本数据
                        lockInfo.setLocked(false);
                        lockInfo.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
                        insertedPkgs.add(lockInfo);
                    }
                }
                // An exception from any package skips this batch insert, so that run writes no new
                // records.
                LockManager.getInstance().insertLockInfos(insertedPkgs);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {

            try {
                List<LockInfo> lockInfos = new ArrayList<>();
                for (ResolveInfo info : launchInfos) {

                    // Checks the list being built, so a package with several launcher activities
                    // gets one record; e.g. two entries for the same package give a single insert.
                    if (!hasLockInfo(lockInfos, info.activityInfo.packageName)) {
                        LockInfo lockInfo = new LockInfo(info.activityInfo.packageName);
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        lockInfo.setLocked(false);
                        lockInfo.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
                        lockInfos.add(lockInfo);
                    }
                }
                LockManager.getInstance().insertLockInfos(lockInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even when the try failed, so the next run takes the diff branch, which inserts
            // whatever is still missing.
            Prefs.putBoolean("lock_is_init_db", true);
        }
    }

    /**
     * packageName is the receiver of equals, so a record with a null package name does not throw.
     */
    private boolean hasLockInfo(List< LockInfo> infos, String packageName) {
        for(LockInfo info:infos){
            if(packageName.equals(info.getPackageName())){
                return true;
            }

        }
        return false;
    }
}
