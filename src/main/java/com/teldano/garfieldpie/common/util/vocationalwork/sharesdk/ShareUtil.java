/*
 * Shares content to social platforms through ShareSDK and reports the outcome. A single shared
 * instance takes each share request, stores the application context, text, URL, tracking type and
 * a platform code in its fields, builds that platform's ShareParams, registers itself as the
 * PlatformActionListener and starts the share. The SDK then calls onComplete, onError or onCancel,
 * which pass the result to an optional ShareActionListener, post an EventBus event tagged
 * "user_share_result", show a toast through a Handler and, on success, report the share to the
 * server. Because every share method overwrites the same fields, a callback reads whatever the
 * most recent share call stored.
 */
package com.teldano.garfieldpie.common.util.vocationalwork.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ToastUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class ShareUtil implements PlatformActionListener {

    /**
     * Eagerly created singleton, so every caller shares the fields below and the one registered
     * ShareActionListener.
     */
    private static ShareUtil instance = new ShareUtil();

    private static final int MESSAGE_TAG_SHARF_RESULT = 10001;

    /**
     * Each platform field holds the last Platform fetched for that target and is used straight
     * after it is assigned.
     */
    private static Platform platform_sina;
    private static Platform platform_wxFriend;
    private static Platform platform_wxFavourite;
    private static Platform platform_circle;
    private static Platform platform_qqFriend;
    private static Platform platform_qzone;
    private static Platform platform_shortMessage;
    /**
     * Recycled and cleared in each of the three callbacks when it is non-null.
     */
    private static Bitmap imageData;

    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, so toasts
     * requested from SDK callbacks are shown on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_TAG_SHARF_RESULT) {
                // Uses mContext, the application context stored by the latest share call.
                ToastUtils.ToastShow(mContext, (String)msg.obj);
            }
        }
    };

    private Context mContext;
    private ShareActionListener shareActionListener;
    /**
     * The caller's tracking string, separate from the int SHARE_TYPE_* constants; onComplete
     * treats "0" as an invitation.
     */
    private String share_type;
    /**
     * Platform code stored by each share method: "0" for QQ and QZone, "1" for Weibo, "2" for the
     * WeChat targets, "3" for SMS, matching convertShareSDKTypeToGPType.
     */
    private String share_platForm;
    private String share_text;

    public static ShareUtil getInstance() {
        return instance;
    }

    /**
     * These ints only select the branch in share(); SMS has no constant and is reached only
     * through share_ShortMessage.
     */
    public static final int SHARE_TYPE_SINAWEIBO = 0;
    public static final int SHARE_TYPE_WXFRIEND = 1;
    public static final int SHARE_TYPE_WXMOMENTS = 2;
    public static final int SHARE_TYPE_WXFAVORITE = 3;
    public static final int SHARE_TYPE_QQFRIEND = 4;
    public static final int SHARE_TYPE_QZONE = 5;

    /**
     * Mirrors PlatformActionListener so one outside caller can see the SDK results that this class
     * receives first.
     */
    public interface ShareActionListener {
        void onError(Platform platform, int action, Throwable t);

        void onComplete(Platform platform, int action, HashMap<String, Object> res);

        void onCancel(Platform platform, int action);
    }

    private String share_url;

    /**
     * Passes share_function on as the string tracking type; an unknown share_type matches no case
     * and nothing is shared.
     */
    public void share(Context mContext, int share_type, String share_function, String share_title, String share_text,
            String share_url, String share_headUrl) {
        switch (share_type) {
            case SHARE_TYPE_SINAWEIBO:
                share_SinaWeibo(mContext, share_function, share_title, share_text, share_url, share_headUrl);

                break;
            case SHARE_TYPE_WXFRIEND:
                share_WxFriend(mContext, share_function, share_title, share_text, share_url, share_headUrl);
                break;
            case SHARE_TYPE_WXMOMENTS:
                share_CircleFriend(mContext, share_function, share_title, share_text, share_url, share_headUrl);
                break;
            case SHARE_TYPE_WXFAVORITE:
                share_WxFavourite(mContext, share_function, share_title, share_text, share_url, share_headUrl);
                break;
            case SHARE_TYPE_QQFRIEND:
                share_QQFriend(mContext, share_function, share_title, share_text, share_url, share_headUrl);
                break;
            case SHARE_TYPE_QZONE:
                share_Qzone(mContext, share_function, share_title, share_text, share_url, share_headUrl);
                break;
            default:
                break;
        }
    }


    /**
     * 新浪微博
     */
    public void share_SinaWeibo(Context mContext, String share_type, String share_title, String share_text,
            String share_url, String share_headUrl) {
        // Stores the application context rather than the caller's context, so the long-lived
        // singleton does not keep an Activity.
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "1";
        platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        System.out.println("platform_sina.isValid()----" + platform_sina.isValid());

        // When the Weibo platform is already valid its stored account is removed before sharing.
        if (platform_sina.isValid()) {
            platform_sina.removeAccount();
        }
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(1);
        sp.setText(share_text + " " + addInviteCode(share_url));

        // Without a header image URL, the current user's avatar URL is used instead; every path
        // except SMS does the same.
        if (TextUtils.isEmpty(share_headUrl)) {
            sp.setImageUrl(getAppIconPath());
        } else {
            sp.setImageUrl(share_headUrl);
        }

        platform_sina.setPlatformActionListener(this);
        platform_sina.share(sp);

    }

    /**
     * 微信好友
     *
     * @param mContext
     * @param share_type 用于后台跟踪信息
     * @param share_text
     * @param share_url
     */
    public void share_WxFriend(Context mContext, String share_type, String share_title, String share_text,
            String share_url, String share_headUrl) {
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "2";
        platform_wxFriend = ShareSDK.getPlatform(mContext, Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(4);
        sp.setTitle(share_title);
        sp.setText(share_text);
        // WeChat friend and WeChat favorite build identical parameters; only the platform they are
        // sent to differs.
        sp.setUrl(addInviteCode(share_url));

        if (TextUtils.isEmpty(share_headUrl)) {
            sp.setImageUrl(getAppIconPath());
        } else {
            sp.setImageUrl(share_headUrl);
        }

        platform_wxFriend.setPlatformActionListener(this);
        platform_wxFriend.share(sp);

    }

    /**
     * 微信收藏
     */
    public void share_WxFavourite(Context mContext, String share_type, String share_title, String share_text,
            String share_url, String share_headUrl) {
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "2";

        // Uses the platform code "2", the same as the other WeChat targets.
        platform_wxFavourite = ShareSDK.getPlatform(mContext, WechatFavorite.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle(share_title);
        sp.setText(share_text);
        sp.setUrl(addInviteCode(share_url));
        if (TextUtils.isEmpty(share_headUrl)) {
            sp.setImageUrl(getAppIconPath());
        } else {
            sp.setImageUrl(share_headUrl);
        }
        platform_wxFavourite.setPlatformActionListener(this);
        platform_wxFavourite.share(sp);

    }

    /**
     * 朋友圈
     */
    public void share_CircleFriend(Context mContext, String share_type, String share_title, String share_text,
            String share_url, String share_headUrl) {
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "2";
        platform_circle = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(4);
        // Moments shows the title and text joined by a newline, e.g. title "A" and text "B" become
        // "A\nB".
        sp.setTitle(share_title + "\n" + share_text);
        sp.setText(share_text);
        // This value is always replaced by the if/else just below.
        sp.setImageUrl(share_headUrl);

        if (TextUtils.isEmpty(share_headUrl)) {
            sp.setImageUrl(getAppIconPath());
        } else {
            sp.setImageUrl(share_headUrl);
        }

        // The invite-code link is set after the image here, but the share is only started after
        // every field is in place.
        sp.setUrl(addInviteCode(share_url));
        platform_circle.setPlatformActionListener(this);
        platform_circle.share(sp);
    }

    /**
     * qq空间
     *
     * @param mContext
     * @param share_type 用于后台跟踪信息
     * @param share_text
     * @param share_url
     */

    public void share_Qzone(Context mContext, String share_type, String share_title, String share_text,
            String share_url, String share_headUrl) {
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "0";

        platform_qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(share_title);
        sp.setText(share_text);
        // QZone takes the link through setTitleUrl instead of setUrl.
        sp.setTitleUrl(addInviteCode(share_url));
        sp.setImageUrl(share_headUrl);
        if (TextUtils.isEmpty(share_headUrl)) {
            sp.setImageUrl(getAppIconPath());
        } else {
            sp.setImageUrl(share_headUrl);
        }
        // The site name and site URL are fixed and sent with every QZone share.
        sp.setSite("加菲派");
        sp.setSiteUrl("http://www.site.example/indexPC.html");

        platform_qzone.setPlatformActionListener(this);
        platform_qzone.share(sp);

    }

    /**
     * qq好友
     */
    public void share_QQFriend(Context mContext, String share_type, String share_title, String share_text,
            String share_url, String share_headUrl) {
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "0";

        platform_qqFriend = ShareSDK.getPlatform(mContext, QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(4);
        sp.setTitle(share_title);
        // QQ, like QZone, carries the link in the title URL.
        sp.setTitleUrl(addInviteCode(share_url));
        sp.setText(share_text);
        sp.setImageUrl(share_headUrl);
        if (TextUtils.isEmpty(share_headUrl)) {
            sp.setImageUrl(getAppIconPath());
        } else {
            sp.setImageUrl(share_headUrl);
        }
        platform_qqFriend.setPlatformActionListener(this);
        platform_qqFriend.share(sp);
    }

    /**
     * 短信
     *
     * @param mContext
     * @param share_type 用于后台跟踪信息
     * @param share_text
     * @param share_url
     */
    public void share_ShortMessage(Context mContext, String share_type, String share_title, String share_text,
            String share_url) {
        this.mContext = mContext.getApplicationContext();
        this.share_text = share_text;
        this.share_url = share_url;
        this.share_type = share_type;
        this.share_platForm = "3";

        platform_shortMessage = ShareSDK.getPlatform(mContext, ShortMessage.NAME);
        ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
        sp.setAddress("");
        // The SMS body is the text followed directly by the raw URL, with no separator and no
        // invite code.
        sp.setText(share_text + share_url);
        platform_shortMessage.setPlatformActionListener(this);
        platform_shortMessage.share(sp);
    }

    /**
     * 分享回调成功
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        // The outside listener is told first, before the EventBus event, toast and server report.
        if(shareActionListener != null){
            shareActionListener.onComplete(platform, action, arg2);
        }
        //分享成功，通过EventBus通知分享结果
        EventBusUser event = new EventBusUser();
        // Tag 1 marks success and onError posts 0; the tag string is the platform code derived
        // from the callback's platform name.
        event.setTagInt(1);
        event.setTagStr(convertShareSDKTypeToGPType(platform.getName()));
        EventBus.getDefault().post(event, "user_share_result");

        if (imageData != null) {
            imageData.recycle();
            imageData = null;
        }
        // Tracking type "0" counts as an invitation: it shows "邀请成功" except on SMS (platform "3"),
        // where no toast is shown; every other type shows "分享成功".
        if (share_type.equals("0")) {
            if (!"3".equals(share_platForm)) {
                showNotification("邀请成功");
            }
        } else {
            showNotification("分享成功");
        }

        // Reports the stored text joined with the raw URL, without the invite code, together with
        // the tracking type and platform code from the last share call.
        UserRequestUtils.insertUserShare(mContext, share_text + share_url, share_type, share_platForm, "user_share_task_details");
    }

    /**
     * 分享回调错误
     */
    public void onError(Platform platform, int action, Throwable t) {
        if(shareActionListener != null){
            shareActionListener.onError(platform, action, t);
        }
        EventBusUser event = new EventBusUser();
        event.setTagInt(0);
        event.setTagStr(convertShareSDKTypeToGPType(platform.getName()));
        EventBus.getDefault().post(event, "user_share_result");
        if (imageData != null) {
            imageData.recycle();
            imageData = null;
        }
        // Matches the error by its simple class name, so the platform exception classes are not
        // needed here.
        String expName = t.getClass().getSimpleName();
        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {
            // Looks up the string resource by name; a result of 0 or less means it was not found
            // and no toast is shown.
            int resId = com.mob.tools.utils.R.getStringRes(mContext, "wechat_client_inavailable");
            if (resId > 0) {
                showNotification(mContext.getString(resId));
            }
        } else if ("GooglePlusClientNotExistException".equals(expName)) {
            int resId = com.mob.tools.utils.R.getStringRes(mContext, "google_plus_client_inavailable");
            if (resId > 0) {
                showNotification(mContext.getString(resId));
            }
        } else if ("QQClientNotExistException".equals(expName)) {
            int resId = com.mob.tools.utils.R.getStringRes(mContext, "qq_client_inavailable");
            if (resId > 0) {
                showNotification(mContext.getString(resId));
            }
        } else if ("WhatsAppClientNotExistException".equals(expName)) {
            int resId = com.mob.tools.utils.R.getStringRes(mContext, "whatsapp_client_inavailable");
            if (resId > 0) {
                showNotification(mContext.getString(resId));
            }
        } else {
            // Any other error falls back to the generic "share_failed" message.
            int resId = com.mob.tools.utils.R.getStringRes(mContext, "share_failed");
            if (resId > 0) {
                showNotification(mContext.getString(resId));
            }
        }
    }

    /**
     * Goes through the Handler so the toast runs on the Handler's thread, whichever thread the SDK
     * callback arrived on.
     */
    private void showNotification(String text) {
        Message msg = new Message();
        msg.what = MESSAGE_TAG_SHARF_RESULT;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    /**
     * 当前用户头像的完整地址，用作分享的默认图片
     */
    private String getAppIconPath() {
        // Turns the user's stored head picture path into a full URL with CommonLogic.getFullUrl.
        return CommonLogic.getFullUrl(GarfieldPieApplication.getInstance().getHeadPic());
    }

    /**
     * 分享取消
     */
    public void onCancel(Platform platform, int i) {
        // Cancelling posts no EventBus event, shows no toast and sends no server report.
        if(shareActionListener != null){
            shareActionListener.onCancel(platform, i);
        }
        if (imageData != null) {
            imageData.recycle();
            imageData = null;
        }
    }

    /**
     * Maps a ShareSDK platform name to the same codes the share methods store; an unknown name,
     * including any platform not listed, returns null.
     */
    protected String convertShareSDKTypeToGPType(String platfromName) {
        String result = null;

        if (SinaWeibo.NAME.equals(platfromName)) {
            result = "1";
        } else if (QQ.NAME.equals(platfromName)
                || QZone.NAME.equals(platfromName) ) {
            result = "0";
        } else if (Wechat.NAME.equals(platfromName)
                || WechatFavorite.NAME.equals(platfromName)
                || WechatMoments.NAME.equals(platfromName)) {
            result = "2";
        } else if (ShortMessage.NAME.equals(platfromName)) {
            result = "3";
        }

        return result;
    }

    /**
     * Only one listener is kept, so setting a new one replaces the previous one.
     */
    public void setShareActionListener(ShareActionListener shareActionListener){
        this.shareActionListener = shareActionListener;
    }

    /**
     * After this, later callbacks reach only EventBus, the toast and the server report.
     */
    public void destoryShareActionListener(){
        if(shareActionListener != null){
            this.shareActionListener = null;
        }
    }

    private String addInviteCode(String share_url){
        String code = GarfieldPieApplication.getInstance().getInvitecode();
        if(!TextUtils.isEmpty(code)){
            share_url = share_url + "?inviteCode=" + code;
        }
        return share_url;
    }

}
