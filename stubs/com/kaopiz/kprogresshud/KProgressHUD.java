// Stand-in of KProgressHUD (com.kaopiz.kprogresshud, not served) for this build: a borderless Dialog holding
// a ProgressBar (a spinner, or a bar filled up to the maximum for PIE_DETERMINATE) and a label.
// Only the members the app calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The library draws its own spinner and pie views, while here a platform ProgressBar and a
 * TextView sit in a rounded, translucent LinearLayout.
 */
public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout container;
    private final TextView label;
    private ProgressBar progressBar;
    private int maxProgress = 100;
    private int animationSpeed = 1;

    private KProgressHUD(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#b0000000"));
        background.setCornerRadius(pad / 2f);
        container.setBackground(background);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        setStyle(Style.SPIN_INDETERMINATE);
        container.addView(label);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.CENTER);
        }
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        if (progressBar != null) container.removeView(progressBar);
        // PIE_DETERMINATE shows a 160 dp wide horizontal progress bar instead of the library's
        // filling pie. Progress still runs from 0 to maxProgress.
        if (style == Style.PIE_DETERMINATE) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setMax(maxProgress);
        } else {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
        }
        container.addView(progressBar, 0, new LinearLayout.LayoutParams(
                style == Style.PIE_DETERMINATE ? Math.round(160 * context.getResources().getDisplayMetrics().density)
                        : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(cancellable);
        return this;
    }

    /** Speed of the spinner in the library; the platform spinner here keeps its own pace. */
    public KProgressHUD setAnimationSpeed(int speed) {
        animationSpeed = speed;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        if (dialog.getWindow() != null) dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setMaxProgress(int max) {
        maxProgress = max;
        progressBar.setMax(max);
        return this;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
