// Stand-in of CFAlertDialog (com.crowdfire.cfalertdialog, not served) for this build: an androidx AlertDialog
// with a title, a message, an icon and the added buttons as a vertical list under the message; each button
// calls its listener with the dialog; an action whose text and background colours are the same gets its
// style's colour as background (POSITIVE green, NEGATIVE red, DEFAULT grey). Only the members the app calls.
package com.crowdfire.cfalertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which draws its own card or sheet layout and button row, this is a
 * platform-style AlertDialog whose buttons are full-width Buttons stacked in a vertical list set
 * as the dialog's view.
 */
public class CFAlertDialog extends AlertDialog {

    public enum CFAlertStyle { BOTTOM_SHEET }

    public enum CFAlertActionStyle { DEFAULT, NEGATIVE, POSITIVE }

    public enum CFAlertActionAlignment { JUSTIFIED }

    protected CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CFAlertStyle style;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private int iconRes;
        private Drawable icon;
        private final List<Action> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            this.icon = null;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            this.iconRes = 0;
            return this;
        }

        /**
         * The alignment argument is ignored, so every button fills the row width, whereas the
         * library uses it to place the button at the start, end or centre or to stretch it across.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // Text and background of one colour would hide the label: the style's colour is the background then.
            int background = textColor != backgroundColor ? backgroundColor
                    : style == CFAlertActionStyle.POSITIVE ? 0xFF2E7D32 : style == CFAlertActionStyle.NEGATIVE ? 0xFFC62828 : 0xFF757575;
            actions.add(new Action(text, textColor, background, listener));
            return this;
        }

        public CFAlertDialog show() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (icon != null) dialog.setIcon(icon);
            else if (iconRes != 0) dialog.setIcon(iconRes);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.VERTICAL);
            buttons.setPadding(pad, pad / 2, pad, pad / 2);
            for (int i = 0; i < actions.size(); i++) {
                final Action action = actions.get(i);
                final int which = i;
                Button button = new Button(context);
                button.setText(action.text);
                button.setAllCaps(false);
                button.setTextColor(action.textColor);
                button.setBackgroundColor(action.backgroundColor);
                button.setOnClickListener(v -> {
                    if (action.listener != null) action.listener.onClick(dialog, which);
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = pad / 4;
                buttons.addView(button, lp);
            }
            dialog.setView(buttons);
            dialog.show();
            // BOTTOM_SHEET here only moves the window to the bottom of the screen after it is
            // shown, and the dialog keeps the AlertDialog look rather than the library's sheet
            // design.
            if (style == CFAlertStyle.BOTTOM_SHEET && dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            return dialog;
        }
    }

    private static final class Action {
        final String text;
        final int textColor;
        final int backgroundColor;
        final DialogInterface.OnClickListener listener;

        Action(String text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }
    }
}
