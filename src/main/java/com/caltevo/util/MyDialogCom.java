/*
 * A ProgressDialog subclass whose constructor only passes the context on.
 */
package com.caltevo.util;

import android.app.ProgressDialog;
import android.content.Context;

public class MyDialogCom extends ProgressDialog {
    public MyDialogCom(Context context) {
        super(context);

    }
}
