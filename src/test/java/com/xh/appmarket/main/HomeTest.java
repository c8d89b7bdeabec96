/*
 * Tests for the home page: its section layout, the stage menu, load-failure and empty states,
 * applying from a card, checks of apps added to or removed from the device, and banner taps. The
 * page is a container of sections: index 0 holds the banners, index 1 the programType 0 row, and
 * each later index one category. The recycler helper finds the list whether a section is itself a
 * RecyclerView or wraps one. The status helper walks from the first view showing an app name to
 * its parent's status label. Server state changes through parentDecides and by stopping and
 * restarting server.
 */
package com.xh.appmarket.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.R;
import com.xh.appmarket.appdetail.ui.impl.AppDetailActivity;
import com.xh.appmarket.main.ui.impl.MainActivity;
import com.xh.appmarket.main.ui.impl.WebActivity;
import com.xh.appmarket.main.ui.view.IViewProvider;
import com.xh.appmarket.myapp.bean.UninstallReqBean;
import com.xh.appmarket.myapp.model.MyAppModel;
import com.xh.common.util.ContextMessage;
import com.xh.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Jobs 4–7: the home page, the stage menu, applying from a card, banner taps. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsBannersTheRecommendedRowAndOneSectionPerCategory() {
        Activity main = startApp();
        ViewGroup container = main.findViewById(R.id.ll_container);
        // Two banners scroll in a row; the programType 0 apps come next.
        assertFalse(recycler(container.getChildAt(0)).getLayoutManager() instanceof GridLayoutManager);
        // The banner list holds two items and the recommended row holds three.
        assertEquals(2, recycler(container.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(3, recycler(container.getChildAt(1)).getAdapter().getItemCount());
        // More than six apps: a three-row horizontal grid; up to six: two columns.
        assertEquals("学科学习", title(container.getChildAt(2)));
        // Seven subject apps are more than six, so three spans scroll horizontally. The reading
        // section's two apps fit in two vertical columns.
        assertGrid(container.getChildAt(2), 3, RecyclerView.HORIZONTAL, 7);
        assertEquals("阅读积累", title(container.getChildAt(3)));
        assertGrid(container.getChildAt(3), 2, RecyclerView.VERTICAL, 2);
        // Six children: the banner list, the recommended row and four category sections.
        assertEquals(6, container.getChildCount());
        assertEquals("申请", status("化学小实验").getText().toString());
    }

    @Test
    public void theStageMenuReloadsThePageForTheChosenStage() {
        Activity main = startApp();
        TextView limit = main.findViewById(R.id.tv_limit);
        limit.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((View) find(menu.getContentView(), "高中").getParent()).performClick();
        assertEquals("高中", limit.getText().toString());
        run();
        ViewGroup container = main.findViewById(R.id.ll_container);
        // One banner for senior high: the single banner; six subject apps: two columns.
        assertTrue(recycler(container.getChildAt(0)).getLayoutManager() instanceof GridLayoutManager);
        assertGrid(container.getChildAt(2), 2, RecyclerView.VERTICAL, 6);

        ((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh)).setRefreshing(true);
        later(1);
        limit.performClick();
        assertEquals("数据加载中，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadAndAnEmptyStageShowTheirStates() throws IOException {
        Activity main = startApp();
        // Stopping the server makes the pull-to-refresh fail and show its failure text. The
        // restarted server is stored back in the field, so later steps talk to the new instance.
        server.stop();
        pullToRefresh(main);
        assertTrue(screen().contains("加载失败，请下拉刷新"));
        server = AppHost.startServer();
        pullToRefresh(main);
        assertTrue(screen().contains("学科学习"));

        // The catalogue has no categories, banners or apps, but keeps user 10001 with grade 21 and
        // a product version, so start-up can reach a home page that shows the empty state.
        File empty = File.createTempFile("catalogue", ".json");
        try (FileWriter writer = new FileWriter(empty)) {
            writer.write("{\"categories\":[],\"banners\":[],\"apps\":[],\"users\":[{\"id\":10001,\"grade\":21,"
                    + "\"parentId\":1,\"productVersions\":[\"middle_version\"],\"purchases\":[]}]}");
        }
        System.setProperty("xh.catalogue", empty.getPath());
        try {
            server = AppHost.startServer();
            startApp();
            assertTrue(screen().contains("暂无数据"));
        } finally {
            // The property is cleared in finally, so a failed assertion cannot leave the empty
            // catalogue in place for other tests.
            System.clearProperty("xh.catalogue");
        }
    }

    @Test
    public void applyingFromACardWaitsForTheParentAndFollowsTheAnswer() throws IOException {
        startApp();
        List<Object> messages = new ArrayList<>();
        // The listener records every action sent through ContextMessage, so the number of
        // wait-agree changes can be counted later.
        ContextMessage.addMessageListener((action, obj) -> messages.add(action));
        later(1);
        status("化学小实验").performClick();
        // While the apply request is pending, the package sits in the installing set. The set is
        // empty again once run has let the request finish.
        assertFalse(IViewProvider.Companion.getInstallIng().isEmpty());
        run();
        assertTrue(IViewProvider.Companion.getInstallIng().isEmpty());
        assertEquals("待同意", status("化学小实验").getText().toString());
        // tap on the apply text now reaches the math app, the first card still showing that label.
        tap("申请");
        assertEquals("待同意", status("数学实验室").getText().toString());

        parentDecides("com.school.chemlab", "AGREE");
        parentDecides("com.school.mathlab", "REFUSE");
        // After the wait, the agreed app shows wait-install and the refused one shows apply again.
        // Each of these two changes sends one action_wait_agree_change.
        later(20);
        run();
        assertEquals("待安装", status("化学小实验").getText().toString());
        assertEquals("申请", status("数学实验室").getText().toString());
        assertEquals(2, messages.stream().filter("action_wait_agree_change"::equals).count());

        // With the server stopped, applying fails: the label stays on apply and some non-empty
        // toast is shown.
        server.stop();
        tap("申请");
        assertEquals("申请", status("数学实验室").getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void theLocalChecksNoticeAppsInstalledOrRemovedOnTheDevice() throws IOException {
        startApp();
        tap("申请");
        parentDecides("com.school.mathlab", "AGREE");
        startApp();
        // A fresh start after agreement shows wait-install. Once the package is on the device, the
        // wait lets the local check change the label to installed.
        assertEquals("待安装", status("数学实验室").getText().toString());
        install("com.school.mathlab");
        later(40);
        run();
        assertEquals("已安装", status("数学实验室").getText().toString());

        // Uninstall requested and still on the device: installed until the package is gone.
        UninstallReqBean request = new UninstallReqBean();
        request.setUserId("10001");
        request.setPackageName("com.school.mathlab");
        // The uninstall request is sent straight through MyAppModel with a null callback, without
        // going through any screen.
        new MyAppModel().appUninstall(request, null);
        run();
        startApp();
        assertEquals("已安装", status("数学实验室").getText().toString());
        // Deleting the package from the device lets the next check return the label to apply.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.school.mathlab");
        later(40);
        run();
        assertEquals("申请", status("数学实验室").getText().toString());
    }

    @Test
    public void bannerTapsOpenTheWebPageOrTheAppDetail() {
        Activity main = startApp();
        RecyclerView banners = recycler(((ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(0));
        // The first banner opens the web page with its URL. The second banner opens the detail
        // screen for the math app.
        banners.getChildAt(0).performClick();
        Activity web = run();
        assertTrue(web instanceof WebActivity);
        assertEquals("https://example.org/notice", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The web screen is finished and run, so the home page is in front again before the second
        // banner is tapped.
        web.finish();
        run();

        Activity detail = tap(banners.getChildAt(1));
        assertTrue(detail instanceof AppDetailActivity);
        assertEquals("com.school.mathlab", detail.getIntent().getStringExtra("packageName"));
    }

    /** The status label on the first card that shows this app. */
    private static TextView status(String appName) {
        return ((View) withText(appName).getParent()).findViewById(R.id.item_tv_status);
    }

    private static RecyclerView recycler(View section) {
        // A section is either the list itself or a view holding one under recycle_view_item.
        return section instanceof RecyclerView ? (RecyclerView) section : section.findViewById(R.id.recycle_view_item);
    }

    private static String title(View section) {
        return ((TextView) section.findViewById(R.id.item_tv_title)).getText().toString();
    }

    private static void assertGrid(View section, int spans, int orientation, int apps) {
        // Checks the span count, orientation and item count of the section's grid together. The
        // cast fails if the section does not use a grid.
        GridLayoutManager grid = (GridLayoutManager) recycler(section).getLayoutManager();
        assertEquals(spans, grid.getSpanCount());
        assertEquals(orientation, grid.getOrientation());
        assertEquals(apps, recycler(section).getAdapter().getItemCount());
    }
}
