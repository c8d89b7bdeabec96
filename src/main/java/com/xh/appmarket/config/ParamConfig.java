package com.xh.appmarket.config;

/**
 * <pre>
 *     desc   : 关于请求接口的一些常量
 * </pre>
 */
public interface ParamConfig {

    /** 外网业务服务ID*/
    String SERVER_TYPE_BUSINESS = "SA104009";

    /**局域网业务服务ID*/
    String LAN_SERVER_TYPE_BUSINESS = "BSB301005";

    /**局域网即时通讯服务ID*/
    String LAN_SERVER_TYPE_IM = "BSB301006";

    /**局域网用户管理服务ID*/
    String LAN_SERVER_TYPE_USER = "BSB301007";

    /**局域网文件服务ID*/
    String LAN_SERVER_TYPE_FILE = "BSB301008";

}
