package app.catalog;

import android.os.Build;
import android.view.View;

public class TooltipCompat {
    public static void setTooltip(View view, CharSequence tooltipText){
        // Native view tooltips exist from Android O. Older versions go through AppCompat's TooltipCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            view.setTooltipText(tooltipText);
        }else {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, tooltipText);
        }
    }
}
