package com.dravovo.mdroid.tools;

/**
 * Raw HTTP result of RequestUtil: the response body, or null when the request failed.
 */
public interface ApiCallback<T> {
    void onComplete(String result);
}
