/*
 * File helpers: a directory hidden from the media scanner, a name and extension split at the last
 * dot, and a move that falls back to copy and delete.
 */
package com.xh.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 创建目录，并放一个空的 .nomedia 文件让媒体库跳过它
     */
    public static void initHideDirectory(String path) {
        File dir = new File(path);
        dir.mkdirs();
        try {
            // createNewFile returns false if .nomedia already exists, so repeat calls leave it as
            // it is.
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 不带扩展名的文件名，如 /a/b.jpg 得到 b
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot splits the name: /a/b.tar.gz gives b.tar, and .nomedia gives an empty
        // name.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * 最后一个点之后的扩展名，没有时为 ""
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // /a/b.tar.gz gives gz, and .nomedia gives nomedia.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Renames the file, or copies and deletes it when a rename is not possible (e.g. across
     * storage volumes).
     */
    public static void moveFile(String from, String to) {
        File src = new File(from);
        File dest = new File(to);
        dest.getParentFile().mkdirs();
        // A failed rename, as across file systems, falls through to copying.
        if (src.renameTo(dest)) {
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a copy error the source is kept, because delete is reached only after a full
            // copy.
            return;
        }
        src.delete();
    }
}
