/*
 * Holds the response fields code and msg, which can only be read; nothing here sets them.
 */
package com.xh.common.base;

/**
 * 接口返回的公共部分：code 和 msg
 */
public class BaseResBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
