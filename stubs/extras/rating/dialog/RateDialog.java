// Stand-in for the rating prompt library (stubs/, see README), written from its callers: a small
// working prompt that asks to rate the app on the store.
package extras.rating.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

public class RateDialog {
    private final Context context;
    private final SharedPreferences prefs;
    private String preferenceKey = "show_rate";
    private int gravity;
    private int style;
    private int headerImage;
    private int color;
    private int firstCall = 1;
    private int everyCalls = 1;

    public RateDialog(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }

    /**
     * The boolean preference (default true) that keeps the prompt coming; rating clears it.
     */
    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * A dialog theme resource, or 0 for the default one.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setHeaderImage(int headerImage) {
        this.headerImage = headerImage;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The prompt is due on the firstCall-th call of showIfNeeded and then on every everyCalls-th.
     */
    public void setConditions(int firstCall, int everyCalls) {
        this.firstCall = firstCall;
        this.everyCalls = everyCalls;
    }

    /**
     * Counts the call and shows the prompt when the preference key is still true and the prompt is
     * due. Returns whether it was shown.
     */
    public boolean showIfNeeded() {
        SharedPreferences appPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (!appPrefs.getBoolean(preferenceKey, true)) {
            return false;
        }
        int calls = prefs.getInt("calls", 0) + 1;
        prefs.edit().putInt("calls", calls).apply();
        if (calls < firstCall || (calls - firstCall) % everyCalls != 0) {
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, style)
                .setIcon(headerImage)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", (d, which) -> {
                    appPrefs.edit().putBoolean(preferenceKey, false).apply();
                    openStore();
                })
                .setNegativeButton("Later", null)
                .create();
        dialog.show();
        dialog.getWindow().setGravity(gravity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        return true;
    }

    private void openStore() {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
