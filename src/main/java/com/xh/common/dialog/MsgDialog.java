/*
 * Builds its views once in the constructor and offers chainable setters for the message, the
 * button text and the listener.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xh.common.dialog.listener.IDialogListener;
import com.xh.ztkt.R;

/**
 * A message with one confirm button, which calls the listener's onConfirm and closes the dialog.
 */
public class MsgDialog extends Dialog {

    private final TextView tvContent;
    private final TextView tvConfirm;
    private IDialogListener dialogListener;

    public MsgDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, because Android rejects
        // the request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_dialog);
        tvContent = findViewById(R.id.tv_msg_content);
        tvConfirm = findViewById(R.id.tv_msg_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, the button only closes the dialog.
                if (dialogListener != null) {
                    // Called with no arguments, so the varargs msg array is empty.
                    dialogListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * 设置确认按钮文字
     */
    public MsgDialog setConfirm(String confirm) {
        tvConfirm.setText(confirm);
        return this;
    }

    /**
     * The listener is read on each click, so it can be set after the dialog is shown.
     */
    public MsgDialog setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    /**
     * 设置提示内容
     */
    public MsgDialog setText(String text) {
        tvContent.setText(text);
        return this;
    }
}
