/*
 * Builds and shows app-wide dialogs on the current top activity: a two-button confirm alert,
 * one-button notices with or without a title, and a progress spinner. Callers chain setters on the
 * shared instance for title, message, button texts, sizes and a click listener, then call a show
 * method. The show method inflates a layout, wires its buttons and reads those pending values.
 * Confirm and notice dialogs go into a list that dismissAllDialog closes and empties, while the
 * progress dialog is held on its own. Pending texts and text view fields are shared, so each
 * dialog should be set up and shown before the next one is configured.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.AppManager;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:通用提示框工具
 */
public class CommonDialogHelper {

    /**
     * Created lazily by getInstance. The constructor is public, so callers can also make separate
     * instances.
     */
    private static CommonDialogHelper commonDialogHelper;
    /**
     * Pending message, read only when a dialog is built. Later changes do not reach a dialog that
     * is already showing.
     */
    private String msgContent;
    /**
     * Pending button and title texts, with the same read-at-build rule. resetTextValue puts back
     * the constructor's values.
     */
    private String firstButtonDefault, secButtonDefault, defaultTitle;
    /**
     * The most recent confirm dialog and the most recent single-button dialog. The show methods
     * close the previous single-button dialog through this field before creating another.
     */
    private CustomDialog confirmDialog, singleConfirmDialog;
    /**
     * Replaced on every showDialog and showDialogProgress call. It only carries the chosen
     * activity into the CustomDialog constructor.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Callback used by the next dialog built. The confirm dialog's dismiss listener clears it, but
     * the single-button dialogs leave it set.
     */
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private CustomDialog progressDialog;
    /**
     * Views of the most recently inflated dialog. Show methods write texts through them right
     * after creating it, and the dismiss methods set them to null.
     */
    private TextView tvDialogTitle, tvFirstButton, tvSecButton, tvDialogContent, tvSingleBtn, tvSingleDialogContent;
    /**
     * Zero means the layout's own size is kept.
     */
    private int titleSize, contentSize;
    /**
     * Dialogs opened by show and the showSingle methods. The progress dialog is never added, so
     * dismissAllDialog does not close it.
     */
    private List<CustomDialog> customDialogList;
    /**
     * Applied only to the content view of the single-button dialogs. It is never reset, so a false
     * value carries over to later dialogs.
     */
    private boolean singleLine;


    /**
     * Used by both dialog kinds: the confirm alert calls both methods, and a single-button dialog
     * calls only firstButtonClick from its one button.
     */
    public interface IDialogButtonOnClickListener {
        void firstButtonClick();//取消

        void secButtonClick();//确定
    }

    /**
     * On the first call it creates the instance; every later call returns that same object.
     */
    public static synchronized CommonDialogHelper getInstance() {
        if (commonDialogHelper == null) {
            synchronized (SingleBtnDialogHelper.class) {
                if (commonDialogHelper == null) {
                    commonDialogHelper = new CommonDialogHelper();
                }
            }
        }
        return commonDialogHelper;
    }

    /**
     * Defaults: empty message and title, cancel and confirm button labels, list-based tracking,
     * and single-line content.
     */
    public CommonDialogHelper() {
        msgContent = "";
        firstButtonDefault = "取消";
        secButtonDefault = "确认";
        defaultTitle = "";
        customDialogList = new ArrayList<>();
        singleLine = true;
    }

    /**
     * 设置标题内容(主要用来设置标题，标题为空时不显示)
     */
    public CommonDialogHelper setTitle(String defaultTitle) {
        // Null is stored as empty, and the confirm alert then hides the title view.
        this.defaultTitle = defaultTitle;
        if (defaultTitle == null) {
            this.defaultTitle = "";
        }
        return this;
    }

    /**
     * 设置第一个按钮文本内容
     */
    public CommonDialogHelper setFirstButtonText(String firstButtonDefault) {
        // Null is stored as empty so the later Html.fromHtml call gets a string.
        this.firstButtonDefault = firstButtonDefault;
        if (firstButtonDefault == null) {
            this.firstButtonDefault = "";
        }
        return this;
    }

    /**
     * 设置第二个按钮文本内容
     */
    public CommonDialogHelper setSecButtonText(String secButtonDefault) {
        // Null is stored as empty, as in the other text setters.
        this.secButtonDefault = secButtonDefault;
        if (secButtonDefault == null) {
            this.secButtonDefault = "";
        }
        return this;
    }

    /**
     * 设置中间消息文本内容
     */
    public CommonDialogHelper setMsgContent(String msgContent) {
        // Null is stored as empty. The message is rendered through Html.fromHtml, so markup in it
        // is interpreted.
        this.msgContent = msgContent;
        if (msgContent == null) {
            this.msgContent = "";
        }
        return this;
    }

    /**
     * 是否是单行文本
     */
    public CommonDialogHelper setSingleLine(boolean singleLine) {
        // Only showSingleDialog and showSingleLineDialog read this value.
        this.singleLine = singleLine;
        return this;
    }

    /**
     * 设置内容字体大小
     */
    public CommonDialogHelper setContentSize(int contentSize) {
        // Used by the confirm alert and by the two showSingle variants without a width. The width
        // overload ignores it.
        this.contentSize = contentSize;
        return this;
    }

    /**
     * 设置标题字体大小
     */
    public CommonDialogHelper setTitleSize(int titleSize) {
        // Only the confirm alert's title reads this value.
        this.titleSize = titleSize;
        return this;
    }

    /**
     * 设置按钮监听，可自行设置监听覆盖
     */
    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        // The listener is handed to the dialog as it is built, so it must be set before the show
        // call.
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return this;
    }

    /**
     * show有两个boolean参数，第一个是点击back键和点击背景是否可以退出，第二个是点击按钮后是否自动关闭弹窗
     */
    public void show(boolean... autoDissmiss) {
        // The first flag controls back key and outside touch; the second controls auto-close on a
        // button tap and defaults to true. For example, show() leaves the dialog cancelable and
        // auto-closing, show(false) blocks back and outside touch, and show(true, false) keeps the
        // dialog open after a tap.
        confirmDialog = createConfirmAlert(autoDissmiss.length > 1 ? autoDissmiss[1] : true, firstButtonDefault, secButtonDefault, dialogButtonOnClickListener);
        if (autoDissmiss.length > 0) {
            confirmDialog.setCancelable(autoDissmiss[0]);
            confirmDialog.setCanceledOnTouchOutside(autoDissmiss[0]);
        }
        // Recorded so dismissAllDialog can close it later.
        customDialogList.add(confirmDialog);
    }

    /**
     * Only listener[0] is used, and extra entries are ignored. The view fields are overwritten, so
     * an older confirm dialog loses its handles.
     */
    public CustomDialog createConfirmAlert(final boolean autoDismiss, String firstButton, String secButton, final IDialogButtonOnClickListener... listener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton = view.findViewById(R.id.tvFirstButton);
        tvSecButton = view.findViewById(R.id.tvSecButton);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvDialogContent = view.findViewById(R.id.tvDialogContent);
        // Closes first, then calls back. The callback was captured in the varargs array, so
        // clearing the field in onDismiss does not stop it.
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (autoDismiss) {
                    dissmissDialog();
                }
                if (listener != null && listener.length > 0) {
                    listener[0].firstButtonClick();
                }
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (autoDismiss) {
                    dissmissDialog();
                }
                if (listener != null && listener.length > 0) {
                    listener[0].secButtonClick();
                }
            }
        });
        CustomDialog dialog = showDialog(view);
        // Puts the pending texts back to defaults and drops the callback, so the next dialog does
        // not inherit them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetTextValue();
                if (dialogButtonOnClickListener != null) {
                    dialogButtonOnClickListener = null;
                }
            }
        });
        // Texts are set after showDialog has already displayed the view.
        tvFirstButton.setText(Html.fromHtml(firstButton));
        tvSecButton.setText(Html.fromHtml(secButton));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // Without a title the content gets the darker color and the title row is removed. With a
        // title the content is drawn in the lighter color under it.
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }

        // Zero keeps the size from the layout, as after resetTextValue. TextView.setTextSize(float)
        // reads the value as sp.
        if (titleSize != 0)
            tvDialogTitle.setTextSize(titleSize);
        if (contentSize != 0)
            tvDialogContent.setTextSize(contentSize);
        return dialog;
    }



    /**
     * Nulls the confirm views, dismisses the confirm dialog if it is still showing, then
     * dismissAllDialog closes every listed dialog, single-button ones included. Exceptions are
     * printed and not thrown.
     */
    public void dissmissDialog() {
        try {
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog != null)
                confirmDialog.onDetachedFromWindow();
            // The window and isShowing checks keep dismiss from running on a dialog that is
            // already gone.
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                resetTextValue();
                confirmDialog.dismiss();
            }
            confirmDialog = null;
            dismissAllDialog();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置数据
     */
    public void resetTextValue() {
        // Back to the constructor's defaults: "取消" and "确认", and sizes 0, which keep the layout's.
        setMsgContent("");
        setFirstButtonText("取消");
        setSecButtonText("确认");
        setTitleSize(0);
        setContentSize(0);
        setTitle("");
    }

    public CustomDialog showDialog(View view) {
        // The dialog is shown before its content view is set. Each call replaces the stored weak
        // reference with the current top activity, or AppManager's current one when there is none.
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null) {
            activity = AppManager.getAppManager().currentActivity();
        }
        weakReference = new WeakReference<>(activity);
        final CustomDialog dialog = new CustomDialog(weakReference.get());
        // Back key and outside touch close a dialog without dismissAllDialog, so it leaves the list here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                customDialogList.remove(dialog);
            }
        });
        dialog.show();
        Window window = dialog.getWindow(); // 得到dialog的窗口
        // The dialog is built in code, so the inflated layout becomes the window's whole content.
        window.setContentView(view);
        // A transparent window background lets the layout's own shape and corners show.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 清除FLAG_ALT_FOCUSABLE_IM
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 此处可以修改对话框的位置  整理修改为中间位置展示
        window.setDimAmount(0.2f);// 设置透明度
        // Dims the activity lightly behind the dialog. With centre gravity, y = -20 lifts the
        // window 20 pixels above centre.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);

        return dialog;
    }

    /**
     * Unlike showDialog, it does not show the dialog and adds no cancel listener. It returns null
     * when neither the top activity nor AppManager has an activity.
     */
    public CustomDialog showDialogProgress(View view) {
        weakReference = new WeakReference<>(ContextMessage.getTopActivity());
        Activity activity = weakReference.get();
        if (activity == null) {
            activity = AppManager.getAppManager().currentActivity();
            weakReference = new WeakReference<>(activity);
            if (weakReference.get() == null) return null;
        }
        final CustomDialog dialog = new CustomDialog(activity);
        Window window = dialog.getWindow(); // 得到dialog的窗口
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 清除FLAG_ALT_FOCUSABLE_IM
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 此处可以修改对话框的位置  整理修改为中间位置展示
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * 简单信息提示框，第一个参数,是否点击背景区（点击背景区或返回键时，弹窗是否消失）
     */
    public void showSingleDialog(boolean... autoDissmiss) {
        try {
            if (singleConfirmDialog != null && singleConfirmDialog.getWindow() != null && singleConfirmDialog.isShowing()) {
                singleConfirmDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The current callback is passed in as it is at this moment.
        singleConfirmDialog = createSingleBtnDialog(dialogButtonOnClickListener);
        if (autoDissmiss.length > 0) {
            singleConfirmDialog.setCanceledOnTouchOutside(autoDissmiss[0]);
            singleConfirmDialog.setCancelable(autoDissmiss[0]);
        }
        // The content view is the one just inflated by createSingleBtnDialog, so this line must
        // follow it.
        tvSingleDialogContent.setSingleLine(singleLine);
        if (contentSize != 0) {
            tvSingleDialogContent.setTextSize(contentSize);
        }
        tvSingleBtn.setText(Html.fromHtml(firstButtonDefault));
        tvSingleDialogContent.setText(Html.fromHtml(msgContent));
        customDialogList.add(singleConfirmDialog);
    }


    /**
     * The button closes every listed dialog, then calls firstButtonClick. There is no dismiss
     * listener, so the pending texts stay set until something calls resetTextValue.
     */
    public CustomDialog createSingleBtnDialog(final IDialogButtonOnClickListener... dialogButtonOnClickListener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_network_dialog, null);
        tvSingleBtn = view.findViewById(R.id.tvConfirm);
        tvSingleDialogContent = view.findViewById(R.id.tvKown);
        tvSingleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissSingleDialog();
                if (dialogButtonOnClickListener != null && dialogButtonOnClickListener.length > 0 && dialogButtonOnClickListener[0] != null) {
                    dialogButtonOnClickListener[0].firstButtonClick();
                }
            }
        });
        return showDialog(view);
    }

    /**
     * 带标题的简单信息提示框，第一个参数,是否点击背景区（点击背景区或返回键时，弹窗是否消失）
     */
    public void showSingleLineDialog(boolean... autoDissmiss) {
        try {
            if (singleConfirmDialog != null && singleConfirmDialog.getWindow() != null && singleConfirmDialog.isShowing()) {
                singleConfirmDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is always written, even when empty; this layout path never hides it.
        singleConfirmDialog = createSingleDialog(dialogButtonOnClickListener);
        if (autoDissmiss.length > 0) {
            singleConfirmDialog.setCanceledOnTouchOutside(autoDissmiss[0]);
            singleConfirmDialog.setCancelable(autoDissmiss[0]);
        }
        tvSingleDialogContent.setSingleLine(singleLine);
        if (contentSize != 0) {
            tvSingleDialogContent.setTextSize(contentSize);
        }
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        tvSingleBtn.setText(Html.fromHtml(firstButtonDefault));
        tvSingleDialogContent.setText(Html.fromHtml(msgContent));
        customDialogList.add(singleConfirmDialog);
    }

    /**
     * Unlike dissmissSingleDialog, it also resets the pending texts and nulls the title view.
     */
    public void dissmissSingleLineDialog() {
        try {
            if (tvSingleBtn != null) {
                tvSingleBtn.setOnClickListener(null);
            }
            resetTextValue();
            tvDialogTitle = null;
            tvSingleBtn = null;
            tvSingleDialogContent = null;
            dismissAllDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as createSingleBtnDialog, but the layout has a title view, and the button uses the
     * resetting dismiss.
     */
    public CustomDialog createSingleDialog(final IDialogButtonOnClickListener... dialogButtonOnClickListener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_single_dialog, null);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvSingleBtn = view.findViewById(R.id.tvConfirm);
        tvSingleDialogContent = view.findViewById(R.id.tvKown);
        tvSingleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissSingleLineDialog();
                if (dialogButtonOnClickListener != null && dialogButtonOnClickListener.length > 0 && dialogButtonOnClickListener[0] != null) {
                    dialogButtonOnClickListener[0].firstButtonClick();
                }
            }
        });
        return showDialog(view);
    }

    /**
     * Detaches the button listener so the old view no longer holds the callback, then closes every
     * listed dialog.
     */
    public void dissmissSingleDialog() {
        try {
            if (tvSingleBtn != null) tvSingleBtn.setOnClickListener(null);
            tvSingleBtn = null;
            tvSingleDialogContent = null;
            dismissAllDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier spinner is hidden first. For example, showProgress(false) makes a spinner the
     * back key cannot close; outside touch is left at the dialog default.
     */
    public void showProgress(final boolean... backCanDismiss) {
        hideProgress();
        progressDialog = createProgress();
        // No activity was found, so nothing is shown.
        if (progressDialog == null) return;
        if (backCanDismiss.length > 0) {
            progressDialog.setCancelable(backCanDismiss[0]);
        }
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // If show throws, the half-created dialog is dismissed and the field keeps the
            // reference.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Returns the current spinner, which may be null or already hidden.
     */
    public CustomDialog getDialog() {
        return progressDialog;
    }

    public CustomDialog createProgress() {
        CustomDialog dialog = showDialogProgress(LayoutInflater.from(Utils.getContext()).inflate(R.layout.comment_process_dialog, null));
        if (dialog == null) return null;
        // Hiding the spinner also resets the pending texts, so values set before hideProgress must
        // be set again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resetTextValue();
            }
        });
        return dialog;
    }


    /**
     * The reference is cleared only when a showing spinner is dismissed; a spinner that is not
     * showing keeps its reference.
     */
    public void hideProgress() {
        if (progressDialog == null)
            return;
        try {
            if (progressDialog.getWindow() == null)
                return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 简单信息提示框，所以提供宽度的设置，可以按照比例进行宽度的设置，第二个参数,是否点击背景区（点击背景区或返回键时，弹窗是否消失），
     * 要根据实际需求进行设置
     */
    public void showSingleDialog(int width, boolean... autoDissmiss) {
        try {
            if (singleConfirmDialog != null && singleConfirmDialog.getWindow() != null && singleConfirmDialog.isShowing()) {
                singleConfirmDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        singleConfirmDialog = createSingleBtnDialog(dialogButtonOnClickListener);
        // The width is in pixels and is applied to the root view. This overload does not apply
        // contentSize.
        View layoutView = singleConfirmDialog.findViewById(R.id.rl_dialog_root);
        //设置宽度
        layoutView.getLayoutParams().width = width;
        layoutView.setLayoutParams(layoutView.getLayoutParams());

        if (autoDissmiss.length > 0) {
            singleConfirmDialog.setCanceledOnTouchOutside(autoDissmiss[0]);
            singleConfirmDialog.setCancelable(autoDissmiss[0]);
        }
        tvSingleDialogContent.setSingleLine(singleLine);
        tvSingleBtn.setText(Html.fromHtml(firstButtonDefault));
        tvSingleDialogContent.setText(Html.fromHtml(msgContent));
        customDialogList.add(singleConfirmDialog);
    }

    /**
     * Dismisses each listed dialog, skipping nulls, and keeps going even if one of them throws. It
     * then empties the list. For example, with a confirm dialog and a notice listed, both close
     * and the list size drops to 0.
     */
    public void dismissAllDialog() {
        for (int i = 0; i < customDialogList.size(); i++) {
            CustomDialog dialog = customDialogList.get(i);
            if (dialog == null) continue;
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        customDialogList.clear();
    }


}
