/*
 * Static entry points that build a new XHRequestOkHttpProxy for each call and configure it with a
 * 30-second timeout, an optional class id, server type, method, URL, body, thread switch, headers
 * and an inner String callback. On success, the raw response and the caller's callback go to
 * OfflineIntercept.printSuccessFile, and GET responses are saved under the cache key. On failure,
 * the async path prefers the code and message parsed from the business error body. Before sending,
 * OfflineIntercept.isIntercept may take the request, in which case 0 is returned instead of a
 * request id.
 */
package com.xh.common.http;

import android.text.TextUtils;

import com.xh.common.base.BaseResBean;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;

import java.util.Map;

public class HttpBaseReq {

    /**
     * 30 * 1000 = 30000, applied to every proxy through setTimeout.
     */
    private static final long TIME_OUT = 30 * 1000;

    /**
     * 发送异步请求并解析结果
     * <p/>
     * <p>需要指定泛型的类型</p>
     */
    public static <E, T> void baseHttpRequest(String serverNameType, HttpRequest.RequestMethod httpRequestMethod,
                                              int serviceClassID, String url, E body, Map<String, Object> headers,
                                              BaseRequestCallBack<T> httpBaseCallBack) {
        // Delegates with exchangeToMainThread set to true; the request id is dropped.
        baseHttpRequest(serverNameType, httpRequestMethod, serviceClassID, url, body, true, headers, httpBaseCallBack);
    }


    /**
     * 发送异步请求并解析结果，添加线程切换
     */
    public static <E, T> void baseHttpRequest(String serverNameType, HttpRequest.RequestMethod httpRequestMethod, int serviceClassID, String url,
                                              E body, boolean exchangeToMainThread, Map<String, Object> headers,
                                              BaseRequestCallBack<T> httpBaseCallBack) {
        // Passes no charset and no cache key, so saveGetData and isIntercept receive a null key.
        baseHttpRequestImp(serverNameType, httpRequestMethod, serviceClassID, url, body, exchangeToMainThread, headers, null, httpBaseCallBack, null);
    }

    /**
     * 发送异步请求并指定缓存 key
     *
     * @param cacheKey 离线缓存使用的 key
     */
    public static <E, T> void baseHttpRequest(String serverNameType, HttpRequest.RequestMethod httpRequestMethod,
                                              int serviceClassID, String url, E body, Map<String, Object> headers,
                                              BaseRequestCallBack<T> httpBaseCallBack, String cacheKey) {
        // Same as the first overload but with a cache key, which isIntercept always receives and
        // saveGetData uses for GET responses.
        baseHttpRequestImp(serverNameType, httpRequestMethod, serviceClassID, url, body, true, headers, null, httpBaseCallBack,
                cacheKey);
    }

    /**
     * 发送同步请求并解析结果
     * <p/>
     * <p>需要指定泛型的类型</p>
     */
    public static <E, T> void baseHttpSyncRequest(String serverNameType, HttpRequest.RequestMethod httpRequestMethod,
                                                  int serviceClassID, String url, E body, Map<String, Object> headers,
                                                  BaseRequestCallBack<T> httpBaseCallBack) {
        // Takes the synchronous path with the thread switch on and no charset or cache key.
        baseHttpSyncRequestImp(serverNameType, httpRequestMethod, serviceClassID, url, body, true, headers, null, httpBaseCallBack, null);
    }


    /**
     * 发送异步请求并解析结果
     * <p/>
     * <p>需要指定泛型的类型</p>
     */
    private static <E, T> int baseHttpRequestImp(String serverNameType, final HttpRequest.RequestMethod httpRequestMethod, int serviceClassID,
                                                 String url, E body, boolean isSuccessExchangeToMain, Map<String, Object> headers,
                                                 String charset, final BaseRequestCallBack<T> httpBaseCallBack, final String cacheKey) {
        // The proxy is final so that the success callback can pass it to saveGetData.
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);
        // -1 means no class id; any other value, including 0, is set.
        if (serviceClassID != -1) {
            xhRequestOkHttpProxy.setClassId(serviceClassID);
        }

        // Any server type, method, URL, body, headers or callback that the hook sets on the proxy
        // is overwritten by the chain below.
        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        // httpRequestMethod must be non-null; name() yields the enum constant's name, e.g. GET.
        xhRequestOkHttpProxy.setServerType(serverNameType)
                .setMethod(httpRequestMethod.name())
                .setUrl(url)
                .setBodyData(body)
                .setExchangeToMainThread(isSuccessExchangeToMain)
                .setHeaders(headers)
                .setRequestJsonParams(charset)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        // The caller's successCallBack is not invoked here. The raw text and the
                        // caller's callback, which may be null, go to
                        // OfflineIntercept.printSuccessFile.
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, result);
                        // Only GET responses are stored; a POST result is never saved under
                        // cacheKey.
                        if (httpRequestMethod == HttpRequest.RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, result);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorNo, String strMsg) {
                        if (httpBaseCallBack != null) {
                            // getBusinessErrorMsg() is inherited from the HttpCallBack base. When
                            // its text parses as BaseResBean, the parsed values take precedence.
                            String businessErrorMsg = getBusinessErrorMsg();
                            if (!TextUtils.isEmpty(businessErrorMsg)) {
                                BaseResBean baseBeanRes = GsonUtil.fromJson(BaseResBean.class, businessErrorMsg);
                                if (baseBeanRes != null) { //如果数据获取到 优先使用返回的错误数据
                                    // Example: errorNo 500 with a parsed code of 1001 reaches the
                                    // caller as 1001. A parsed code of 0 keeps 500, and a null
                                    // parsed message keeps strMsg.
                                    if (baseBeanRes.getCode() != 0) {
                                        errorNo = baseBeanRes.getCode();
                                    }
                                    if (baseBeanRes.getMsg() != null) {
                                        strMsg = baseBeanRes.getMsg();
                                    }
                                }
                            }
                            // Only this async path guarantees the caller a non-null message.
                            if (null == strMsg) {
                                strMsg = "";
                            }
                            httpBaseCallBack.failedCallBack(errorNo, strMsg);
                        }
                    }
                });
        // When the interceptor takes the request, no network call is made and 0 is returned; it
        // receives the caller's callback and the thread-switch flag.
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, httpRequestMethod, isSuccessExchangeToMain, httpBaseCallBack)) {
            return 0;
        }
        // request() starts the call and its id is returned; the public wrappers above drop it.
        return xhRequestOkHttpProxy.request().getId();
    }

    /**
     * 发送同步请求
     */
    private static <E, T> int baseHttpSyncRequestImp(String serverNameType, final HttpRequest.RequestMethod httpRequestMethod, int serviceClassID,
                                                     String url, E body, boolean isSuccessExchangeToMain, Map<String, Object> headers,
                                                     String charset, final BaseRequestCallBack<T> httpBaseCallBack, final String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);
        if (serviceClassID != -1) {
            xhRequestOkHttpProxy.setClassId(serviceClassID);
        }

        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        // Matches the async path except for setIsAsync(false) and a failure callback that forwards
        // errorNo and strMsg unchanged, with no business-body parsing and no null replacement.
        xhRequestOkHttpProxy.setServerType(serverNameType)
                .setMethod(httpRequestMethod.name())
                .setUrl(url)
                .setBodyData(body)
                .setExchangeToMainThread(isSuccessExchangeToMain)
                .setIsAsync(false)
                .setHeaders(headers)
                .setRequestJsonParams(charset)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, result);
                        if (httpRequestMethod == HttpRequest.RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, result);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorNo, String strMsg) {
                        if (httpBaseCallBack != null) {
                            httpBaseCallBack.failedCallBack(errorNo, strMsg);
                        }
                    }
                });
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, httpRequestMethod, isSuccessExchangeToMain, httpBaseCallBack)) {
            return 0;
        }
        return xhRequestOkHttpProxy.request().getId();
    }

    /**
     * 以 Map 作为请求体发送请求
     */
    public static <T> int baseHttpMapRequest(String serverNameType, final HttpRequest.RequestMethod httpRequestMethod, int serviceClassID,
                                             String url, Map<String, Object> body, boolean isSuccessExchangeToMain, Map<String, Object> headers,
                                             final BaseRequestCallBack<T> httpBaseCallBack, final String cacheKey) {

        // Same flow with a Map body. Unlike the other paths, it never calls setRequestJsonParams,
        // and it returns the id to the caller, or 0 when intercepted. Failures are forwarded
        // unchanged.
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);
        if (serviceClassID != -1) {
            xhRequestOkHttpProxy.setClassId(serviceClassID);
        }

        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        xhRequestOkHttpProxy.setServerType(serverNameType)
                .setMethod(httpRequestMethod.name())
                .setUrl(url)
                .setBodyData(body)
                .setExchangeToMainThread(isSuccessExchangeToMain)
                .setHeaders(headers)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, result);
                        if (httpRequestMethod == HttpRequest.RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, result);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorNo, String strMsg) {
                        if (httpBaseCallBack != null) {
                            httpBaseCallBack.failedCallBack(errorNo, strMsg);
                        }

                    }
                });
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, httpRequestMethod, isSuccessExchangeToMain, httpBaseCallBack)) {
            return 0;
        }
        return xhRequestOkHttpProxy.request().getId();
    }
}
