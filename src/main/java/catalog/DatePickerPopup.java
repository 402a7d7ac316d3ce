/*
 * Builds a date popup from a Builder's settings and reports the picked date to a listener. The
 * constructor does all the setup at once. It inflates the layout, styles the buttons and year
 * label, seeds the framework DatePicker from the initial date text, sets the year bounds and
 * restyles the picker's inner spinners. After build(), show(activity) places the popup.
 */
package catalog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talravik.catalog.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A popup at the bottom of the screen with the framework's date picker and done / cancel buttons.
 * Done reports the date (month counted from 1) and its "yyyy-MM-dd" text, then closes the popup.
 */
public class DatePickerPopup extends PopupWindow {

    /**
     * month is counted from 1, and dateDesc pads each part with zeros, so month 3 and day 7 appear
     * as "03" and "07".
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, String dateDesc);
    }

    private final Builder builder;
    private final DatePicker datePicker;
    private final TextView yearView;

    /**
     * The layout is inflated without a parent. The popup is full width, as tall as its content,
     * and focusable, so it takes key input while it is shown.
     */
    private DatePickerPopup(Builder builder) {
        super(LayoutInflater.from(builder.context).inflate(R.layout.popup_date_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.builder = builder;
        View root = getContentView();
        datePicker = root.findViewById(R.id.dp_date);
        yearView = root.findViewById(R.id.tv_year_label);
        Button done = root.findViewById(R.id.btn_date_done);
        Button cancel = root.findViewById(R.id.btn_date_cancel);
        done.setText(builder.doneText);
        done.setTextColor(builder.selectedColor);
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        cancel.setText(builder.cancelText);
        cancel.setTextColor(builder.normalColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        // An empty cancel text hides the button; a tap outside the popup still closes it.
        cancel.setVisibility(builder.cancelText.length() > 0 ? View.VISIBLE : View.GONE);
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);

        Calendar initial = Calendar.getInstance();
        // The month in the text counts from 1, but Calendar months start at 0, so one is
        // subtracted. A part that is not a number makes parseInt throw. Calendar is lenient by
        // default, so day 31 of a 30-day month rolls over to the 1st of the next month.
        String[] parts = builder.initialDate.split("-");
        if (parts.length == 3) {
            initial.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
                    Integer.parseInt(parts[2].trim()));
        }
        datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        showYear();
                    }
                });
        Calendar bound = Calendar.getInstance();
        // clear() zeroes the time fields, so both bounds fall at midnight in the default time
        // zone. The same Calendar is reused for the maximum, and only its year, month and day
        // change.
        bound.clear();
        bound.set(builder.minYear, Calendar.JANUARY, 1);
        datePicker.setMinDate(bound.getTimeInMillis());
        bound.set(builder.maxYear, Calendar.DECEMBER, 31);
        datePicker.setMaxDate(bound.getTimeInMillis());
        // The change listener runs only on later changes, so the label is set here for the
        // starting date.
        showYear();
        styleSpinners(datePicker);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = datePicker.getYear();
                // DatePicker months run from 0 to 11, so one is added to give the 1-based month
                // the listener expects.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                // Locale.US keeps the digits ASCII whatever the device locale is. The listener is
                // called without a null check and before dismiss, so the Builder needs a non-null
                // one.
                DatePickerPopup.this.builder.listener.onDateSelected(year, month, day,
                        String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside touches dismiss the popup, and older platform versions need a background
        // drawable for that to work.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    private void showYear() {
        yearView.setText(builder.yearLabel + " " + datePicker.getYear());
    }

    // The spinners' text size and colour can be set from API 29 on.
    private void styleSpinners(ViewGroup group) {
        // Walks the picker's view tree depth-first to find its NumberPickers. setTextSize takes
        // pixels, so itemTextSize is converted from sp: 20 sp at a scale of 2 gives 40 px.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NumberPicker picker = (NumberPicker) child;
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.itemTextSize, picker.getResources().getDisplayMetrics()));
                picker.setTextColor(builder.selectedColor);
            } else if (child instanceof ViewGroup) {
                styleSpinners((ViewGroup) child);
            }
        }
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Holds the settings that the constructor reads once. The popup keeps a reference to this
     * builder and reads yearLabel again on every year change.
     */
    public static class Builder {
        private final Context context;
        private final OnDateSelectedListener listener;
        private String doneText = "Done";
        private String cancelText = "Cancel";
        /**
         * textSize, in sp, applies to both buttons and the year label. itemTextSize applies to the
         * spinner digits.
         */
        private int textSize = 16;
        private int itemTextSize = 20;
        private int normalColor = Color.GRAY;
        private int selectedColor = Color.BLACK;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String yearLabel = "";
        private String initialDate = "";

        public Builder(Context context, OnDateSelectedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDoneText(String doneText) {
            this.doneText = doneText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setItemTextSize(int itemTextSize) {
            this.itemTextSize = itemTextSize;
            return this;
        }

        public Builder setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setYearLabel(String yearLabel) {
            this.yearLabel = yearLabel;
            return this;
        }

        /**
         * A "yyyy-MM-dd" date, as JsonParser.getCurrentDate gives; text without three parts leaves today.
         */
        public Builder setInitialDate(String initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        /**
         * Each call inflates a new popup. All popups built from one builder share its listener and
         * settings.
         */
        public DatePickerPopup build() {
            return new DatePickerPopup(this);
        }
    }
}
