/*
 * Tests for the utility classes: package-installed checks and the local status rule, per-user file
 * paths, size and date formatting, Glide loading into image views, and hiding the soft keyboard.
 * The status table pairs each install code with the result when the package is absent and when it
 * is present. The Glide and keyboard checks run on a real WebActivity, so the views have a window
 * and a size.
 */
package com.xh.appmarket.utils;

import static com.xh.appmarket.utils.AppUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.xh.appmarket.AppTestBase;
import com.xh.appmarket.R;
import com.xh.appmarket.UserInfoBean;
import com.xh.appmarket.main.ui.impl.WebActivity;
import com.xh.common.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

/** Job 15: the utilities. */
public class UtilsTest extends AppTestBase {

    @Test
    public void installedChecksAndLocalStatus() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.school.mathlab";
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(isAppInstalled(context, "com.school.mathlab"));
        assertFalse(isAppInstalled(context, "com.school.wordcard"));
        // isAppInstalled2 reports false for an empty package name.
        assertFalse(isAppInstalled2(context, ""));

        // Per INSTALL_* code 0..5 and one unknown code: the status without, then with the package on the device.
        int[][] expected = {{STATUS_APPLY, STATUS_INSTALLED}, {STATUS_WAIT_INSTALL, STATUS_INSTALLED},
                {STATUS_INSTALLED, STATUS_INSTALLED}, {STATUS_APPLY, STATUS_WAIT_UNINSTALL},
                {STATUS_APPLY, STATUS_INSTALLED}, {STATUS_WAIT_AGREE, STATUS_INSTALLED}, {STATUS_APPLY, STATUS_APPLY}};
        // The row index is the install code. For example, code 3 gives apply when the package is
        // absent and wait-uninstall when it is present, while the unknown code 6 gives apply in
        // both cases.
        for (int code = 0; code < expected.length; code++) {
            assertEquals("code " + code, expected[code][0], checkAppLocalStatus(0, code, "com.school.wordcard", context));
            assertEquals("code " + code, expected[code][1], checkAppLocalStatus(0, code, "com.school.mathlab", context));
        }
    }

    @Test
    public void filePathsFollowTheCurrentUser() {
        // The signed-in user is 10001 at school 1001. The root is the external storage path, then
        // /xuehai/, the school id, /filebases/ and the package name.
        assertTrue(UserInfoBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication()));
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xuehai/1001/filebases/"
                + RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(root + "/10001", FilePathUtil.getXueHaiFileBasePath());
        assertEquals(root + "/10001/oper_log", FilePathUtil.getOperationLogPath());
        // Asking for the log path also leaves its folder created on disk.
        assertTrue(new File(root + "/10001/oper_log").isDirectory());

        UserInfoBean.INSTANCE.setMUserId("10002");
        // A new user id changes the path on the next call. The id is set back to 10001 so later
        // checks see the default user.
        assertEquals(root + "/10002/oper_log", FilePathUtil.getOperationLogPath());
        UserInfoBean.INSTANCE.setMUserId("10001");
    }

    @Test
    public void sizesAndDates() {
        assertEquals("1.50KB", SizeUtil.INSTANCE.bytes2kb(1536));
        assertEquals("1.00MB", SizeUtil.INSTANCE.bytes2kb(1024 * 1024));
        // 1536 bytes is 1.5 KB, so it prints as 1.50KB. 3 x 1024^3 = 3221225472, which is larger
        // than the int limit 2147483647, so the product is built as a long.
        assertEquals("3.00GB", SizeUtil.INSTANCE.bytes2kb(3L * 1024 * 1024 * 1024));
        // GregorianCalendar counts months from 0, so month 2 is March, and the time of day is
        // dropped from the output.
        assertEquals("2024-03-05", TimeUtil.getYea2DayFromDate2(new GregorianCalendar(2024, 2, 5, 23, 59).getTime()));
    }

    @Test
    public void glideAndKeyboardOnAScreen() throws Exception {
        File png = File.createTempFile("icon", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        Activity activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "about:blank")).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Four 48 x 48 views each start with a green ColorDrawable, so each check can tell whether
        // loading replaced it.
        ImageView loaded = image(content), placeholder = image(content), cleared = image(content), kept = image(content);
        GlideUtils.INSTANCE.loadImage(png.getPath(), loaded);
        // An empty URL with a placeholder resource shows a bitmap. Passing -1 leaves a bitmap
        // drawable with no bitmap, and the call without a placeholder keeps the earlier drawable.
        GlideUtils.INSTANCE.loadImageRound("", 10, placeholder, R.mipmap.ic_launcher);
        GlideUtils.INSTANCE.loadImageRound("", 10, cleared, -1);
        Drawable earlier = kept.getDrawable();
        GlideUtils.INSTANCE.loadImageRound("", 10, kept);
        run();
        // The 64-pixel file loads at the view's 48-pixel width.
        assertEquals(48, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());
        assertTrue(placeholder.getDrawable() instanceof BitmapDrawable);
        assertNull(((BitmapDrawable) cleared.getDrawable()).getBitmap());
        assertSame(earlier, kept.getDrawable());

        EditText edit = new EditText(activity);
        content.addView(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown through the shadow input manager, so that hideSoftInput has
        // something to hide.
        imm.showSoftInput(edit, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        KeyboardUtils.INSTANCE.hideSoftInput(edit);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** An image view showing a colour, sized 48 x 48 on the screen. */
    private static ImageView image(ViewGroup content) {
        ImageView view = new ImageView(content.getContext());
        view.setImageDrawable(new ColorDrawable(0xff00ff00));
        content.addView(view, new ViewGroup.LayoutParams(48, 48));
        return view;
    }
}
