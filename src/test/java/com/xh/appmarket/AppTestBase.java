package com.xh.appmarket;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.appmarket.main.ui.impl.MainActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.host.AppHost;
import com.xh.stubserver.AppStoreServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Each test gets a fresh stand-in server and the signed-in student; the app runs as AppHost starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public abstract class AppTestBase {

    protected static final String STUDENT = "stubs/data/student.json";
    protected AppStoreServer server;

    @Before
    public void startServer() throws IOException {
        server = AppHost.startServer();
        System.setProperty("xh.user.file", STUDENT);
        // Each test's clock starts again; so does the quick-click window.
        ReflectionHelpers.setField(QuickClickCheckHelper.getInstance(), "lastClickTime", -1000L);
    }

    /** Starts the app from its launcher and lets the start chain run. */
    protected static Activity startApp() {
        AppHost.launch();
        return settle();
    }

    /** Runs the app until the home page has loaded or a dialog shows (10 s at most). */
    protected static Activity settle() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !homeLoaded()
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)) {
            AppHost.run(100);
        }
        return AppHost.run(500);
    }

    private static boolean homeLoaded() {
        Activity top = AppHost.top();
        return top instanceof MainActivity && top.findViewById(R.id.tv_status).getVisibility() != View.VISIBLE
                || screen().contains("暂无数据") || screen().contains("加载失败，请下拉刷新");
    }

    protected static Activity run() {
        return AppHost.run(1000);
    }

    protected static List<String> screen() {
        return AppHost.screenTexts(AppHost.top());
    }

    /** Moves the app's clock on, running what was posted for that time (polls, quick-click windows). */
    protected static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first visible view showing this text, in the showing dialogs first, then on the top screen. */
    protected static TextView withText(String text) {
        TextView found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (found == null && dialog.isShowing()) {
                found = find(dialog.getWindow().getDecorView(), text);
            }
        }
        if (found == null) {
            found = find(AppHost.top().getWindow().getDecorView(), text);
        }
        assertNotNull("no view shows " + text + " on " + screen(), found);
        return found;
    }

    protected static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, a second after the last tap, and lets the answers come back. */
    protected static Activity tap(String text) {
        return tap(withText(text));
    }

    protected static Activity tap(View view) {
        later(1);
        view.performClick();
        return run();
    }

    /** The list row that shows this text. */
    protected static View row(String text) {
        View row = withText(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    protected static void pullToRefresh(Activity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        run();
    }

    /** Puts a package on the device. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The parent's answer to the student's application, which the tablet lacks. */
    protected void parentDecides(String packageName, String decision) throws IOException {
        URL url = new URL(server.getAddress() + "/api/v1/parent/applies/decide?userId=10001&packageName="
                + packageName + "&decision=" + decision);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        if (connection.getResponseCode() != 200) {
            throw new IOException("decide answered " + connection.getResponseCode());
        }
    }
}
