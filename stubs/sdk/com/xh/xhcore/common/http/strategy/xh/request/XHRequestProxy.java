/*
 * Stand-in for the maker's core SDK: the factory of its request proxies.
 */
package com.xh.xhcore.common.http.strategy.xh.request;

public class XHRequestProxy {

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }
}
