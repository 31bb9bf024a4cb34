/*
 * Binds ThemePreviewActivity's preview image, and wires the apply and back buttons to its
 * applyTheme and back methods. The binding keeps both button views, so unbind can detach their
 * listeners as well as clear the image field.
 */
package com.ixnenia.applocker.module.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
    private ThemePreviewActivity target;
    /**
     * Held only so that unbind can remove the click listener and drop the reference.
     */
    private View applyThemeView;
    private View backView;

    public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
        this.target = target;
        target.ivThemePreview = Utils.findRequiredViewAsType(source, R.id.iv_theme_preview, "field 'ivThemePreview'", ImageView.class);
        View clickView = Utils.findRequiredView(source, R.id.tv_apply_theme, "method 'applyTheme'");
        this.applyThemeView = clickView;
        // DebouncingOnClickListener ignores a further click until the current one has been
        // handled, so a fast double tap does not run applyTheme twice.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.applyTheme();
            }
        });
        clickView = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
        this.backView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // Nulls target first, then clears the image field and both listeners. A second call finds
        // target null and throws IllegalStateException.
        ThemePreviewActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.ivThemePreview = null;
            this.applyThemeView.setOnClickListener(null);
            this.applyThemeView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
