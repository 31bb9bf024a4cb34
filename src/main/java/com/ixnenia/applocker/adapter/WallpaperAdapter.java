/*
 * Binds each asset name to a thumbnail, decoded on the main thread during binding. A tap opens the
 * display screen with the row position. That position indexes this adapter's list, so it points at
 * the same wallpaper only where the display screen reads a list in the same order.
 */
package com.ixnenia.applocker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.module.wallpaper.WallpaperDisplayScreenActivity;
import com.ixnenia.applocker.util.BitmapLoader;

import java.util.List;

/**
 * A grid of the bundled wallpapers. A tap opens the full-screen pager at that wallpaper.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    /**
     * The minimum width and height in pixels for the thumbnail decode; BitmapLoader halves the
     * image only while both sides stay at or above this size.
     */
    private static final int THUMBNAIL_SIZE = 200;

    private final List<String> wallpapers;
    private final Context context;

    public WallpaperAdapter(List<String> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A failed decode gives null, which leaves the row without an image.
        holder.ivWallpaper.setImageBitmap(BitmapLoader.decodeFromPath(context, "wallpaper/" + wallpapers.get(position), THUMBNAIL_SIZE, THUMBNAIL_SIZE));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, WallpaperDisplayScreenActivity.class)
                        .putExtra("position", holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivWallpaper;

        ViewHolder(View itemView) {
            super(itemView);
            ivWallpaper = itemView.findViewById(R.id.iv_wallpaper);
        }
    }
}
