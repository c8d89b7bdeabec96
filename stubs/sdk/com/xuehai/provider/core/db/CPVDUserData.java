/*
 * Stand-in for the platform's sign-in: the signed-in user is the JSON file named by the system
 * property xh.user.file; no property or no file means no user.
 */
package com.xuehai.provider.core.db;

import android.content.Context;

import com.google.gson.Gson;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class CPVDUserData {

    private static CPVDUser user;

    /**
     * 读到的用户缓存到 clearCache 为止；没有用户时返回 null
     */
    public static CPVDUser getUser(Context context) {
        String path = System.getProperty("xh.user.file");
        if (user == null && path != null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                user = new Gson().fromJson(reader, CPVDUser.class);
            } catch (IOException e) {
                return null;
            }
        }
        return user;
    }

    public static void clearCache(String key) {
        user = null;
    }
}
