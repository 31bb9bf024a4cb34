/*
 * Lists the pattern lock themes in a RecyclerView through ThemeOptionAdapter with adapter type 1,
 * and listens to preference changes through Prefs. The lifecycle order matters: onCreate registers
 * the listener, onCreateView inflates and binds, onViewCreated attaches the adapter, onDestroyView
 * unbinds and onDestroy unregisters. Because registration is tied to onCreate/onDestroy and not to
 * the view, the listener survives view recreation inside the pager.
 */
package com.ixnenia.applocker.module.theme;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.adapter.ThemeOptionAdapter;
import com.ixnenia.applocker.base.WallpaperRegistry;
import com.ixnenia.applocker.util.Prefs;

public class ThemePatternFragment extends Fragment implements OnSharedPreferenceChangeListener {
    public static String PREFS_NAME = "MY_PREFS";
    private Unbinder unbinder;
    RecyclerView recyclerView;
    ThemeOptionAdapter adapter;
    /**
     * Passed to ThemeOptionAdapter to mark this list as pattern themes. ThemePinFragment passes 2.
     */
    int adapterType = 1;
    int prefMode = 0;

    /**
     * Removes the listener that onCreate(Bundle) registers. The two calls must stay paired, or the
     * listener outlives this fragment.
     */
    @Override
    public void onDestroy() {
        Prefs.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Releases the binding made in onCreateView. A new binding is created every time the view is
     * inflated again.
     */
    @Override
    public void onDestroyView() {
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_theme_pattern, viewGroup, false);
        // recyclerView is assigned directly, so onViewCreated can set the adapter on it whatever
        // the binding covers.
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Prefs.registerListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!"use_pin".equals(key) && "theme_pattern".equals(key)) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A fresh adapter is built every time the view is created, from
        // WallpaperRegistry.getPatternThemes() and the host activity.
        this.adapter = new ThemeOptionAdapter(WallpaperRegistry.getPatternThemes(), getActivity(), this.adapterType);
        this.recyclerView.setAdapter(this.adapter);
        getActivity().getSharedPreferences(PREFS_NAME, this.prefMode);
    }
}
