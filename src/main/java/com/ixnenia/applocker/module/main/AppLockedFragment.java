/*
 * Keeps a list of locked apps in step with the all-apps list. Each resume starts a LoadAppsTask
 * with the argument true, and onPause() cancels it. Tapping a row removes it, marks it unlocked
 * and broadcasts the change. The all-apps fragment then persists the change through LockManager.
 * The receiver adds or removes rows on item changes from that fragment, on installs and on
 * removals, and it re-checks the empty view after each change to the list's contents. The search
 * menu hides the tabs and disables paging just as the other list does.
 */
package com.ixnenia.applocker.module.main;

import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.adapter.AppListAdapter;
import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.util.LoadAppsTask;

import java.util.List;

/**
 * Serves as both the row-click listener and the load callback for its own adapter.
 */
public class AppLockedFragment extends Fragment implements AppListAdapter.ItemListener, LoadAppsTask.Callback {

    protected MainActivity mainActivity;
    protected AppListAdapter adapter;
    RecyclerView mRecyclerView;
    TextView tvEmpty;
    /**
     * While true, each onResume() reloads. The else branch in loadApps() resets it, so a skipped
     * reload lasts for one resume only.
     */
    private boolean loadOnResume = true;
    /**
     * Non-null only between starting a load and either its callback or cancelLoadTask().
     */
    private AsyncTask loadTask;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_apps, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws unless getActivity() returns a MainActivity.
        mainActivity = (MainActivity) getActivity();
        setHasOptionsMenu(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED");
        filter.addAction("com.thinksimple.applocker.ACTION_TOGGLE_LOCK");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        // This must be paired with the unregister in onDestroy() using the same receiver instance.
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(receiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity() here is the same activity cached in mainActivity during onCreate().
        adapter = new AppListAdapter(getActivity());
        adapter.setItemListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadApps();
    }

    @Override
    public void onPause() {
        cancelLoadTask();
        super.onPause();
    }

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
                // The item's lock state decides membership in this list. An app just locked in the
                // other list arrives with isLocked() true and is added. An app just unlocked is
                // removed.
                case "com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED":
                    lockInfo = intent.getParcelableExtra("comm_lock_info");
                    if (!lockInfo.isLocked()) {
                        adapter.removeItem(lockInfo);
                    } else {
                        adapter.addItem(lockInfo);
                    }
                    updateEmptyView();
                    break;

                case "com.thinksimple.applocker.ACTION_TOGGLE_LOCK":
                    // This refreshes the lock states of the rows already shown. Rows are not added
                    // or removed here.
                    adapter.refreshLockStates();
                    break;

                // An install changes this list only if the new app is already locked.
                case "com.thinksimple.applocker.ACTION_APP_INSTALLED":
                    lockInfo = intent.getParcelableExtra("comm_lock_info");
                    if (lockInfo.isLocked()) {
                        adapter.addItem(lockInfo);
                        updateEmptyView();
                    }
                    break;

                // Removal is attempted whether or not the app was in this list, and the empty view
                // is then re-checked.
                case "com.thinksimple.applocker.ACTION_APP_REMOVED":
                    lockInfo = intent.getParcelableExtra("comm_lock_info");
                    adapter.removeItem(lockInfo);
                    updateEmptyView();
                    break;
            }
        }
    };

    /**
     * No overlay check and no LockManager call are made here. The row is removed, the same
     * LockInfo is set unlocked, and the all-apps fragment stores the change when it receives the
     * broadcast.
     */
    @Override
    public void onItemClick(View view, LockInfo lockInfo, int pos) {
        adapter.removeItem(lockInfo);

        lockInfo.setLocked(false);
        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED")
                .putExtra("comm_lock_info", lockInfo));

        updateEmptyView();
    }

    @Override
    public boolean onItemLongClick(View view, LockInfo lockInfo, int pos) {
        onItemClick(view, lockInfo, pos);
        return true;
    }

    @Override
    public void onAppsLoaded(List<LockInfo> lockInfos) {
        // No extra items are appended here, unlike in the all-apps list, so an empty result shows
        // the empty text.
        loadTask = null;
        adapter.setItems(lockInfos);
        updateEmptyView();
    }

    private void loadApps() {
        if (loadOnResume) {
            cancelLoadTask();
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            // Passes true, where the all-apps list passes no argument. Which apps that selects is
            // decided inside LoadAppsTask.
            loadTask = new LoadAppsTask(this).execute(true);
        } else {
            loadOnResume = true;
        }
    }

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
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.filter(query);
                // The listener result is true here, while onQueryTextChange() always returns false.
                mRecyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        };
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setOnQueryTextListener(queryListener);

                mainActivity.getTabLayout().setVisibility(View.GONE);
                mainActivity.getViewPager().setSwipeEnable(false);
                // Hides the empty text for the whole search. Collapsing calls updateEmptyView() to
                // restore the correct one of list and message.
                tvEmpty.setVisibility(View.GONE);
                adapter.filter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);

                mainActivity.getTabLayout().setVisibility(View.VISIBLE);
                mainActivity.getViewPager().setSwipeEnable(true);
                adapter.clearFilter();
                // After clearFilter() the adapter holds the full list again, so emptiness is
                // re-checked before the tabs are shown.
                updateEmptyView();
                return true;
            }
        });

    }

}
