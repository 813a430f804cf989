/*
 * Wraps an Android Dialog that contains only a ProgressBar. create builds the dialog, and the
 * setters configure it and return this for chaining. show and dismiss check isShowing first, so
 * calling either one twice does nothing. create must come first, because every other member uses
 * the dialog it sets.
 */
package com.talritro.shivashankarwall.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A spinner in an untitled dialog with a transparent window over a dimmed screen.
 */
public class ProgressIndicator {

    public enum ProgressStyle { SPIN_INDETERMINATE }

    Dialog dialog;

    public static ProgressIndicator create(Context context) {
        ProgressIndicator indicator = new ProgressIndicator();
        indicator.dialog = new Dialog(context);
        // Must be called before setContentView, since window features are fixed once content is
        // set.
        indicator.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        indicator.dialog.setContentView(new ProgressBar(context));
        // A transparent window background leaves only the spinner visible, with no dialog frame.
        indicator.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return indicator;
    }

    // The only style is the indeterminate spinner.
    public ProgressIndicator setStyle(ProgressStyle style) {
        return this;
    }

    public ProgressIndicator setDimAmount(float amount) {
        // The dim amount takes effect only with FLAG_DIM_BEHIND set. The amount runs from 0 (no
        // dim) to 1 (fully dark), so 0.5 dims to half.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(amount);
        return this;
    }

    public ProgressIndicator setCancellable(boolean cancellable) {
        // With false, Back and touches outside the dialog do not close it, so the code must call
        // dismiss.
        dialog.setCancelable(cancellable);
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
