package com.xh.common.dialog.listener;

/**
 * Dialog callbacks; override the ones needed.
 */
public abstract class IDialogListener {

    /**
     * 确认按钮点击
     */
    public void onConfirm(String... msg) {
    }
}
