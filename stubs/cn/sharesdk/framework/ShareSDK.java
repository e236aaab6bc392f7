// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out the QQ, Sina
// Weibo and WeChat platforms, one instance each.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * @return the platform of that name, or null for an unknown name
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
