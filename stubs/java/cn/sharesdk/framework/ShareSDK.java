// Stand-in for the ShareSDK: hands out one Platform object per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * initSDK and stopSDK do nothing here, unlike ShareSDK, where they start and stop the SDK.
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** null for a name no platform has. */
    public static synchronized Platform getPlatform(String name) {
        if (!platforms.containsKey(name)) {
            platforms.put(name, SinaWeibo.NAME.equals(name) ? new SinaWeibo()
                    : Wechat.NAME.equals(name) ? new Wechat()
                    : WechatMoments.NAME.equals(name) ? new WechatMoments()
                    : WechatFavorite.NAME.equals(name) ? new WechatFavorite()
                    : QQ.NAME.equals(name) ? new QQ()
                    : QZone.NAME.equals(name) ? new QZone()
                    : ShortMessage.NAME.equals(name) ? new ShortMessage() : null);
        }
        return platforms.get(name);
    }
}
