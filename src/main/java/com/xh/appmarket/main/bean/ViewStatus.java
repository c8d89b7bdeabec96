/*
 * Names four view load states: SUCCESS, FAILED, NULL, LOADING.
 */
package com.xh.appmarket.main.bean;

public enum  ViewStatus {
    SUCCESS,FAILED,NULL,LOADING
}
