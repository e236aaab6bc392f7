package com.dravovo.mdroid.tools;

/**
 * Result of a login: an existing user logged in, a new user registered, or an error.
 */
public interface ApiLoginCallback<T> {
    void onLoginSuccess(T data);

    void onRegisterSuccess(T data);

    void onError(int code, String msg);
}
