/*
 * Stand-in for the maker's core SDK: the micro-service list, read from the server whose base
 * address the system property xh.server gives.
 */
package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XHMicroServer {

    private static final String TAG = "XHMicroServer";
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * serviceId -> 地址
     */
    private final Map<String, String> addresses = new ConcurrentHashMap<>();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /**
     * 在子线程拉取服务列表，结果在主线程回调：成功给原始应答，失败给 code 和信息
     */
    public void getMicroServiceIPList(final XHRequestCallBack.HttpCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Response response = fetch()) {
                String body = response.body().string();
                int code = response.code();
                String message = response.message();
                if (response.isSuccessful()) {
                    keep(body);
                    main.post(() -> callBack.success(body));
                } else {
                    callBack.setBusinessErrorMsg(body);
                    main.post(() -> callBack.failed(code, message));
                }
            } catch (Exception e) {
                main.post(() -> callBack.failed(-1, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /**
     * 取服务地址；还没有列表时先同步拉取一次。没有时返回 null
     */
    public String getAddress(String serviceId) {
        if (addresses.isEmpty()) {
            try (Response response = fetch()) {
                if (response.isSuccessful()) {
                    keep(response.body().string());
                }
            } catch (Exception e) {
                Log.d(TAG, "getAddress: " + e);
            }
        }
        return addresses.get(serviceId);
    }

    private Response fetch() throws IOException {
        String server = System.getProperty("xh.server");
        if (server == null) {
            throw new IOException("xh.server is not set");
        }
        return client.newCall(new Request.Builder().url(server + "/api/v1/micro-services").build()).execute();
    }

    private void keep(String body) {
        for (Service service : new Gson().fromJson(body, Service[].class)) {
            addresses.put(service.serviceId, service.address);
        }
    }

    private static class Service {
        String serviceId;
        String address;
    }
}
