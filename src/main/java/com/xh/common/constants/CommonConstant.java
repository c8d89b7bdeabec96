package com.xh.common.constants;

public class CommonConstant {

    /**
     * 应用商店服务的 serverType，微服务列表把它对应到服务地址
     */
    public static final String APP_SERVICE_ID = "SA104009";

    /**
     * 班级 ID，-1 表示请求不带班级 ID
     */
    public static final int CLASS_ID = -1;
}
