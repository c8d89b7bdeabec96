/*
 * Builds and shows a one-button dialog over the current activity. getInstance() returns a fresh
 * helper, and the chained setters store the title, message, button text, text size, click callback
 * and dismiss listener. show() reads those values once: it inflates the layout, opens a
 * CustomDialog through showDialog() and fills its views as HTML, so every setter must run before
 * show(). While the dialog is up, the helper listens to its host activity's lifecycle. A button
 * click, any dismissal or a matching lifecycle event ends in dissmissDialog(), which unregisters
 * that listener, drops the views and callback, and resets the texts.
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
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class SingleBtnDialogHelper {


    /**
     * Holds the most recently created helper. Every setter returns this, so a chain stays on the
     * helper it started on.
     */
    private static SingleBtnDialogHelper singleBtnDialogHelper = null;
    private TextView tvDialogTitle; //标题
    private TextView tvSecButton; //窗口按钮
    private String secButtonDefault = "确认"; //窗口按钮默认值
    private TextView tvDialogContent; //窗口内容
    private String msgContent = "";//窗口内容默认值
    private String defaultTitle = "";//窗口标题默认值

    /**
     * Passed to TextView.setTextSize(float), so the value is read in scaled pixels; 0 means unset.
     */
    private int contentSize;

    /**
     * Created anew by each show() and nulled by dissmissDialog(), so null means no dialog from
     * this helper is open.
     */
    private CustomDialog confirmDialog; // 窗口

    /**
     * Captures the top activity when the helper is constructed and holds it weakly, so the helper
     * does not keep the activity alive. A non-null top activity must be a BaseActivity, or the
     * cast throws ClassCastException.
     */
    private WeakReference<BaseActivity> weakReference = new WeakReference<BaseActivity>((BaseActivity) ContextMessage.getTopActivity());
    private DialogInterface.OnDismissListener dismissListener = null;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;

    /**
     * 每次创建新的实例并作为当前实例返回
     *
     * @return SingleBtnDialogHelper 实例
     */
    public static synchronized SingleBtnDialogHelper getInstance() {
        // Each call overwrites the static field, so no state carries over from an earlier dialog;
        // synchronized guards only that assignment.
        singleBtnDialogHelper = new SingleBtnDialogHelper();
        return singleBtnDialogHelper;
    }



    /**
     * An empty title hides the title view and changes the message color in show().
     */
    public SingleBtnDialogHelper setTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return this;
    }


    /**
     * 设置按钮文本值
     */
    public SingleBtnDialogHelper setSecButtonText(String secButtonDefault) {
        this.secButtonDefault = secButtonDefault;
        return this;
    }

    /**
     * 设置 窗口内容
     */
    public SingleBtnDialogHelper setMsgContent(String msgContent) {
        this.msgContent = "";
        this.msgContent = msgContent;
        return this;
    }

    /**
     * 设置 窗口内容字体大小
     */
    public SingleBtnDialogHelper setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    /**
     * 设置 窗口按钮回调事件
     */
    public SingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return this;
    }

    /**
     * The optional first flag sets both cancelability and closing on an outside touch. For
     * example, show(false) keeps the dialog open on the back key and on outside taps. With no
     * argument, both stay as CustomDialog sets them, and any flags after the first are ignored.
     */
    public void show(boolean... isHideCloseDialog) {
        // createConfirmAlert() already shows the dialog and assigns the three view fields, so the
        // texts below fill a dialog that is already visible.
        confirmDialog = createConfirmAlert();
        if (isHideCloseDialog.length > 0) {
            confirmDialog.setCancelable(isHideCloseDialog[0]);
            confirmDialog.setCanceledOnTouchOutside(isHideCloseDialog[0]);
        }
        // Each text goes through Html.fromHtml, so tags such as <b> are rendered, and a literal <
        // or & must be escaped.
        tvSecButton.setText(Html.fromHtml(secButtonDefault));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // Example: with title "", the message is #333333 and the title view is GONE; with title
        // "Notice", the message is #999999 under a visible title.
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        if (contentSize != 0) {
            tvDialogContent.setTextSize(contentSize);
        }

        // The listener is added only once the dialog exists, and dissmissDialog() removes it. If
        // the weak reference has been cleared, no listener is added.
        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
        if (dismissListener != null) {
            // This replaces the listener set in createConfirmAlert, so it runs dissmissDialog()
            // itself before the caller's listener.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dissmissDialog();
                    dismissListener.onDismiss(dialog);
                }
            });
        }
    }

    public SingleBtnDialogHelper setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int activityState) {
            if (weakReference != null) {
                // Events for any activity other than the captured host are ignored.
                if (activity != weakReference.get()) {
                    return;
                }
                // 宿主 Activity 进入状态 7 或 8 时关闭窗口
                switch (activityState) {
                    case 7:
                    case 8:
                        // A null dialog means dissmissDialog() already ran, and isShowing() skips
                        // a dialog that is already closed.
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            dissmissDialog();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 创建提示对话框
     *
     * @return CustomDialog
     */
    private CustomDialog createConfirmAlert() {
        // Inflating with no parent means the XML root's layout parameters are not applied;
        // showDialog() sets the window's gravity and offset instead.
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.single_alert_dialog, null);
        tvSecButton = view.findViewById(R.id.tvSecButton);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvDialogContent = view.findViewById(R.id.tvDialogContent);
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The callback must run before dissmissDialog(), which clears
                // dialogButtonOnClickListener; in the reverse order the call would be lost.
                if (dialogButtonOnClickListener != null) {
                    dialogButtonOnClickListener.secButtonClick();
                }
                dissmissDialog();
            }
        });

        CustomDialog customDialog = showDialog(view);
        // Cleanup also runs when the dialog is closed by the back key or an outside touch.
        // dissmissDialog() may therefore run twice for one close, and it returns early once
        // confirmDialog is null.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dissmissDialog();
            }
        });
        return customDialog;
    }


    /**
     * Closes the dialog like dissmissDialog() but keeps the views, texts and callback, and on any
     * exception it only nulls confirmDialog.
     */
    private void preDissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }

            if (confirmDialog == null) {
                return;
            }

            confirmDialog.onDetachedFromWindow();

            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
            confirmDialog = null;
        }
    }

    /**
     * The view fields are nulled even when no dialog is open, so later use needs show() to
     * recreate them. The click callback is cleared only when a dialog was present.
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }

            tvDialogTitle = null;
            tvSecButton = null;
            tvDialogContent = null;

            if (confirmDialog == null) {
                return;
            }

            confirmDialog.onDetachedFromWindow();

            try {
                // dismiss() can throw once the activity window is gone; both catches only log, so
                // the text reset and nulling still run.
                if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetTextValue();

            dialogButtonOnClickListener = null;

            confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only message, button text and size are reset, to their defaults. The title keeps its value.
     */
    public void resetTextValue() {
        setMsgContent("");
        setSecButtonText("确认");
        // 0 keeps the layout's text size on a later show() of this helper.
        setContentSize(0);
    }


    /**
     * Returns a dialog that is already visible, so callers only fill its texts. The fallback cast
     * requires AppManager's current activity to be a BaseActivity.
     */
    public CustomDialog showDialog(View view) {
        // The field is set at construction. Without an activity there, AppManager's current one is
        // used.
        if (weakReference == null || weakReference.get() == null) {
            weakReference = new WeakReference<BaseActivity>((BaseActivity) AppManager.getAppManager().currentActivity());
        }
        CustomDialog dialog = new CustomDialog(weakReference.get());
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With CENTER gravity, y = -20 moves the window 20 pixels up from the vertical center.
        layoutParams.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * Invoked on the button click, before the dialog closes and the listener is cleared.
     */
    public interface IDialogButtonOnClickListener {
        void secButtonClick();
    }
}
