/*
 * Tests for the app detail screen: opening it from a home card or directly by package name, how
 * AppDetailPresenter turns a detail bean into list rows, and the apply, parent-decision and
 * install cycle shown on its button. The open helper sends an intent with the packageName extra
 * through the host. The text helper reads a label, and installRequested looks for a debug install
 * line under the AppManager log tag. Parent decisions are set with parentDecides and checked again
 * after a wait.
 */
package com.xh.appmarket.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.R;
import com.xh.appmarket.appdetail.bean.AppDetailBean;
import com.xh.appmarket.appdetail.bean.AppDetailListBean;
import com.xh.appmarket.appdetail.presenter.impl.AppDetailPresenter;
import com.xh.appmarket.appdetail.ui.impl.AppDetailActivity;
import com.xh.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 8–9: the app detail screen, applying and installing from it. */
public class AppDetailTest extends AppTestBase {

    @Test
    public void aCardOpensTheDetailOfItsPackage() {
        startApp();
        Activity detail = tap(row("化学小实验"));
        assertTrue(detail instanceof AppDetailActivity);
        assertEquals("安全地观察化学反应", text(detail, R.id.tv_content));
        assertEquals("大小： 40.00MB", text(detail, R.id.tv_size));
        assertEquals("申请安装", text(detail, R.id.tv_button));
        RecyclerView list = detail.findViewById(R.id.rc_content);
        // The detail list for this app holds three rows, and its notice text must be on screen.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(screen().contains("仅作演示，请勿在家模仿实验。"));

        TabLayout tabs = detail.findViewById(R.id.tablayout);
        // Selecting the tab at index 2 must leave that tab selected.
        tabs.getTabAt(2).select();
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void aMissingOrUnknownPackageShowsWhy() {
        startApp();
        // A null package name is rejected at once: a toast explains why, and the main content is
        // made INVISIBLE rather than filled.
        Activity detail = open(null);
        assertEquals("数据错误，packageName为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.cl_main).getVisibility());

        open("com.school.nothing");
        // For an unknown package, the server's code 40401 and its message are joined into the
        // failure toast.
        assertEquals("获取应用详情失败！code:40401,msg:应用不存在：com.school.nothing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRowsFollowTheDetailAndOthersIndexPointsAtItsHeader() {
        AppDetailBean bean = new AppDetailBean();
        bean.setGuidelines("g");
        bean.setImages(Arrays.asList("a", "b", "c"));
        bean.setAdditional("x");
        bean.setAdditionalImages(Arrays.asList("d"));
        AppDetailPresenter presenter = new AppDetailPresenter();
        // Guidelines with three images plus additional text with one image give seven rows. The
        // header titled 其他 sits at index 5, so the last row, index 6, carries the additional image
        // "d".
        List<AppDetailListBean> rows = presenter.getAppDetailList(bean);
        assertEquals(7, rows.size());
        assertEquals("其他", rows.get(presenter.getScrollIndex()).getTitle());
        assertEquals(5, presenter.getScrollIndex());
        assertEquals("d", rows.get(6).getImageUrl());
        // A null bean gives an empty list and leaves the scroll index from the previous call at 5.
        assertTrue(presenter.getAppDetailList(null).isEmpty());
        assertEquals(5, presenter.getScrollIndex());
    }

    @Test
    public void applyingWaitsForTheParentThenInstallsThroughThePlatform() throws Exception {
        startApp();
        Activity detail = open("com.school.chemlab");
        tap("申请安装");
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
        // Once the application succeeds, the button changes to the waiting-for-parent label.
        assertEquals("待家长同意", text(detail, R.id.tv_button));

        // The AGREE decision is made on the server. After the wait and run, the screen shows the
        // wait-install label, and an install of version 105 has been logged.
        parentDecides("com.school.chemlab", "AGREE");
        later(10);
        run();
        assertEquals("待安装", text(detail, R.id.tv_button));
        assertTrue(installRequested("com.school.chemlab versionCode=105"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.school.chemlab";
        // Adding the package to the shadow package manager, followed by a wait, is what turns the
        // button to the installed label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        later(5);
        assertEquals("已安装", text(detail, R.id.tv_button));
    }

    @Test
    public void aRefusalOffersApplyingAgainAndAnAgreedAppInstallsOnOpening() throws Exception {
        startApp();
        Activity detail = open("com.school.geomap");
        tap("申请安装");
        parentDecides("com.school.geomap", "REFUSE");
        later(10);
        run();
        // A refusal puts the apply label back, so the same button can apply again.
        assertEquals("申请安装", text(detail, R.id.tv_button));

        tap("申请安装");
        parentDecides("com.school.geomap", "AGREE");
        // The logs are cleared so that only a line written by the fresh open can match. An
        // already-agreed app asks for an install as soon as its detail opens.
        ShadowLog.clear();
        detail = open("com.school.geomap");
        assertEquals("待安装", text(detail, R.id.tv_button));
        assertTrue(installRequested("com.school.geomap"));
    }

    private static Activity open(String packageName) {
        // The extra may be null, which is the case the missing-package test relies on.
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("packageName", packageName));
        return run();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The match is by prefix, so "com.school.chemlab versionCode=105" also checks the version,
     * while a bare package name matches any install line for that package.
     */
    private static boolean installRequested(String what) {
        return ShadowLog.getLogsForTag("AppManager").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.startsWith("install " + what));
    }
}
