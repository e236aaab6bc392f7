package com.dravovo.mdroid.tools;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The HTTP helper of the API classes, over xUtils. The callback gets the response body, or null
 * when the request failed.
 * <p>
 * With the Java system property {@code xalmanac.server} set (e.g. http://127.0.0.1:8123), every
 * request goes to that server instead, with the original host as the first path segment: see
 * {@link #url(String)}.
 */
public class RequestUtil {
    public static final String SERVER_PROPERTY = "xalmanac.server";

    /**
     * {@code http(s)://HOST[:PORT]/PATH?QUERY} becomes {@code ${xalmanac.server}/HOST/PATH?QUERY}
     * when the property is set; otherwise, and for other schemes, the URL is returned as it is.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        String rest;
        if (url.startsWith("http://")) {
            rest = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            rest = url.substring("https://".length());
        } else {
            return url;
        }
        int end = rest.length();
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        String hostPort = rest.substring(0, end);
        String tail = rest.substring(end);
        int colon = hostPort.indexOf(':');
        String host = colon >= 0 ? hostPort.substring(0, colon) : hostPort;
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + host + tail;
    }

    /**
     * POST.
     */
    public static void request(RequestParams params, ApiCallback callback) {
        params.setUri(url(params.getUri()));
        x.http().post(params, new StringCallback(callback));
    }

    /**
     * GET.
     */
    public static void requestGet(RequestParams params, ApiCallback callback) {
        params.setUri(url(params.getUri()));
        x.http().get(params, new StringCallback(callback));
    }

    /**
     * The value of key in a JSON object, as text (objects and arrays as JSON); "" when absent.
     */
    public static String getJsonString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static class StringCallback implements Callback.CommonCallback<String> {
        private final ApiCallback callback;

        StringCallback(ApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            callback.onComplete(result);
        }

        /**
         * A failed request reports null. An exception thrown by the callback itself
         * (isOnCallback) is only logged, so the callback is not called twice.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            L.e("request failed: " + ex);
            if (!isOnCallback) {
                callback.onComplete(null);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
