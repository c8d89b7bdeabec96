/*
 * Robolectric tests that drive the start screen through the host launcher and check where each
 * start path ends: the home page, a refused sign-in, a failure dialog offering retry or exit, or
 * the process being killed. The user and the server are chosen through system properties. Each
 * test that changes one either restores it or points it at a fresh temp file written by userFile.
 * UserInfoBean.INSTANCE is a shared singleton, so checks on its user id depend on the order of the
 * sign-ins within a test.
 */
package com.xh.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xh.appmarket.main.AppCategoryHelper;
import com.xh.appmarket.main.ui.impl.MainActivity;
import com.xh.appmarket.start.ui.impl.StartActivity;
import com.xh.common.log.OperationFileHelper;
import com.xh.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Jobs 1–3 and 12: starting, signing in, failing start steps, leaving the app. */
public class StartTest extends AppTestBase {

    @Test
    public void studentGoesThroughTheStartStepsToTheHomePage() {
        // The version label is read straight after launch, while the start screen is still the
        // foreground activity.
        Activity start = AppHost.launch();
        assertEquals("1.0.0", ((TextView) start.findViewById(R.id.stu_version_name_tv)).getText().toString());

        Activity top = settle();
        assertTrue(top instanceof MainActivity);
        // Reaching the home page must also finish the start screen, so it does not stay behind the
        // home page.
        assertTrue(start.isFinishing());
        assertEquals("获取用户版本成功", ((TextView) start.findViewById(R.id.service_state_tv)).getText().toString());
        // Grade 21 and the four categories come from the served user and catalogue, and the stage
        // label on the home page is checked against that grade.
        assertEquals(21, UserInfoBean.INSTANCE.getMUserGrade());
        assertEquals(4, AppCategoryHelper.Companion.getCategoryList().size());
        // The operation log path is built from the signed-in user id, here 10001, followed by the
        // oper_log folder.
        assertTrue(OperationFileHelper.logPath.endsWith("10001" + File.separator + "oper_log"));
        assertEquals("初中", ((TextView) top.findViewById(R.id.tv_limit)).getText().toString());
    }

    @Test
    public void withoutPlatformUserTheDialogExitsTheApp() {
        // With no user file property, sign-in has nothing to read, so the start screen stays in
        // front and shows the platform-login dialog.
        System.clearProperty("xh.user.file");
        Activity start = startApp();
        assertTrue(start instanceof StartActivity);
        assertTrue(screen().contains("请从平台登陆"));

        tap("确定");
        assertTrue(start.isFinishing());
        // Confirming the dialog both finishes the activity and kills the process, which
        // ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void onlyStudentsOrTrainingUsersWithIdsSignIn() throws IOException {
        // Case by case, using the userId, schoolId, userType, training order of userFile: type 2
        // without training is refused, type 2 with training is accepted, type 1 with school id 0
        // is refused, and type 1 with school id 1001 is accepted.
        assertFalse(signIn(userFile(10001, 1001, 2, false)));
        assertTrue(signIn(userFile(10002, 1001, 2, true)));
        // The accepted user's id is stored on the singleton, and the later refused sign-in must
        // leave it unchanged.
        assertEquals("10002", UserInfoBean.INSTANCE.getMUserId());
        // A zero id is refused before any field is written.
        assertFalse(signIn(userFile(10003, 0, 1, false)));
        assertEquals("10002", UserInfoBean.INSTANCE.getMUserId());
        assertTrue(signIn(userFile(10004, 1001, 1, false)));
    }

    @Test
    public void aFailingStepOffersRetryWhichStartsAgain() throws IOException {
        String address = System.getProperty("xh.server");
        // An unreachable server address makes the first network step fail, so the dialog offers
        // both retry and exit.
        System.setProperty("xh.server", "http://127.0.0.1:1");
        startApp();
        assertTrue(screen().contains("获取服务失败"));
        assertTrue(screen().contains("退出应用"));

        // The real address is restored before the retry tap, so that the second pass through the
        // start steps can reach the home page.
        System.setProperty("xh.server", address);
        later(1);
        withText("重试").performClick();
        assertTrue(settle() instanceof MainActivity);
    }

    @Test
    public void serverMessagesTitleTheFailureDialog() throws IOException {
        // User 99999 is not in the served data, so the server's message appears in the dialog
        // under the user-info failure title.
        System.setProperty("xh.user.file", userFile(99999, 1001, 1, false).getPath());
        startApp();
        assertTrue(screen().contains("用户不存在：99999"));
        assertTrue(screen().contains("获取用户信息失败"));

        // No product version is routed to the failure path too.
        System.setProperty("xh.user.file", userFile(10002, 1001, 1, false).getPath());
        startApp();
        assertTrue(screen().contains("数据获取失败"));
        // Choosing exit on this failure dialog kills the process, just as the platform-login
        // dialog does.
        tap("退出应用");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backTwiceOrAPlatformBroadcastLeavesTheApp() {
        Activity main = startApp();
        // Other keys, such as volume, are left to the system.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back press only shows the toast and leaves the activity running. The second
        // press, sent right after it, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // Each broadcast action is tried on a fresh start. The action name is used as the
        // assertion message, so a failure names the action that did not close the home page.
        for (String action : new String[]{"com.xh.launcher.exit", "com.xuehai.cpvd.session.reset.success"}) {
            main = startApp();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            run();
            assertTrue(action, main.isFinishing());
        }
    }

    /**
     * Points sign-in at the given file and returns what initUserInfo returns. The singleton keeps
     * whatever state that call left in it.
     */
    private static boolean signIn(File user) {
        System.setProperty("xh.user.file", user.getPath());
        return UserInfoBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes one user object with the given id, school id, type and training flag, plus a fixed
     * account name, token and environment 1. For example, userFile(10002, 1001, 2, true) gives
     * userId 10002, schoolId 1001, userType 2 and training true.
     */
    private static File userFile(long userId, int schoolId, int userType, boolean training) throws IOException {
        File file = File.createTempFile("user", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{\"userId\":" + userId + ",\"schoolId\":" + schoolId + ",\"accountName\":\"u\",\"accessToken\":\"t\","
                    + "\"userType\":" + userType + ",\"environment\":1,\"training\":" + training + "}");
        }
        return file;
    }
}
