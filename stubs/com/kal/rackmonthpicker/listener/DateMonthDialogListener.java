// Stand-in of RackMonthPicker's listener (com.kal.rackmonthpicker, not served) for this build: called with the
// chosen month (1-12), its first and last day, the year and a "Month year" label.
package com.kal.rackmonthpicker.listener;

public interface DateMonthDialogListener {
    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
