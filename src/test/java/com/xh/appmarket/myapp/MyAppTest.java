/*
 * Tests for the My apps screen, which lists applications and purchases with one button per row.
 * Each button follows the install status, the shelf status and whether the package is on the
 * device. The tests also cover the messages the screen exchanges with the home page through
 * ContextMessage. The listen helper records each message as "action:object", so an assertion can
 * match an action together with its package. The table-driven test binds MyAppAdapter rows
 * off-screen and checks the label rule case by case.
 */
package com.xh.appmarket.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.R;
import com.xh.appmarket.UserInfoBean;
import com.xh.appmarket.main.bean.AppBean;
import com.xh.appmarket.myapp.bean.PurchasedAppBean;
import com.xh.appmarket.myapp.ui.adapter.MyAppAdapter;
import com.xh.appmarket.myapp.ui.impl.MyAppActivity;
import com.xh.common.util.ContextMessage;
import com.xh.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11: My apps. */
public class MyAppTest extends AppTestBase {

    @Test
    public void myAppsListsApplicationsAndPurchasesWithTheirButtons() throws Exception {
        startApp();
        tap("申请");
        withText("化学小实验");
        Activity mine = tap("我的应用");
        assertTrue(mine instanceof MyAppActivity);
        assertEquals("取消申请", button("数学实验室"));
        assertEquals("申请安装", button("钢琴键"));
        // A purchased row shows its uninstall date as year-month-day, followed by the uninstall
        // word.
        assertEquals("2024-11-01卸载", ((TextView) row("钢琴键").findViewById(R.id.tv_time)).getText().toString());
        // This row has no action at all, so its button is GONE rather than showing a label.
        assertEquals(View.GONE, row("像素画板").findViewById(R.id.tv_button).getVisibility());

        parentDecides("com.school.mathlab", "AGREE");
        // After agreement, pull-to-refresh reloads the list and shows wait-install. Installing the
        // package and waiting turns the label to uninstall.
        pullToRefresh(mine);
        assertEquals("待安装", button("数学实验室"));
        install("com.school.mathlab");
        later(5);
        assertEquals("卸载", button("数学实验室"));
    }

    @Test
    public void cancellingAnApplicationReloadsAndTellsTheHomePage() {
        startApp();
        tap("申请");
        tap("我的应用");
        List<Object> messages = listen();
        // Cancelling sends action_cancel_install with the package so the home page can update its
        // card, and the reloaded list no longer offers cancel.
        tap(row("数学实验室").findViewById(R.id.tv_button));
        assertTrue(messages.contains("action_cancel_install:com.school.mathlab"));
        assertFalse(screen().contains("取消申请"));
    }

    @Test
    public void aFailedCancelShowsTheMessageWhoseButtonReloads() throws Exception {
        startApp();
        tap("申请");
        tap("我的应用");
        // Because the parent has already agreed, the cancel fails. The message dialog's confirm
        // button reloads the list, which now shows wait-install.
        parentDecides("com.school.mathlab", "AGREE");
        tap(row("数学实验室").findViewById(R.id.tv_button));
        assertTrue(screen().contains("我知道了"));
        tap("我知道了");
        assertEquals("待安装", button("数学实验室"));
    }

    @Test
    public void applyingAgainWaitsForTheParent() {
        startApp();
        tap("我的应用");
        List<Object> messages = listen();
        // Applying again from a purchase row shows the cancel and waiting labels, and sends
        // action_apply_install_success with the package.
        tap(row("钢琴键").findViewById(R.id.tv_button));
        assertTrue(screen().containsAll(Arrays.asList("取消申请", "待家长同意")));
        assertTrue(messages.contains("action_apply_install_success:com.school.pianokeys"));
    }

    @Test
    public void uninstallingAsksTheServerThenThePlatformUntilThePackageIsGone() throws Exception {
        startApp();
        tap("申请");
        parentDecides("com.school.mathlab", "AGREE");
        install("com.school.mathlab");
        tap("我的应用");
        List<Object> messages = listen();
        // Uninstalling asks the server and then logs a platform uninstall. The row shows
        // wait-uninstall until the package is deleted, and after a wait it returns to apply.
        tap("卸载");
        assertEquals("待卸载", button("数学实验室"));
        assertTrue(ShadowLog.getLogsForTag("AppManager").stream().anyMatch(log -> log.type == Log.DEBUG
                && log.msg.equals("uninstall com.school.mathlab")));
        assertTrue(messages.contains("action_uninstall_success:com.school.mathlab"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.school.mathlab");
        later(5);
        assertEquals("申请安装", button("数学实验室"));
    }

    @Test
    public void emptyAndFailedListsShowTheirStatesAndHomeMessagesUpdateRows() throws Exception {
        // User 10002 has no entries, so the screen shows the empty state. The id goes back to
        // 10001 before the later steps, which expect that user.
        UserInfoBean.INSTANCE.setMUserId("10002");
        open();
        assertTrue(screen().contains("暂无数据"));

        UserInfoBean.INSTANCE.setMUserId("10001");
        // With the server stopped, the list shows its failure state, and the toast starts with the
        // list-failure text.
        server.stop();
        open();
        assertTrue(screen().contains("加载失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取应用列表失败！"));

        server = AppHost.startServer();
        startApp();
        tap("申请");
        tap("我的应用");
        // The home page's poll saw the parent agree to one app and another become installable.
        ContextMessage.sendMsg("action_wait_agree_change", app("com.school.mathlab", 1, 2));
        ContextMessage.sendMsg("action_wait_agree_change", app("com.school.pianokeys", 1, 2));
        run();
        // Both messages carry installationStatus 1 and status 2. The rows update without a reload:
        // the cancel button disappears and the piano app shows wait-install.
        assertFalse(screen().contains("取消申请"));
        assertEquals("待安装", button("钢琴键"));
    }

    private static AppBean app(String packageName, int installationStatus, int status) {
        // Only the package, installationStatus and status change between calls. Every other
        // constructor argument is a fixed value.
        return new AppBean("", null, null, "", "", packageName, "ANDROID", "", "1", installationStatus, status,
                0L, 0, 2, 0L, 1, 0L, false);
    }

    @Test
    public void theButtonFollowsThePurchaseAndTheDevice() {
        // Only com.school.installed is on the device, so each case pairs an installationStatus
        // with a package that is either present or absent.
        install("com.school.installed");
        String[][] cases = {
                // installationStatus, package, shelf status, button (- = none)
                {"0", "com.school.absent", "ON", "申请安装"}, {"4", "com.school.absent", "OFF", "-"},
                {"5", "com.school.absent", "ON", "待家长同意"}, {"1", "com.school.absent", "ON", "待安装"},
                {"1", "com.school.installed", "ON", "卸载"}, {"3", "com.school.installed", "ON", "待卸载"},
                {"3", "com.school.absent", "ON", "申请安装"}};
        List<PurchasedAppBean> apps = new ArrayList<>();
        for (String[] c : cases) {
            PurchasedAppBean app = new PurchasedAppBean();
            app.setInstallationStatus(Integer.parseInt(c[0]));
            app.setPackageName(c[1]);
            app.setShelfStatus(c[2]);
            apps.add(app);
        }
        MyAppAdapter adapter = new MyAppAdapter(apps);
        for (int i = 0; i < cases.length; i++) {
            // Each row gets its own holder, created with a FrameLayout parent and bound by index.
            // A hidden button reads as "-", and the assertion message of code plus package names
            // the failing case. For example, code 3 gives wait-uninstall while the package is
            // present and apply once it is absent.
            BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, i);
            TextView button = holder.getView(R.id.tv_button);
            assertEquals(cases[i][0] + cases[i][1], cases[i][3],
                    button.getVisibility() == View.VISIBLE ? button.getText().toString() : "-");
        }
    }

    private static Activity open() {
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MyAppActivity.class));
        return run();
    }

    private static List<Object> listen() {
        List<Object> messages = new ArrayList<>();
        // Joins the action and its object with a colon, so a message for the math app reads
        // "action_cancel_install:com.school.mathlab".
        ContextMessage.addMessageListener((action, obj) -> messages.add(action + ":" + obj));
        return messages;
    }

    private static String button(String appName) {
        return ((TextView) row(appName).findViewById(R.id.tv_button)).getText().toString();
    }
}
