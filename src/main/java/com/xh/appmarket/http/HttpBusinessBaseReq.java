package com.xh.appmarket.http;

import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseReq;
import com.xh.networkclient.HttpRequest;
import com.xh.networkclient.HttpRequest.RequestMethod;

import java.util.Map;

/**
 * Thin wrappers over HttpBaseReq. Each one chooses which service ID and class ID go with the
 * request.
 */
public class HttpBusinessBaseReq {
    /** 使用固定的业务服务ID发起请求，班级ID为0 */
    public static <E, T>void baseHttpBusinessRequestOnly(String service,
                                                                         HttpRequest.RequestMethod method, String api, E params,
                                                                         BaseRequestCallBack<T> callBack) {
        // The service ID is fixed here and the class ID is 0; api gives the request path.
        HttpBaseReq.baseHttpRequest("SA109001",method,
                0,api,params,null,callBack);
    }

    /**
     * 基础接口请求
     *
     * @param method   http请求方式
     * @param service  方法名 api
     * @param classId  服务ID
     * @param params   请求参数
     * @param callBack 返回回调
     * @param <T>      请求实体类泛型
     * @param <E>      请求参数实体类
     */
    public static <E, T> void baseHttpBusinessRequest(RequestMethod method, String service, E params,
                                                      BaseRequestCallBack<T> callBack, String classId) {
        // classId goes into the first argument, where the other overloads put a service ID. The
        // class ID comes from CommonConstant.CLASS_ID.
        HttpBaseReq.baseHttpRequest(classId, method, CommonConstant.CLASS_ID, service, params, null, callBack);
    }

    public static <E, T> void baseHttpBusinessRequest(String service, RequestMethod method,
                                                      String api, E params, BaseRequestCallBack<T> callBack) {
        // Always uses the app service ID and the shared class ID, whatever service is given.
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, method, CommonConstant.CLASS_ID, api, params, null, callBack);
    }

    public static <E, T> void baseHttpBusinessRequest(String service, RequestMethod method,
                                                      String api, E params, Map<String, Object> mapBody, boolean body, BaseRequestCallBack<T> callBack) {
        // body is passed on to HttpBaseReq as the flag that picks whether results come on the main thread;
        // mapBody goes out in HttpBaseReq's map argument, the request's headers.
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, method, CommonConstant.CLASS_ID, api, params, body, mapBody, callBack);
    }

    public static <E, T> void baseHttpBusinessRequest(String service, RequestMethod method,
                                                      String api, E params, BaseRequestCallBack<T> callBack,String tag) {
        // tag is passed through as the last argument, after the callback.
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, method, CommonConstant.CLASS_ID, api, params, null, callBack,tag);
    }
    /**
     * 同步服务
     */
    public static <E, T> void baseHttpBusinessSyncRequest(String service, RequestMethod method,
                                                          String api, E params, BaseRequestCallBack<T> callBack) {
        // Same arguments as the async overload, but goes through HttpBaseReq.baseHttpSyncRequest.
        HttpBaseReq.baseHttpSyncRequest(CommonConstant.APP_SERVICE_ID, method, CommonConstant.CLASS_ID, api, params, null, callBack);
    }
    /**
     * 基础接口请求
     *
     * @param method   http请求方式
     * @param service  服务ID
     * @param classId  班级ID
     * @param params   请求参数
     * @param callBack 返回回调
     * @param <T>      请求实体类泛型
     * @param <E>      请求参数实体类
     */
    public static <E, T> void baseHttpBusinessRequestSchoolMode(String service, RequestMethod method, String api,
                                                                E params, BaseRequestCallBack<T> callBack, int classId) {
        // The only overload that takes both the caller's service ID and an int class ID unchanged.
        HttpBaseReq.baseHttpRequest(service, method, classId, api, params, null, callBack);
    }

    /**
     * 使用map进行请求，在学校模式中使用
     */
    public static <T> int baseHttpMapRequest(String service, RequestMethod method, String api,
                                             Map<String, Object> params, boolean jsonBody, BaseRequestCallBack<T> callBack) {
        // Returns whatever int HttpBaseReq.baseHttpMapRequest returns.
        return HttpBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID,method,CommonConstant.CLASS_ID,api,
                params,jsonBody,null,callBack,null);
    }

    /**
     * 基础map接口请求，非校园模式的请求方式
     *
     * @param method     http请求方式
     * @param service    服务ID
     * @param params     请求参数
     * @param isJsonBody 是否是JsonBody
     * @param callBack   返回回调，
     * @param <T>        请求实体类泛型
     */
    public static <T> int baseHttpMapRequestOutSchoolMode(String service, RequestMethod method, String api,
                                                             Map<String, Object> params, boolean isJsonBody, BaseRequestCallBack<T> callBack) {
        // Uses the caller's service ID with class ID -1, unlike the school-mode map request, which
        // uses CommonConstant.CLASS_ID.
        return HttpBaseReq.baseHttpMapRequest(service, method, -1, api, params, isJsonBody, null, callBack,null);
    }
}
