/*
 * Stand-in for the maker's core SDK: one HTTP request through OkHttp, sent to the address the
 * micro-service list gives for the server type.
 */
package com.xh.xhcore.common.http.strategy.xh.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XHRequestOkHttpProxy {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final int id = NEXT_ID.incrementAndGet();
    private long timeout;
    private int classId;
    private String serverType;
    private String method;
    private String url;
    private Object bodyData;
    private boolean exchangeToMainThread;
    private Map<String, Object> headers;
    private String charset;
    private boolean isAsync = true;
    private XHRequestCallBack.HttpCallBack<String> callback;

    /**
     * 整个请求的超时，毫秒
     */
    public XHRequestOkHttpProxy setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public XHRequestOkHttpProxy setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    /**
     * 服务ID，从服务列表中取地址
     */
    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * 接在服务地址后的路径，可以带查询参数
     */
    public XHRequestOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * GET 时转成查询参数，其他方法作为 JSON body
     */
    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    public XHRequestOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHRequestOkHttpProxy setHeaders(Map<String, Object> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * JSON body 的字符集，null 不指定
     */
    public XHRequestOkHttpProxy setRequestJsonParams(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * false 时在调用线程上同步请求并直接回调
     */
    public XHRequestOkHttpProxy setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return this;
    }

    public XHRequestOkHttpProxy setCallback(XHRequestCallBack.HttpCallBack<String> callback) {
        this.callback = callback;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * 发出请求；异步时在 OkHttp 的线程池上执行
     */
    public XHRequestOkHttpProxy request() {
        if (isAsync) {
            CLIENT.dispatcher().executorService().execute(this::send);
        } else {
            send();
        }
        return this;
    }

    private void send() {
        String address = XHMicroServer.getInstance().getAddress(serverType);
        if (address == null) {
            answer(-1, "no address for " + serverType, null);
            return;
        }
        OkHttpClient client = CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(buildRequest(address)).execute()) {
            answer(response.code(), response.message(), response.body().string());
        } catch (IOException e) {
            answer(-1, String.valueOf(e.getMessage()), null);
        }
    }

    private Request buildRequest(String address) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(address + url).newBuilder();
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(method)) {
            addQuery(urlBuilder);
        } else {
            String type = charset == null ? "application/json" : "application/json; charset=" + charset;
            String json = bodyData == null ? "{}" : GSON.toJson(bodyData);
            builder.method(method, RequestBody.create(json, MediaType.get(type)));
        }
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue().toString());
                }
            }
        }
        return builder.url(urlBuilder.build()).build();
    }

    /**
     * Map 的每个非空值，或对象（Gson）的每个非空基本类型字段，作为查询参数；String 不加
     */
    private void addQuery(HttpUrl.Builder urlBuilder) {
        if (bodyData instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) bodyData).entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(String.valueOf(entry.getKey()), entry.getValue().toString());
                }
            }
        } else if (bodyData != null && !(bodyData instanceof String)) {
            JsonElement tree = GSON.toJsonTree(bodyData);
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> member : tree.getAsJsonObject().entrySet()) {
                    if (member.getValue().isJsonPrimitive()) {
                        urlBuilder.addQueryParameter(member.getKey(), member.getValue().getAsString());
                    }
                }
            }
        }
    }

    /**
     * 2xx 回调 success，否则保存 body 后回调 failed
     */
    private void answer(int code, String message, String body) {
        Runnable result = () -> {
            if (code >= 200 && code < 300) {
                callback.success(body);
            } else {
                callback.setBusinessErrorMsg(body);
                callback.failed(code, message);
            }
        };
        if (isAsync && exchangeToMainThread) {
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            result.run();
        }
    }
}
