/*
 * Wraps one CommonDialogHelper per instance, so the texts and callback set through the chainable
 * setters do not carry over between dialogs. The setters forward straight to the inner helper and
 * return this. show() then installs a bridge listener and shows the dialog.
 */
package com.xh.common.dialog;

/**
 * A two-button dialog helper with its own state for each getInstance() call; the dialog itself
 * is built by a private CommonDialogHelper.
 */
public class CommonNewInstanceDialogHelper {

    private final CommonDialogHelper dialogHelper = new CommonDialogHelper();
    private IDialogButtonOnClickListener dialogButtonOnClickListener;

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    /**
     * 每次返回新的实例
     */
    public static CommonNewInstanceDialogHelper getInstance() {
        // There is no caching, so two callers never share texts or callbacks.
        return new CommonNewInstanceDialogHelper();
    }

    public CommonNewInstanceDialogHelper setFirstButtonText(String firstButtonText) {
        dialogHelper.setFirstButtonText(firstButtonText);
        return this;
    }

    public CommonNewInstanceDialogHelper setSecButtonText(String secButtonText) {
        dialogHelper.setSecButtonText(secButtonText);
        return this;
    }

    public CommonNewInstanceDialogHelper setTitle(String title) {
        dialogHelper.setTitle(title);
        return this;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return this;
    }

    /**
     * 参数同 CommonDialogHelper.show：返回键和点击背景是否关闭，点击按钮后是否关闭
     */
    public void show(boolean... flags) {
        // The bridge reads dialogButtonOnClickListener when a button is clicked, so the callback
        // in place at click time is the one called, even if it was set after show().
        dialogHelper.setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                dialogButtonOnClickListener.firstButtonClick();
            }

            @Override
            public void secButtonClick() {
                dialogButtonOnClickListener.secButtonClick();
            }
        });
        // The flags go through unchanged to CommonDialogHelper.show.
        dialogHelper.show(flags);
    }
}
