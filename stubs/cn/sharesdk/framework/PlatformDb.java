// Stand-in for ShareSDK's stored account of a platform (cn.sharesdk.framework.PlatformDb).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId;
    private final String userName;
    private final String userIcon;
    private final String token;
    private final long expiresIn;

    PlatformDb(String userId, String userName, String userIcon, String token, long expiresIn) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    /**
     * @return seconds the token stays valid
     */
    public long getExpiresIn() {
        return expiresIn;
    }
}
