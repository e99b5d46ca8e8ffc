// Stand-in of RackMonthPicker's cancel listener (com.kal.rackmonthpicker, not served) for this build: called
// with the picker's dialog when the user cancels.
package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

public interface OnCancelMonthDialogListener {
    void onCancel(AlertDialog dialog);
}
