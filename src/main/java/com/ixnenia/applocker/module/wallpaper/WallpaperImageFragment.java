/*
 * Shows one page of the full-screen wallpaper viewer: a bundled wallpaper decoded at screen size,
 * with a button that chooses it. The wallpaper's index is kept in the fragment arguments, so a
 * page rebuilt through the no-argument constructor still finds its image. Selecting a wallpaper
 * stores its asset path under "wallpaperr" in "MY_PREFS", shows a toast and closes the host
 * activity. The index refers to WallpaperRegistry.wallpapers, which WallpaperFragment fills.
 */
package com.ixnenia.applocker.module.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.WallpaperRegistry;
import com.ixnenia.applocker.util.BitmapLoader;

@SuppressLint({"ValidFragment"})
public class WallpaperImageFragment extends Fragment {
    public static String PREFS_NAME = "MY_PREFS";
    Context context;
    // Set by the constructor but read again from the arguments in onCreateView, so the arguments
    // are what count.
    private int index;
    private SharedPreferences prefs;
    Editor prefsEditor;
    int prefMode = 0;

    // The system recreates a restored page with this constructor; its index comes back from the
    // arguments.
    public WallpaperImageFragment() {
    }

    // Stores the index both in the field and in the "index" argument. The argument is what lets
    // the page be restored.
    public WallpaperImageFragment(int index) {
        this.index = index;
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_display_image, viewGroup, false);
        this.context = getActivity();
        // The arguments come from the index constructor, or from the state the system restores, so
        // getArguments holds "index" in both cases.
        this.index = getArguments().getInt("index");
        ImageView imageView = root.findViewById(R.id.imv_display);
        Button button = root.findViewById(R.id.btn_select_wallpaper);
        // The display width and height are passed to BitmapLoader.decodeFromPath as the target
        // size. The path points into the "wallpaper" asset folder that WallpaperFragment listed,
        // and index must be below the registry size.
        Display defaultDisplay = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        imageView.setImageBitmap(BitmapLoader.decodeFromPath(this.context, "wallpaper/" + WallpaperRegistry.wallpapers.get(this.index), width, height));
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The preferences are fetched only when the button is clicked. The stored value
                // keeps the folder prefix: a registry entry "w3.jpg" is saved as
                // "wallpaper/w3.jpg". apply() writes asynchronously, and the activity finishes
                // right after.
                WallpaperImageFragment.this.prefs = WallpaperImageFragment.this.getActivity().getSharedPreferences(WallpaperImageFragment.PREFS_NAME, WallpaperImageFragment.this.prefMode);
                WallpaperImageFragment.this.prefsEditor = WallpaperImageFragment.this.prefs.edit();
                WallpaperImageFragment.this.prefsEditor.putString("wallpaperr", "wallpaper/" + WallpaperRegistry.wallpapers.get(WallpaperImageFragment.this.index));
                WallpaperImageFragment.this.prefsEditor.apply();
                Toast.makeText(WallpaperImageFragment.this.getActivity(), WallpaperImageFragment.this.getString(R.string.notification_change_wallpaper_lock), Toast.LENGTH_SHORT).show();
                WallpaperImageFragment.this.getActivity().finish();
            }
        });
        return root;
    }

}
