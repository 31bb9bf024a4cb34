/*
 * Shows one preview per theme number of a lock type and opens the preview screen for the tapped
 * theme. The preview drawable is looked up by name at bind time, from the type and the theme
 * number.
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
import com.ixnenia.applocker.module.theme.ThemePreviewActivity;

import java.util.List;

/**
 * Theme previews of one lock type, type 1 pattern and type 2 PIN. A tap opens the theme in
 * ThemePreviewActivity.
 */
public class ThemeOptionAdapter extends RecyclerView.Adapter<ThemeOptionAdapter.ViewHolder> {
    private final List<Integer> themes;
    private final Context context;
    /**
     * Any value other than 2 is treated as pattern.
     */
    private final int type;

    public ThemeOptionAdapter(List<Integer> themes, Context context, int type) {
        this.themes = themes;
        this.context = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int theme = themes.get(position);
        // For example, type 2 with theme 3 gives "theme_pin_3", and type 1 with theme 3 gives
        // "theme_pattern_3".
        String preview = (type == 2 ? "theme_pin_" : "theme_pattern_") + theme;
        // getIdentifier returns 0 when no drawable has that name.
        holder.ivPreview.setImageResource(context.getResources().getIdentifier(preview, "drawable", context.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // theme_position carries the theme number from the list, not the row's adapter
                // position; from_pin_fragment tells the preview which lock type to show.
                context.startActivity(new Intent(context, ThemePreviewActivity.class)
                        .putExtra("from_pin_fragment", type == 2)
                        .putExtra("theme_position", theme));
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPreview;

        ViewHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
        }
    }
}
