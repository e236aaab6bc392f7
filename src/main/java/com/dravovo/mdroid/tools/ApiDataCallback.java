package com.dravovo.mdroid.tools;

/**
 * Result of an API call: the parsed data, or an error code and message.
 */
public interface ApiDataCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
