// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform). Nothing leaves the device:
// authorize/showUser give a fixed local account of this platform, share reports done. The
// listener is called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** Token lifetime of the local account, in seconds. */
    private static final long EXPIRES_IN = 7200L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db != null;
    }

    public void removeAccount(boolean removeCookie) {
        db = null;
    }

    public void authorize() {
        login(ACTION_AUTHORIZING);
    }

    /**
     * Authorizes if needed and reports the user info of the account.
     */
    public void showUser(String account) {
        login(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            }
        });
    }

    private void login(int action) {
        db = new PlatformDb("local-" + name, name + "用户", "", "local-token-" + name, EXPIRES_IN);
        mainHandler.post(() -> {
            if (listener != null) {
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", db.getUserId());
                res.put("nickname", db.getUserName());
                listener.onComplete(this, action, res);
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String text;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
