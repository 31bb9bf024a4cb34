/*
 * Shows the wallpaper tab, and lets the user crop a gallery image to use as the lock background.
 * onViewCreated copies the bundled asset names from "wallpaper" into the shared
 * WallpaperRegistry.wallpapers and lists them with WallpaperAdapter. The gallery button runs a
 * WRITE_EXTERNAL_STORAGE check and then an image picker (request 1). The picked image goes to
 * UCrop (request 10), and the crop result comes back through the host activity's forwarding.
 * onActivityResult then saves the cropped file path in "MY_PREFS" and closes the activity. The
 * Prefs flag "CLICK_GALLERY" is true from the button press until an image is picked or the
 * fragment is destroyed.
 */
package com.ixnenia.applocker.module.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.adapter.WallpaperAdapter;
import com.ixnenia.applocker.base.WallpaperRegistry;
import com.ixnenia.applocker.util.Prefs;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WallpaperFragment extends Fragment {
    /**
     * The same file name that WallpaperImageFragment uses, so both write the same "wallpaperr"
     * key.
     */
    public static String PREFS_NAME = "MY_PREFS";
    RecyclerView recyclerView;
    RelativeLayout galleryButton;
    WallpaperAdapter adapter;
    private PermissionListener permissionListener;
    private SharedPreferences prefs;
    /**
     * Request code for the image picker. The crop step uses 10.
     */
    private int requestCode = 1;
    int prefMode = 0;
    /**
     * Folder under the external storage root that holds the cropped image.
     */
    public String wallpaperFolder = "applocker_wallpaper";
    String[] wallpaperFiles = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the gallery flag so it is not left true after this fragment is gone, for example
        // when permission was denied.
        Prefs.putBoolean("CLICK_GALLERY", false);
    }

    public void requestWallpaperPermission() {
        // Set before the permission check, so the flag is already true while the permission dialog
        // shows. It stays true after a denial until onDestroy.
        Prefs.putBoolean("CLICK_GALLERY", true);
        this.permissionListener = new PermissionListener() {
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                WallpaperFragment.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), WallpaperFragment.this.requestCode);
                Prefs.putBoolean("CLICK_GALLERY", true);
            }

            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(WallpaperFragment.this.getActivity(), WallpaperFragment.this.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        };
        // check() shows the permission request if needed and then calls permissionListener. Denial
        // shows the denied message with close and settings buttons.
        TedPermission.Builder builder = TedPermission.create();
        builder.setPermissionListener(this.permissionListener);
        builder.setDeniedCloseButtonText(R.string.close);
        builder.setGotoSettingButtonText(R.string.setting);
        builder.setDeniedMessage(getString(R.string.request_permission1));
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.check();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_wallpaper, viewGroup, false);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.galleryButton = root.findViewById(R.id.btn_gallery);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AssetManager assets = getActivity().getAssets();
        try {
            this.wallpaperFiles = assets.list("wallpaper");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The registry is static and shared, so adding only while its size is below the asset
        // count keeps a recreated fragment from adding duplicates. With 8 assets, the first pass
        // adds all 8 and later passes add none. When the registry starts empty, entry i is asset
        // i.
        for (int i = 0; i < this.wallpaperFiles.length; i++) {
            if (WallpaperRegistry.wallpapers.size() < this.wallpaperFiles.length) {
                WallpaperRegistry.wallpapers.add(this.wallpaperFiles[i]);
            }
        }
        this.adapter = new WallpaperAdapter(WallpaperRegistry.wallpapers, getActivity());
        this.recyclerView.setAdapter(this.adapter);
        // Kept for onActivityResult's crop save. It is set here, so it is ready before any picker
        // or crop result can arrive.
        this.prefs = getActivity().getSharedPreferences(PREFS_NAME, this.prefMode);
        this.galleryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                WallpaperFragment.this.requestWallpaperPermission();
            }
        });
    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        // Step one: a picked image (request 1, RESULT_OK, non-null data) is sent on to cropping.
        if (request == this.requestCode && intent != null && intent.getData() != null && result == Activity.RESULT_OK) {
            startCrop(intent.getData(), request);
            // The picker has returned an image, so the gallery flow no longer counts as in
            // progress.
            Prefs.putBoolean("CLICK_GALLERY", false);
        }
        // Step two: the crop result (request 10) reaches this fragment through
        // ThemeChooserActivity's forwarding. It saves the cropped file path and empties
        // "wallpaperr", the bundled-wallpaper choice. commit writes synchronously before the
        // activity is finished.
        if (request == 10 && intent != null && result == Activity.RESULT_OK) {
            String path = UCrop.getOutput(intent).getPath();
            Editor edit = this.prefs.edit();
            edit.putString("wallpaperr", "");
            edit.putString("deviceimagebackgroundd", path);
            edit.commit();
            Toast.makeText(getActivity(), getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Crops to the screen's aspect ratio and size. For example, a 1080×1920 display gives a 9:16
     * crop of at most 1080×1920. mkdirs makes sure the folder exists, and every crop targets the
     * same fixed file name. UCrop is started from the activity, so its result goes to the
     * activity's onActivityResult.
     */
    private void startCrop(Uri uri, int request) {
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        new File(Environment.getExternalStorageDirectory().getPath() + "/" + this.wallpaperFolder).mkdirs();
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + this.wallpaperFolder + "/icon_gallery_.png")));
        uCrop.withAspectRatio(width, height);
        uCrop.withMaxResultSize(width, height);
        uCrop.start(getActivity(), 10);
    }
}
