package com.xh.common.log;

import java.io.File;

/**
 * Holds the folder the operation log is written to (HLog writes there once it is set).
 */
public class OperationFileHelper {

    /**
     * 日志文件夹，为空时不写文件
     */
    public static String logPath;
    private static final OperationFileHelper instance = new OperationFileHelper();

    public static OperationFileHelper getInstance() {
        return instance;
    }

    public void init(String path) {
        new File(path).mkdirs();
        logPath = path;
    }
}
