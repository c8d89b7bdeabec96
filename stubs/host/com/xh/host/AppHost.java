package com.xh.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.stubserver.AppStoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tablet that hosts the app; Robolectric plays Android and this class plays the rest of
 * the host's part, no more. start() is the README's start command: it starts the stand-in app store
 * server and points the stand-ins at it (system property xh.server; xh.user.file comes from the command
 * line), starts the app as Android does (Robolectric makes the application class from the manifest, then
 * the activity that answers MAIN / LAUNCHER opens), follows the activities the app starts and finishes,
 * then prints the texts of the visible views and writes target/screen.png. The tests use the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static AppStoreServer server;
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Test
    public void start() throws Exception {
        startServer();
        launch();
        Activity top = run(Long.getLong("xh.run.millis", 5000));
        for (String text : screenTexts(top)) {
            System.out.println(text);
        }
        screenshot(top, new File("target/screen.png"));
    }

    /**
     * Starts the stand-in server with a fresh state (port from xh.server.port, else a free one; later
     * calls replace it on the same port) and sets xh.server.
     */
    public static AppStoreServer startServer() throws IOException {
        int port = Integer.getInteger("xh.server.port", 0);
        if (server != null) {
            port = server.getPort();
            server.stop();
        }
        server = AppStoreServer.start(port);
        System.setProperty("xh.server", server.getAddress());
        return server;
    }

    /** Opens the activity that answers MAIN / LAUNCHER. */
    public static Activity launch() {
        opened.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(main);
    }

    /** Opens the activity an intent names, or the one that answers it, on top of the others. */
    public static Activity open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            opened.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return top();
    }

    /**
     * Runs the main looper for the given real time while the app's requests come back, opening each
     * activity the app starts and closing each one that finishes (the one below it then resumes).
     */
    public static Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(opened)) {
                if (controller.get().isFinishing()) {
                    opened.remove(controller);
                    controller.pause().stop().destroy();
                    if (!opened.isEmpty()) {
                        opened.get(opened.size() - 1).pause().resume();
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return top();
    }

    public static Activity top() {
        return opened.isEmpty() ? null : opened.get(opened.size() - 1).get();
    }

    /** The texts of the visible views of the top activity, then of each dialog showing, one a line. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), texts);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the top activity, and each dialog showing in its middle, into a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.getWindow().getDecorView();
            if (dialog.isShowing()) {
                canvas.save();
                canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
