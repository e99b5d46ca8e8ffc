// Stand-in of RackMonthPicker (com.kal.rackmonthpicker, not served) for this build: an androidx AlertDialog
// with two NumberPickers (month names in the chosen locale, and years); OK calls the positive listener with
// the month (1-12), its first and last day, the year and a "Month year" label; cancelling calls the negative one.
package com.kal.rackmonthpicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Two NumberPicker wheels stand in for the library's dialog, which shows the twelve months as a
 * grid of buttons under a year header with arrows. The listener calls keep the library's
 * arguments.
 */
public class RackMonthPicker {

    private static final int YEARS_BACK = 20;

    private final Activity activity;
    private Locale locale = Locale.getDefault();
    private int colorTheme;
    private boolean hasColorTheme;
    private DateMonthDialogListener positiveListener;
    private OnCancelMonthDialogListener negativeListener;
    private AlertDialog dialog;

    public RackMonthPicker(Activity activity) {
        this.activity = activity;
    }

    public RackMonthPicker setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public RackMonthPicker setColorTheme(int color) {
        this.colorTheme = color;
        this.hasColorTheme = true;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        final String[] months = new String[12];
        String[] names = DateFormatSymbols.getInstance(locale).getMonths();
        for (int i = 0; i < 12; i++) {
            months[i] = names[i].isEmpty() ? names[i] : names[i].substring(0, 1).toUpperCase(locale) + names[i].substring(1);
        }

        final NumberPicker monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        monthPicker.setWrapSelectorWheel(true);

        final NumberPicker yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(now.get(Calendar.YEAR) - YEARS_BACK);
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        String cancel = "fr".equals(locale.getLanguage()) ? "Annuler" : "Cancel";
        dialog = new AlertDialog.Builder(activity)
                .setTitle(months[monthPicker.getValue() - 1] + " " + yearPicker.getValue())
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> {
                    if (positiveListener == null) return;
                    int month = monthPicker.getValue();
                    int year = yearPicker.getValue();
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(year, month - 1, 1);
                    positiveListener.onDateMonth(month, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), year,
                            months[month - 1] + " " + year);
                })
                .setNegativeButton(cancel, (d, which) -> {
                    if (negativeListener != null) negativeListener.onCancel(dialog);
                })
                .create();
        dialog.setOnCancelListener((DialogInterface d) -> {
            if (negativeListener != null) negativeListener.onCancel(dialog);
        });
        NumberPicker.OnValueChangeListener retitle = (picker, oldVal, newVal) ->
                dialog.setTitle(months[monthPicker.getValue() - 1] + " " + yearPicker.getValue());
        monthPicker.setOnValueChangedListener(retitle);
        yearPicker.setOnValueChangedListener(retitle);
        dialog.show();
        // The colour theme here only tints the two button labels, whereas the library also uses it
        // for the header and the selected month.
        if (hasColorTheme) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorTheme);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorTheme);
        }
    }
}
