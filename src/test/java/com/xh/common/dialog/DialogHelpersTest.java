/*
 * Robolectric tests that open a WebActivity on about:blank before each test and show every dialog
 * helper on it: CommonDialogHelper, CommonNewInstanceDialogHelper, SingleBtnDialogHelper and
 * MsgDialog. Each test sets texts through chained setters, calls a show method, then takes the
 * dialog through shown(), which checks that it is showing and belongs to the host. Buttons are
 * pressed with tap and texts checked with withText, both inherited from AppTestBase. Every button
 * callback appends a tag to one shared list, so a test can assert which buttons fired and in what
 * order.
 */
package com.xh.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.main.ui.impl.WebActivity;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.ztkt.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 14: each dialog helper on a real screen. */
public class DialogHelpersTest extends AppTestBase {

    /**
     * Set by openScreen before each test; shown() compares each dialog's activity to it by
     * identity.
     */
    private Activity host;
    /**
     * JUnit makes a new test object for each test method, so the list starts empty every time.
     * Tests compare its toString, so order counts: "[sec, first]" means the second button fired,
     * then the first.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * One object serves both helpers' listener types, which each declare firstButtonClick and
     * secButtonClick.
     */
    private class Clicks implements CommonDialogHelper.IDialogButtonOnClickListener,
            CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
        @Override
        public void firstButtonClick() {
            clicks.add("first");
        }

        @Override
        public void secButtonClick() {
            clicks.add("sec");
        }
    }

    private final Clicks listener = new Clicks();

    @Before
    public void openScreen() {
        // setup() takes the activity through create, start and resume, so it is on screen before
        // any dialog is asked for.
        host = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "about:blank")).setup().get();
    }

    /** The latest dialog, which must be showing on the host screen. */
    private Dialog shown() {
        // Gives the most recently created dialog, so shown() has to be called right after each
        // show call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context context = dialog.getContext();
        // A dialog's context can be a wrapper, such as a themed one, around the activity, so base
        // contexts are unwrapped until an Activity appears. A context that is neither would fail
        // the cast with ClassCastException.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertSame(host, context);
        return dialog;
    }

    @Test
    public void confirmDialog() {
        CommonDialogHelper.getInstance().setTitle("标题").setMsgContent("内容").setFirstButtonText("取消")
                .setSecButtonText("确定").setCallBackListener(listener).show(false);
        Dialog dialog = shown();
        withText("标题");
        withText("内容");
        // show(false) gives a dialog that back or an outside touch cannot cancel.
        assertFalse(shadowOf(dialog).isCancelable());
        tap("确定");
        assertEquals("[sec]", clicks.toString());
        // The second button both calls secButtonClick and closes the dialog.
        assertFalse(dialog.isShowing());

        // Second flag false: a button does not close it. No title: the title row is hidden.
        CommonDialogHelper.getInstance().setMsgContent("再看看").setCallBackListener(listener).show(true, false);
        dialog = shown();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvDialogTitle).getVisibility());
        // The button texts are back to their defaults after the first dialog closed.
        withText("确认");
        tap("取消");
        assertEquals("[sec, first]", clicks.toString());
        assertTrue(dialog.isShowing());
        // The helper's own dismiss call is the only thing that closes this dialog.
        CommonDialogHelper.getInstance().dissmissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleDialogs() {
        CommonDialogHelper.getInstance().setMsgContent("请从平台登陆").setFirstButtonText("确定")
                .setCallBackListener(listener).showSingleDialog(false);
        Dialog single = shown();
        withText("请从平台登陆");
        assertFalse(shadowOf(single).isCancelable());
        tap("确定");
        assertEquals("[first]", clicks.toString());
        assertFalse(single.isShowing());

        CommonDialogHelper.getInstance().setTitle("提示").setMsgContent("一行").setFirstButtonText("好的")
                .setCallBackListener(listener).showSingleLineDialog();
        Dialog line = shown();
        withText("提示");
        withText("一行");
        tap("好的");
        assertEquals("[first, first]", clicks.toString());
        assertFalse(line.isShowing());

        // No listener is set here; the int overload makes the root layout 300 wide, as checked
        // below.
        CommonDialogHelper.getInstance().setMsgContent("宽的").setFirstButtonText("关闭").showSingleDialog(300);
        Dialog sized = shown();
        assertEquals(300, sized.findViewById(R.id.rl_dialog_root).getLayoutParams().width);
        tap("关闭");
        assertFalse(sized.isShowing());
    }

    @Test
    public void aDialogAskedForRightAfterTheTopPageClosedShowsOnThePageBelow() {
        // A second WebActivity is opened and fully destroyed first; shown() then proves the new
        // dialog still lands on the host.
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "about:blank")).setup().pause().stop().destroy();
        CommonDialogHelper.getInstance().setMsgContent("页面已关闭").setFirstButtonText("知道了").showSingleDialog();
        Dialog dialog = shown();
        withText("页面已关闭");
        tap("知道了");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressStaysUntilHidden() {
        CommonDialogHelper helper = CommonDialogHelper.getInstance();
        helper.showProgress(false);
        Dialog progress = shown();
        ViewGroup content = progress.findViewById(android.R.id.content);
        // The progress dialog's content holds a ViewGroup whose first child is the ProgressBar.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        // showProgress(false) makes it impossible to cancel.
        assertFalse(shadowOf(progress).isCancelable());
        // Closing the other dialogs leaves it open.
        helper.dismissAllDialog();
        assertTrue(progress.isShowing());
        helper.hideProgress();
        assertFalse(progress.isShowing());
    }

    @Test
    public void newInstanceDialogsKeepTheirOwnState() {
        CommonNewInstanceDialogHelper.getInstance().setTitle("一").setFirstButtonText("退出应用").setSecButtonText("重试")
                .setCallBackListener(listener).show(false);
        Dialog first = shown();
        // A second getInstance gives a dialog with its own state: it shows "二" while the first
        // keeps "一" and its two buttons.
        CommonNewInstanceDialogHelper.getInstance().setTitle("二").show(false);
        Dialog second = shown();
        withText("一");
        withText("二");
        // Only the first dialog has "重试", so the tap closes it and leaves the second one showing.
        tap("重试");
        assertEquals("[sec]", clicks.toString());
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void singleButtonDialogClosesWithItsHost() {
        SingleBtnDialogHelper.getInstance().setTitle("提示").setMsgContent("内容").setSecButtonText("知道了")
                .setCallBackListener(() -> clicks.add("sec")).show(false);
        Dialog dialog = shown();
        withText("提示");
        withText("内容");
        assertFalse(shadowOf(dialog).isCancelable());
        tap("知道了");
        assertEquals("[sec]", clicks.toString());
        assertFalse(dialog.isShowing());

        SingleBtnDialogHelper.getInstance().setMsgContent("页面关闭").show();
        dialog = shown();
        // Finishing the host closes the dialog right away, with no looper run in between.
        host.finish();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void msgDialog() {
        // Only onConfirm is overridden; the confirm button calls it and then closes the dialog.
        new MsgDialog(host).setText("取消失败").setConfirm("我知道了").setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... msg) {
                clicks.add("confirm");
            }
        }).show();
        Dialog dialog = shown();
        withText("取消失败");
        tap("我知道了");
        assertEquals("[confirm]", clicks.toString());
        assertFalse(dialog.isShowing());
    }
}
