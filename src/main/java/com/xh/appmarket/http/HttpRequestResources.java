/*
 * Collects the store's relative endpoint paths and a set of action name strings in one constant
 * interface. Each path is joined at compile time from REQUEST_PATH, a version prefix and a
 * resource part, so USER_INFO comes out as "/api/v1/users/%s". Most paths carry String.format
 * placeholders that callers fill in order; SEARCH takes an integer for stages and then two
 * strings, keywords and productVersion. The action strings are plain names with no path part.
 */
package com.xh.appmarket.http;

/**
 * 接口地址
 */

public interface HttpRequestResources {

    /**
     * Each version constant is a path prefix placed right after REQUEST_PATH; HOME_RECOMMEND takes
     * V2 while the other paths here take V1.
     */
    String VERSION_CODE_V1 = "/api/v1";
    String VERSION_CODE_V2 = "/api/v2";
    String VERSION_CODE_V3 = "/api/v3";
    String VERSION_CODE_V4 = "/api/v4";
    String VERSION_CODE_V5 = "/api/v5";

    /**
     * Empty, so every path starts with its version prefix; giving it a value would prefix all
     * paths at once.
     */
    String REQUEST_PATH = "";

    /**用户信息*/
    String USER_INFO = REQUEST_PATH + VERSION_CODE_V1 + "/users/%s";

    /**
     * 用户的产品版本列表
     */
    String USER_PRO_VERSION = REQUEST_PATH + VERSION_CODE_V1 + "/pub/users/%s/product/versions";

    /**各种分类的应用列表*/
    String APP_CATEGORY = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/categories";

    /**应用商店的搜索*/
    String SEARCH = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/apps/search?stages=%d&keywords=%s&productVersion=%s";

    /**应用商店搜索预查询*/
    String SEARCH_PREPARE = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/apps/search/typeahead?stages=%d&keywords=%s&productVersion=%s";

    /**获取应用的详情*/
    String APP_DETAIL = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/apps?userId=%s&packageName=%s&checkApply=true&productVersion=%s";

    /**获取首页模块的内容*/
    String HOME_RECOMMEND = REQUEST_PATH + VERSION_CODE_V2 + "/pub/appStore/apps/recommended?productVersion=%s";

    /**获取用户的应用列表信息*/

    String MY_APP_LIST = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/users/apps?userId=%s&productVersion=%s";

    /** App 申请安装 */
    String APPLY_INSTALL = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/installation/apply?userId=%s";

    /** App 取消申请 */
    String CANCEL_APPLY = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/installation/apply/cancel?userId=%s&applyId=%s";

    /**
     * 获取App 的申请状态
     */
    String APP_APPLY_STATUS = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/installation/apply/status?userId=%s&packageName=%s";

    /**
     * 申请应用安装成功
     */
    String ACTION_APPLY_INSTALL_SUCCESS = "action_apply_install_success";

    /**
     * 取消应用安装
     */
    String ACTION_CANCEL_INSTALL = "action_cancel_install";

    /**
     * 安装应用成功
     */
    String ACTION_INSTALL_SUCCESS = "action_install_success";

    /**
     * 卸载应用成功
     */
    String ACTION_UNINSTALL_SUCCESS = "action_uninstall_success";

    /**
     * 等待同意安装
     */
    String ACTION_WAIT_AGREE_CHANGE = "action_wait_agree_change";

    /**
     * 应用卸载
     */
    String APP_UNINSTALL = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/apps/uninstall";

    /**
     * 获取多个应用的申请状态
     */
    String APP_LIST_CHECK_STATUS = REQUEST_PATH + VERSION_CODE_V1 + "/pub/appStore/installation/useful/applies";

}
