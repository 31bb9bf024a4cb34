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
public class AppLockedFragment_ViewBinding implements Unbinder {
  private AppLockedFragment target;

  /**
   * Fills in the fragment's view fields directly, which is why they are package-private there.
   */
  public AppLockedFragment_ViewBinding(AppLockedFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    AppLockedFragment target = this.target;
    // A second call throws because target was already cleared. After unbind(), the fragment's view
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvEmpty = null;
  }
}
