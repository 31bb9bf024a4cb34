/*
 * Keeps two lists: items, the full ordered set of apps, and shownItems, the rows that pass the
 * current query. Every change to items ends in applyFilter, which rebuilds shownItems and redraws
 * all rows. Adapter positions and the positions passed to ItemListener therefore always index
 * shownItems. Apps are matched by package name, and the extra items sit after the alphabetical
 * apps.
 */
package com.ixnenia.applocker.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.data.LockManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of apps with their icon, name and lock state. A filter query keeps the rows whose name
 * contains it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * The pos given to both callbacks is the row's adapter position in the filtered list;
     * returning true from the long click consumes the press.
     */
    public interface ItemListener {
        void onItemClick(View view, LockInfo lockInfo, int pos);

        boolean onItemLongClick(View view, LockInfo lockInfo, int pos);
    }

    private final Context context;
    /**
     * The full list, kept A to Z with the extra items last by addItem.
     */
    private final List<LockInfo> items = new ArrayList<>();
    /**
     * Holds the same objects as items, so changing one object changes it in both lists.
     */
    private final List<LockInfo> shownItems = new ArrayList<>();
    /**
     * A null query keeps every row.
     */
    private String query;
    private ItemListener itemListener;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setItems(List<LockInfo> lockInfos) {
        items.clear();
        items.addAll(lockInfos);
        applyFilter();
    }

    /**
     * Compares package names only, so a LockInfo with another name but the same package counts as
     * present. Returns -1 when absent.
     */
    private int indexOf(LockInfo lockInfo) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equals(lockInfo.getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts an app not yet listed at its A to Z place among the apps, before the extra items.
     */
    public void addItem(LockInfo lockInfo) {
        if (indexOf(lockInfo) >= 0) {
            return;
        }
        int i = 0;
        // The scan passes names that are equal to or before the new one and stops at the first
        // extra item. For items Alpha, Camera, extra, extra, adding Bank stops at Camera and
        // inserts at 1. Adding Zoo passes both apps, stops at the extra at index 2 and inserts
        // there. A null name compares as "null".
        while (i < items.size() && !LockInfo.isExtraItem(items.get(i).getPackageName())
                && String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(items.get(i).getAppName()), String.valueOf(lockInfo.getAppName())) <= 0) {
            i++;
        }
        items.add(i, lockInfo);
        applyFilter();
    }

    public void removeItem(LockInfo lockInfo) {
        int index = indexOf(lockInfo);
        if (index >= 0) {
            items.remove(index);
            applyFilter();
        }
    }

    /**
     * Takes the name and lock state of the listed app with the same package.
     */
    public void updateItem(LockInfo lockInfo) {
        int index = indexOf(lockInfo);
        if (index >= 0) {
            // Only the name and lock state are copied into the stored object. The filter is not
            // rerun, so a renamed row stays shown even if it no longer matches the query.
            items.get(index).setAppName(lockInfo.getAppName());
            items.get(index).setLocked(lockInfo.isLocked());
            notifyDataSetChanged();
        }
    }

    public void refreshItem(int pos) {
        // pos is a position in the filtered list.
        notifyItemChanged(pos);
    }

    public void refreshLockStates() {
        for (LockInfo item : items) {
            // Makes one store lookup per app, on the calling thread.
            item.setLocked(LockManager.getInstance().isLocked(item.getPackageName()));
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the rows whose name contains the query, ignoring case; an empty or null query keeps
     * all of them.
     */
    public void filter(String query) {
        this.query = query;
        applyFilter();
    }

    public void clearFilter() {
        filter(null);
    }

    public boolean isEmpty() {
        return shownItems.isEmpty();
    }

    private void applyFilter() {
        shownItems.clear();
        for (LockInfo item : items) {
            // An empty query is contained in every name, so it keeps all rows, as null does.
            if (query == null || String.valueOf(item.getAppName()).toLowerCase(Locale.getDefault())
                    .contains(query.toLowerCase(Locale.getDefault()))) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LockInfo lockInfo = shownItems.get(position);
        try {
            // A package that is not installed, such as a missing extra item, falls back to the
            // launcher icon.
            holder.ivIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(lockInfo.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.ivIcon.setImageResource(R.drawable.ic_launcher);
        }
        holder.tvName.setText(lockInfo.getAppName());
        holder.cbLock.setChecked(lockInfo.isLocked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The position is read at click time, because filtering may have moved the row
                    // since it was bound.
                    itemListener.onItemClick(v, lockInfo, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener this returns false, so the long press is not consumed.
                return itemListener != null && itemListener.onItemLongClick(v, lockInfo, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final CheckBox cbLock;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_app_name);
            cbLock = itemView.findViewById(R.id.cb_lock);
        }
    }
}
