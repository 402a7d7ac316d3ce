/*
 * Resolves theme attributes to colours and colour state lists, and derives a disabled colour from
 * them. getDisabledColor uses the attribute's state list when it has states, and otherwise scales
 * the plain colour's alpha by the theme's disabledAlpha. resolveColor and resolveColorStateList
 * share one static buffer across all callers and threads, while getTypedValue keeps one TypedValue
 * per thread.
 */
package app.catalog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;

public class ThemeUtils {

    /**
     * A negated attribute in a state set matches when that state is off, so this set picks a
     * list's not-enabled entry.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = {};

    public static final ThreadLocal<TypedValue> tlsTypedValue = new ThreadLocal<>();

    public static final int[] SINGLE_ATTR_BUFFER = new int[1];

    /**
     * Only logs when the theme lacks windowActionBar and never throws; the array is recycled
     * either way.
     */
    public static void checkAppCompatTheme(View v, Context context) {
        final TypedArray array = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!array.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ThemeUtils", "View " + v.getClass() + " is an" +
                        " AppCompat widget that can only be used with a Theme.AppCompat theme " +
                        "(or descendant).");
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * Fallback example: a colour of 0xFF336699 with disabledAlpha 0.5 gives round(255 × 0.5) =
     * 128, so the result is 0x80336699.
     */
    public static int getDisabledColor(Context context, int attrResId) {
        ColorStateList csl = resolveColorStateList(context, attrResId);
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            final TypedValue value = getTypedValue();
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
            return getColorWithAlpha(context, attrResId, value.getFloat());
        }
    }

    public static int resolveColor(Context context, int attr) {
        SINGLE_ATTR_BUFFER[0] = attr;
        final TintTypedArray attrs = TintTypedArray.obtainStyledAttributes(context, null, SINGLE_ATTR_BUFFER);
        try {
            return attrs.getColor(0, 0);
        } finally {
            attrs.recycle();
        }
    }

    public static int getColorWithAlpha(Context context, int resId, float alpha) {
        final int color = resolveColor(context, resId);
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha));
    }

    public static ColorStateList resolveColorStateList(Context context, int resId) {
        SINGLE_ATTR_BUFFER[0] = resId;
        final TintTypedArray attrs = TintTypedArray.obtainStyledAttributes(context, null, SINGLE_ATTR_BUFFER);
        try {
            // Null when the attribute has no value, which sends getDisabledColor to its alpha
            // fallback.
            return attrs.getColorStateList(0);
        } finally {
            attrs.recycle();
        }
    }

    /**
     * The same object comes back on the next call on this thread, so callers must read it before
     * calling again.
     */
    public static TypedValue getTypedValue() {
        TypedValue tv = tlsTypedValue.get();
        if (tv == null) {
            tv = new TypedValue();
            tlsTypedValue.set(tv);
        }
        return tv;
    }
}
