package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * A plain dialog without title; the helpers set its content and window background.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity, android.R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
