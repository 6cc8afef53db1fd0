// Stand-in for the ShareSDK: a share or sign-in platform.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * There is no platform service here: a share completes, and showUser signs in the user given by
 * system properties (sharesdk.user.id, .name, .icon, .gender; defaults below), each answered
 * through the listener on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public void removeAccount() {
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
        db.userGender = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * share ignores its params and always succeeds, unlike ShareSDK, which sends the content and
     * can report an error or a cancel.
     */
    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    public void showUser(String account) {
        db.userId = System.getProperty("sharesdk.user.id", "stand-in-user");
        db.userName = System.getProperty("sharesdk.user.name", "Stand-in User");
        db.userIcon = System.getProperty("sharesdk.user.icon", "");
        db.userGender = System.getProperty("sharesdk.user.gender", "m");
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("unionid", db.userId);
        complete(ACTION_USER_INFOR, res);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /**
     * These setters keep nothing, unlike ShareSDK, whose ShareParams stores each value for the
     * share.
     */
    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setAddress(String address) {
        }
    }
}
