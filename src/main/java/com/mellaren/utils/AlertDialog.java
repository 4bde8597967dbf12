package com.mellaren.utils;

import android.content.Context;

/**
 * The app's alert dialog; built through the inherited {@code AlertDialog.Builder}.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }
}
