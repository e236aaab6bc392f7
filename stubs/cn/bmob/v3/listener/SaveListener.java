// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Callback run on the main thread; e is null on success.
 */
public abstract class SaveListener<T> {
    public abstract void done(T t, BmobException e);
}
