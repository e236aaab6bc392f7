// Stand-in for the Bmob SDK (local storage on this device), not the real cloud service.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.List;

/**
 * A user: a row of table _User. Sign-up and logins make the user the current one, which is kept
 * in filesDir/bmob/current_user across restarts until logOut. Like the service, a new user whose
 * numeric userId column is empty gets the next free number.
 */
public class BmobUser extends BmobObject {
    private static final long serialVersionUID = 1L;
    private String username;
    private String password;
    private String mobilePhoneNumber;
    private Boolean mobilePhoneNumberVerified;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    /**
     * Registers this user (202 when the username is taken) and logs it in; the listener gets the
     * stored user.
     */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        BmobException e;
        T user = null;
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            e = new BmobException(-1, "用户名或密码为空");
        } else {
            e = insertRow();
        }
        if (e == null) {
            BmobStore.setCurrentUserId(getObjectId());
            user = (T) getCurrentUser(getClass());
        }
        final BmobException err = e;
        final T result = user;
        BmobStore.post(() -> listener.done(result, err));
    }

    /**
     * Logs in with username or mobile number and password (101 when they do not match).
     */
    public static <T> void loginByAccount(String account, String password, final LogInListener<T> listener) {
        final Class<T> cls = BmobStore.typeOf(listener, BmobUser.class);
        BmobException e = null;
        T user = null;
        try {
            JsonObject found = null;
            for (JsonObject row : BmobStore.read(BmobStore.USER_TABLE)) {
                if ((same(row, "username", account) || same(row, "mobilePhoneNumber", account))
                        && same(row, "password", password)) {
                    found = row;
                    break;
                }
            }
            if (found == null) {
                e = new BmobException(101, "username or password incorrect.");
            } else {
                BmobStore.setCurrentUserId(found.get("objectId").getAsString());
                user = BmobStore.toObject(found, cls);
            }
        } catch (BmobException ex) {
            e = ex;
        }
        final BmobException err = e;
        final T result = user;
        BmobStore.post(() -> listener.done(result, err));
    }

    /**
     * Logs in with a third-party account, creating its user on first use; the listener gets the
     * user as JSON.
     */
    public static void loginWithAuthData(BmobThirdUserAuth authInfo, final LogInListener<JSONObject> listener) {
        BmobException e = null;
        JSONObject json = null;
        synchronized (BmobStore.class) {
            try {
                List<JsonObject> rows = BmobStore.read(BmobStore.USER_TABLE);
                JsonObject found = null;
                for (JsonObject row : rows) {
                    JsonElement auth = row.get("authData");
                    if (auth != null && auth.isJsonObject() && auth.getAsJsonObject().has(authInfo.snsType)
                            && same(auth.getAsJsonObject().getAsJsonObject(authInfo.snsType), "openid", authInfo.userId)) {
                        found = row;
                        break;
                    }
                }
                if (found == null) {
                    String now = BmobStore.now();
                    found = new JsonObject();
                    found.addProperty("objectId", BmobStore.newObjectId());
                    found.addProperty("username", BmobStore.newObjectId() + BmobStore.newObjectId());
                    found.addProperty("createdAt", now);
                    found.addProperty("updatedAt", now);
                    found.addProperty("userId", nextUserId(rows));
                    rows.add(found);
                }
                JsonObject auth = new JsonObject();
                JsonObject sns = new JsonObject();
                sns.addProperty("access_token", authInfo.accessToken);
                sns.addProperty("expires_in", authInfo.expiresIn);
                sns.addProperty("openid", authInfo.userId);
                auth.add(authInfo.snsType, sns);
                found.add("authData", auth);
                BmobStore.write(BmobStore.USER_TABLE, rows);
                BmobStore.setCurrentUserId(found.get("objectId").getAsString());
                JsonObject shown = found.deepCopy();
                shown.remove("password");
                json = new JSONObject(shown.toString());
            } catch (BmobException ex) {
                e = ex;
            } catch (Exception ex) {
                e = new BmobException(-1, ex.getMessage());
            }
        }
        final BmobException err = e;
        final JSONObject result = json;
        BmobStore.post(() -> listener.done(result, err));
    }

    /**
     * The logged-in user as stored now, or null.
     */
    public static <T> T getCurrentUser(Class<T> cls) {
        // Unlike the Bmob SDK, which returns the user it cached on the device at login without
        // asking the server, this stub looks the id up in the stored _User table on every call. It
        // therefore reflects later writes to the row, and gives null when the row is gone or the
        // table cannot be read.
        String id = BmobStore.currentUserId();
        if (id == null) {
            return null;
        }
        try {
            JsonObject row = BmobStore.find(BmobStore.read(BmobStore.USER_TABLE), id);
            return row == null ? null : BmobStore.toObject(row, cls);
        } catch (BmobException e) {
            return null;
        }
    }

    /**
     * Reads the logged-in user from the table.
     */
    public static <T> void fetchUserInfo(final FetchUserInfoListener<T> listener) {
        // The SDK requests the user from the server and refreshes its cache; this stub only
        // repeats getCurrentUser, and reports 101 when nobody is logged in.
        final Class<T> cls = BmobStore.typeOf(listener, BmobUser.class);
        final T user = getCurrentUser(cls);
        final BmobException e = user == null ? notLoggedIn() : null;
        BmobStore.post(() -> listener.done(user, e));
    }

    /**
     * The logged-in user's row as a JSON string (without the password).
     */
    public static void fetchUserJsonInfo(final FetchUserInfoListener<String> listener) {
        JsonObject user = getCurrentUser(JsonObject.class);
        final String json = user == null ? null : user.toString();
        final BmobException e = user == null ? notLoggedIn() : null;
        BmobStore.post(() -> listener.done(json, e));
    }

    /**
     * Changes the logged-in user's password (210 when the old one does not match).
     */
    public static void updateCurrentUserPassword(String oldPwd, String newPwd, final UpdateListener listener) {
        BmobException e = null;
        synchronized (BmobStore.class) {
            try {
                List<JsonObject> rows = BmobStore.read(BmobStore.USER_TABLE);
                JsonObject row = BmobStore.find(rows, BmobStore.currentUserId());
                if (row == null) {
                    e = notLoggedIn();
                } else if (!same(row, "password", oldPwd)) {
                    e = new BmobException(210, "old password incorrect.");
                } else {
                    row.addProperty("password", newPwd);
                    row.addProperty("updatedAt", BmobStore.now());
                    BmobStore.write(BmobStore.USER_TABLE, rows);
                }
            } catch (BmobException ex) {
                e = ex;
            }
        }
        final BmobException err = e;
        BmobStore.post(() -> listener.done(err));
    }

    /**
     * Forgets the logged-in user.
     */
    public static void logOut() {
        BmobStore.setCurrentUserId(null);
    }

    @Override
    BmobException checkRow(List<JsonObject> rows, JsonObject row, JsonObject old) {
        for (JsonObject other : rows) {
            if (other == old) {
                continue;
            }
            if (same(other, "username", text(row, "username"))) {
                return new BmobException(202, "username '" + text(row, "username") + "' already taken.");
            }
            if (same(other, "mobilePhoneNumber", text(row, "mobilePhoneNumber"))) {
                return new BmobException(209, "mobilePhoneNumber already taken.");
            }
        }
        JsonElement userId = row.get("userId");
        if (old == null && (userId == null || !userId.isJsonPrimitive()
                || userId.getAsJsonPrimitive().isNumber() && userId.getAsDouble() <= 0)) {
            row.addProperty("userId", nextUserId(rows));
        }
        return null;
    }

    private static int nextUserId(List<JsonObject> rows) {
        int max = 0;
        for (JsonObject row : rows) {
            JsonElement id = row.get("userId");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    private static String text(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static boolean same(JsonObject row, String key, String value) {
        return value != null && value.equals(text(row, key));
    }

    private static BmobException notLoggedIn() {
        return new BmobException(101, "用户未登录");
    }

    /**
     * A third-party login: platform ("qq", "weibo", "weixin"), token, expiry and the platform's
     * user id.
     */
    public static class BmobThirdUserAuth {
        private final String snsType;
        private final String accessToken;
        private final String expiresIn;
        private final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }
}
