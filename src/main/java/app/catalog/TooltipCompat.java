package app.catalog;

import android.os.Build;
import android.view.View;

public class TooltipCompat {
    public static void setTooltip(View view, CharSequence tooltipText){
        // Native view tooltips exist from Android O. Older versions go through TooltipHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            view.setTooltipText(tooltipText);
        }else {
            TooltipHelper.setTooltip(view, tooltipText);
        }
    }
}
