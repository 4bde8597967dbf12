/*
 * A title-less progress dialog built in code: a white padded row with a spinning wheel and a
 * hidden message on a transparent window. show() hides the message and show(int) sets and reveals
 * it; both go through showSafely, which skips showing for a finishing or destroyed owner activity.
 * dismiss() swallows the IllegalArgumentException of a window already gone.
 */
package com.mellaren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress dialog shown while a request runs: a spinning wheel, with a message when given.
 * Showing it for a finishing activity and dismissing it when not shown are both harmless.
 */
public class ProgressAnimatedDialog extends Dialog {

    private final TextView message;

    public ProgressAnimatedDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature can no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setPadding(padding, 0, 0, 0);
        message.setVisibility(View.GONE);
        layout.addView(message);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only a touch outside is ignored; the dialog stays cancelable otherwise.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Hidden again, since an earlier show(int) may have left the message visible.
        message.setVisibility(View.GONE);
        showSafely();
    }

    public void show(int messageRes) {
        message.setText(messageRes);
        message.setVisibility(View.VISIBLE);
        showSafely();
    }

    private void showSafely() {
        // Null unless an owner activity was set, and then the dialog is shown without the check.
        Activity activity = getOwnerActivity();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the activity's window is already gone
        }
    }
}
