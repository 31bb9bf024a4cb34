/*
 * Fills the fragment's list and empty-text fields from the inflated view when constructed, and
 * sets them back to null in unbind().
 */
package com.ixnenia.applocker.module.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;

/**
 * Holds the fragment only until unbind() is called.
 */
public class AppAzFragment_ViewBinding implements Unbinder {
  private AppAzFragment target;

  public AppAzFragment_ViewBinding(AppAzFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id and casts the view. If the view is missing, it throws
    // with the quoted field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    AppAzFragment target = this.target;
    // A second unbind() throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvEmpty = null;
  }
}
