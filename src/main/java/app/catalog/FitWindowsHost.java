/*
 * Declares a host that hands system window insets, as a Rect, to a listener.
 */
package app.catalog;

import android.graphics.Rect;

public interface FitWindowsHost {

    interface OnFitSystemWindowsListener {

        void onFitSystemWindows(Rect insets);
    }

    void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener);
}
