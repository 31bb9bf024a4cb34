/*
 * Lists the PIN lock themes in a RecyclerView through ThemeOptionAdapter with adapter type 2, and
 * stays registered with Prefs for preference changes. The listener is added in onCreate and
 * removed in onDestroy, while the view binding is made in onCreateView and released in
 * onDestroyView. This lets the pager tear down and rebuild the view without registering the
 * listener twice.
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

public class ThemePinFragment extends Fragment implements OnSharedPreferenceChangeListener {
    public static String PREFS_NAME = "MY_PREFS";
    private Unbinder unbinder;
    RecyclerView recyclerView;
    ThemeOptionAdapter adapter;
    /**
     * Tells ThemeOptionAdapter that this list holds PIN themes. ThemePatternFragment uses 1.
     */
    int adapterType = 2;
    int prefMode = 0;

    /**
     * Unregisters the listener added in onCreate(Bundle). Keep both calls together so no listener is left
     * behind.
     */
    @Override
    public void onDestroy() {
        Prefs.unregisterListener(this);
        super.onDestroy();
    }

    /**
     * Releases the binding that onCreateView stored. Each new view inflation replaces unbinder.
     */
    @Override
    public void onDestroyView() {
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_theme_pin, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, root);
        // Assigned after binding, so this findViewById result is what onViewCreated uses.
        this.recyclerView = root.findViewById(R.id.recycler_view);

        return root;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Prefs.registerListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!"use_pin".equals(key) && "theme_pin".equals(key)) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The adapter is rebuilt from WallpaperRegistry.getPinThemes() each time a view is
        // created, so no adapter outlives its RecyclerView.
        this.adapter = new ThemeOptionAdapter(WallpaperRegistry.getPinThemes(), getActivity(), this.adapterType);
        this.recyclerView.setAdapter(this.adapter);
        getActivity().getSharedPreferences(PREFS_NAME, this.prefMode);
    }
}
