// Stand-in for the cross-promotion ("more apps") client (stubs/, see README). Its server can't be
// had here, so it never loads and showIfLoaded() shows nothing.
package extras.moreapps.dialog;

import android.content.Context;

public class MoreAppLoader {

    public MoreAppLoader(Context context, String url, int columns, int rows, String language) {
    }

    /**
     * Shows the loaded promotion and returns true, or returns false when nothing was loaded.
     */
    public boolean showIfLoaded() {
        return false;
    }
}
