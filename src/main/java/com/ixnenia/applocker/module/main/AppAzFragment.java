/*
 * Shows every app the load task returns, each with its lock state, and lets a tap flip that state.
 * onResume() starts a LoadAppsTask, and onAppsLoaded() fills the adapter with the result plus two
 * extra items. onPause() cancels any load still pending. A tap stores the new state through
 * LockManager, broadcasts the changed LockInfo to the locked-apps list and redraws that row. The
 * local receiver applies unlocks coming back from that list, lock-state refreshes, installs and
 * removals. The views are bound in onCreateView(), and the adapter is created in onViewCreated().
 */
package com.ixnenia.applocker.module.main;

import androidx.core.view.MenuItemCompat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.adapter.AppListAdapter;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.util.LoadAppsTask;
import com.ixnenia.applocker.util.OverlayHelper;
import com.ixnenia.applocker.util.Prefs;

import java.util.List;

/**
 * Acts as the adapter's row-click listener and as the load task's result callback, so both feed
 * into the same adapter.
 */
public class AppAzFragment extends Fragment implements AppListAdapter.ItemListener, LoadAppsTask.Callback {

    /**
     * Cached once in onCreate(). It is the Context for broadcasts, the adapter and the extra
     * items, and it supplies the tab layout and pager for search.
     */
    protected MainActivity mainActivity;
    protected AppListAdapter adapter;
    RecyclerView mRecyclerView;
    TextView tvEmpty;
    /**
     * While true, every onResume() reloads. The else branch in loadApps() sets it back to true, so
     * a skipped reload lasts for only one resume.
     */
    private boolean loadOnResume = true;
    /**
     * Non-null only while a load is pending. onAppsLoaded() and cancelLoadTask() both set it to
     * null.
     */
    private AsyncTask loadTask;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_apps, container, false);
        // The binding writes mRecyclerView and tvEmpty directly, so those fields must stay
        // non-private. The unbinder is kept so onDestroyView() can clear them.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws unless getActivity() returns a MainActivity. The search menu also needs its tab
        // layout and view pager.
        mainActivity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED");
        filter.addAction("com.thinksimple.applocker.ACTION_TOGGLE_LOCK");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        // Registered on the in-process LocalBroadcastManager. It must be unregistered with this
        // same receiver instance in onDestroy().
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(receiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AppListAdapter(mainActivity);
        adapter.setItemListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so it reflects apps or permissions that changed
        // while the fragment was paused.
        loadApps();
    }

    @Override
    public void onPause() {
        // Drops any pending load so it is not left running after onPause().
        cancelLoadTask();
        super.onPause();
    }

    /**
     * cancel(true) lets the running task be interrupted. The field is nulled whether or not it was
     * already cancelled, so repeated calls do nothing.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockInfo lockInfo;

            switch (intent.getAction()) {
                // The locked-apps list sends this only after it has set the item to unlocked. The
                // lock is therefore persisted as false here, because that fragment does not call
                // LockManager itself.
                case "com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED":
                    lockInfo = intent.getParcelableExtra("comm_lock_info");
                    LockManager.getInstance().setLocked(lockInfo.getPackageName(), false);
                    adapter.updateItem(lockInfo);
                    break;

                case "com.thinksimple.applocker.ACTION_TOGGLE_LOCK":
                    // This refreshes every row's lock state in place rather than reloading the
                    // list.
                    adapter.refreshLockStates();
                    break;

                // A newly installed app is added whatever its lock state. The locked-apps list
                // adds it only when it is locked.
                case "com.thinksimple.applocker.ACTION_APP_INSTALLED":
                    lockInfo = intent.getParcelableExtra("comm_lock_info");
                    adapter.addItem(lockInfo);
                    break;

                case "com.thinksimple.applocker.ACTION_APP_REMOVED":
                    lockInfo = intent.getParcelableExtra("comm_lock_info");
                    adapter.removeItem(lockInfo);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(View view, LockInfo lockInfo, int pos) {
        // On Android Q and above, no lock change happens without overlay permission. The tap shows
        // the permission dialog and is dropped. Below Q there is no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();
                return;
            }
        }
        // The same LockInfo is flipped, persisted and broadcast, and then its row is redrawn. For
        // example, tapping an unlocked app sets locked=true, and the locked-apps receiver then
        // adds it.
        boolean locked = !lockInfo.isLocked();
        lockInfo.setLocked(locked);
        LockManager.getInstance().setLocked(lockInfo.getPackageName(), locked);
        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED")
                .putExtra("comm_lock_info", lockInfo));
        adapter.refreshItem(pos);
    }

    private void showOverlayDialog() {
        // With no title and a transparent window background, the dialog_permission_overlay layout
        // alone defines what the dialog looks like.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_permission_overlay);

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK opens the system overlay-permission screen for this package, starts an
                // OverlayHelper and sets CLICK_GALLERY to true. The dismiss listener below sets it
                // back to false.
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mainActivity.getPackageName()));
                startActivity(i);
                Log.i("HNV7878", "overlay");
                new OverlayHelper(getContext()).start();
                Prefs.putBoolean("CLICK_GALLERY", true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i("HNV7878", "overlay");
                Prefs.putBoolean("CLICK_GALLERY", false);
            }
        });
        dialog.show();
    }

    /**
     * A long press does the same as a tap. Returning true consumes the event.
     */
    @Override
    public boolean onItemLongClick(View view, LockInfo lockInfo, int pos) {
        onItemClick(view, lockInfo, pos);
        return true;
    }

    @Override
    public void onAppsLoaded(List<LockInfo> lockInfos) {
        // The field is cleared first so that a later cancelLoadTask() does not try to cancel a
        // task that has already finished.
        loadTask = null;
        // The two extra items are appended after the loaded apps. lockInfos must therefore be a
        // mutable list.
        lockInfos.add(LockInfo.createFirstExtraItem(mainActivity));
        lockInfos.add(LockInfo.createSecondExtraItem(mainActivity));
        adapter.setItems(lockInfos);
        updateEmptyView();
    }

    /**
     * Any earlier load is cancelled, and both the list and the empty text are hidden while
     * loading. updateEmptyView() in onAppsLoaded() then decides which one shows. Here execute()
     * takes no argument, while the locked-apps list passes true.
     */
    private void loadApps() {
        if (loadOnResume) {
            cancelLoadTask();
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            loadTask = new LoadAppsTask(this).execute();
        }
        else {
            loadOnResume = true;
        }
    }

    /**
     * Exactly one of the list and the empty text ends up visible, chosen by whether the adapter is
     * empty.
     */
    private void updateEmptyView() {
        if (adapter.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_bar, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        // Filtering runs only on submit. onQueryTextChange() returns false, so typing alone does
        // not filter the list.
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.filter(query);
                // Jumps back to the top so the first match is on screen after filtering.
                mRecyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        };
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Removes the SearchView's default width cap so it can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The query listener is attached only while the search item is expanded.
                // Collapsing removes it again.
                searchView.setOnQueryTextListener(queryListener);

                // Hiding the tabs and disabling swipe keep the user on this page while a filter is
                // active. Collapsing restores both and clears the filter.
                mainActivity.getTabLayout().setVisibility(View.GONE);
                mainActivity.getViewPager().setSwipeEnable(false);
                adapter.filter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);

                mainActivity.getTabLayout().setVisibility(View.VISIBLE);
                mainActivity.getViewPager().setSwipeEnable(true);
                adapter.clearFilter();
                return true;
            }
        });
    }
}
