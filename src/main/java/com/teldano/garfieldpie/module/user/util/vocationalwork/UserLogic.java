/*
 * Static helpers behind the user profile screens, kept in a class with no fields, so calls share
 * only the singletons they reach. Two overloads send a user id either to the own-profile activity
 * or to the friend-detail activity, and skip ids in a reserved numeric range. Several methods bind
 * Volley NetworkImageViews to URLs built by CommonLogic, and a click opens CommonLogic's
 * large-image viewer over a captured path list. Other methods build SweetSheet menus over a
 * RelativeLayout, write a welcome chat message from id "10000" into the local store, wrap
 * SharePrefrenceUtil, and choose a gender icon.
 */
package com.teldano.garfieldpie.module.user.util.vocationalwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.RecyclerViewDelegate;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.person.FriendInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.person.UserInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.util.SharePrefrenceUtil;

import java.util.ArrayList;

/**
 * reason：关于用户个人信息逻辑处理类<br>
 */
public class UserLogic {

    /**
     * <p>跳转显示用户信息页面。若为自己，传入该类，跳转用户信息详情页;若为好友，传入该类，跳转好友信息详情页</p>
     */
    public static void toShowUserInfoPage(Context context, String otherId, int HeadPicClickedPage) {

        // add monitor code.
        MonitorManager.getInstance().action(20005, HeadPicClickedPage, null);

        // A null context or an empty id makes the call a silent no-op. The monitor action above
        // has already been recorded by then.
        if (context != null && !TextUtils.isEmpty(otherId)) {

            // 10000、是官方小助手 GarfieldPieApp小助手，不需要进入详情页
            if (otherId.equals("10000")) {

                // This check runs before the self check, so "10000" never opens any page here,
                // even if it is the current user's own id.
                return;
            }

            // 自己
            Intent intent;
            // A match with the logged-in user's id opens the own-profile page, which receives no
            // extras.
            if (GarfieldPieApplication.getInstance().getUserId_2().equals(otherId)) {
                intent = new Intent(context, UserInfoDetailsActivity.class);

                // 好友
            } else {

                // The do/while(false) lets break leave the check early when the id is not numeric;
                // such ids still open the friend page. The range test is inclusive, so "10000" and
                // "20000" return, while "20001" and "abc" go on to FriendInfoDetailsActivity.
                do {

                    // 防止跳转到官方用户去
                    try {
                        int i = Integer.parseInt(otherId);
                        if (i >= 10000 && i <= 20000) {
                            return;
                        }

                    } catch (NumberFormatException e) {

                        Log.e(LogTag.SYS, "跳转好友页面失败。好友Id不能解析为数字.", e);
                        break;
                    }

                } while (false);

                intent = new Intent(context, FriendInfoDetailsActivity.class);
                intent.putExtra("otherId", otherId);
            }

            context.startActivity(intent);
        }
    }

    /**
     * <p>跳转显示用户信息页面。若为自己，传入该类，跳转用户信息详情页;若为好友，传入该类，跳转好友信息详情页</p>
     *
     * @param isShowChatActionBtn 是否显示发起聊天按钮
     * @param isShowAddFriendBtn  是否显示添加好友按钮
     */
    public static void toShowUserInfoPage(Context context, String otherId, boolean isShowChatActionBtn, boolean isShowAddFriendBtn) {

        // Unlike the overload above, no monitor event is recorded and "10000" gets no early
        // return. It opens the own page when it is the user's own id, and otherwise falls in the
        // reserved range and returns.
        if (context != null && !TextUtils.isEmpty(otherId)) {

            // 自己
            Intent intent;
            if (GarfieldPieApplication.getInstance().getUserId_2().equals(otherId)) {

                intent = new Intent(context, UserInfoDetailsActivity.class);

                // 好友
            } else {

                do {

                    // 防止跳转到官方用户去
                    try {
                        int i = Integer.parseInt(otherId);
                        if (i >= 10000 && i <= 20000) {
                            return;
                        }

                    } catch (NumberFormatException e) {

                        Log.e(LogTag.SYS, "跳转好友页面失败。好友Id不能解析为数字.", e);
                        break;
                    }

                } while (false);

                intent = new Intent(context, FriendInfoDetailsActivity.class);
                intent.putExtra("otherId", otherId);
                // The two flags reach only the friend page. They are dropped when the id is the
                // user's own.
                intent.putExtra("isShowChatActionBtn", isShowChatActionBtn);
                intent.putExtra("isShowAddFriendBtn", isShowAddFriendBtn);
            }

            context.startActivity(intent);
        }
    }

    /**
     * <p>设置用户信息相册的显示and点击响应</p>
     */

    public static void setAlbumDataAndView(final Context mContext, final Activity mActivity, LinearLayout mGallery, ArrayList<String> list) {

        // Clearing first stops repeated calls from appending duplicate thumbnails.
        mGallery.removeAllViews();

        // listPaths collects only the non-empty full URLs, so it can be shorter than list. Every
        // listener shares this one list, which is complete by the time any click can happen.
        final ArrayList<String> listPaths = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_horizontal_scrollview, mGallery, false);

            NetworkImageView networkimageview_include = (NetworkImageView) view.findViewById(R.id.networkimageview_include);

            ImageLoader mImageLoader = VolleyRequestUtil.getInstance(mActivity).getImageLoader();

            networkimageview_include.setErrorImageResId(R.mipmap.common_default_head);
            networkimageview_include.setDefaultImageResId(R.mipmap.common_default_head);
            // The thumbnail URL comes from getSizeImageUrl with 240. The viewer instead gets the
            // full URL collected below.
            networkimageview_include.setImageUrl(CommonLogic.getSizeImageUrl(list.get(i), 240), mImageLoader);

            if (!TextUtils.isEmpty(CommonLogic.getFullUrl(list.get(i)))) {
                listPaths.add(CommonLogic.getFullUrl(list.get(i)));
            }

            // A final copy of the position in listPaths is needed because the anonymous listener
            // can only capture final locals.
            final int clickIndex = Math.max(listPaths.size() - 1, 0);

            // Each listener captures its own clickIndex, so with three non-empty paths the third
            // thumbnail opens the viewer at 2. An item whose full URL is empty reuses the previous
            // index, or 0 if there is none yet.
            networkimageview_include.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    CommonLogic.showBigImgs(mActivity, listPaths, clickIndex);
                }
            });

            // Views are appended in list order, so the child position equals the list index.
            mGallery.addView(view);
        }
    }

    /**
     * <p>简单保存数据</p>
     */


    public static void saveObject(Context mContext, String key, Object object) {

        // Which value types are accepted and how they are stored is decided entirely by
        // SharePrefrenceUtil.
        SharePrefrenceUtil.put(mContext, key, object);
    }

    /**
     * <p>返回数据</p>
     */

    public static Object getObject(Context mContext, String key, Object defaultObject) {

        // Returns whatever SharePrefrenceUtil yields for key, with defaultObject passed through
        // unchanged.
        return SharePrefrenceUtil.get(mContext, key, defaultObject);
    }

    /**
     * <p>点击用户头像查看大图</p>
     */

    public static void setAndLookBigHeadImg(final Activity mActivity, CircleImageView circleImageView, String photoPath, int defaultImg) {

        ImageLoader mImageLoader = VolleyRequestUtil.getInstance(mActivity).getImageLoader();

        final ArrayList<String> listPaths = new ArrayList<>();

        // With a null or empty path the view is left untouched. No image, default or listener is
        // set, so any image and click listener bound earlier stay in place.
        if (photoPath != null && !TextUtils.isEmpty(photoPath)) {

            final String url = CommonLogic.getFullUrl(photoPath);

            circleImageView.setErrorImageResId(defaultImg);
            circleImageView.setDefaultImageResId(defaultImg);
            circleImageView.setImageUrl(url, mImageLoader);

            // The viewer gets a one-element list and always opens it at index 0.
            listPaths.add(url);

            circleImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    CommonLogic.showBigImgs(mActivity, listPaths, 0);

                }
            });
        }
    }

    /**
     * <p>设置相册的显示</p>
     */

    public static void setAlbumView(final Activity mActivity, NetworkImageView networkImageView, ArrayList<String> photoPaths,
                                    int defaultImg, final int clickIndex) {

        ImageLoader mImageLoader = VolleyRequestUtil.getInstance(mActivity).getImageLoader();

        // Default and error images are set before the null check, so they apply even when
        // photoPaths is null.
        networkImageView.setErrorImageResId(defaultImg);
        networkImageView.setDefaultImageResId(defaultImg);

        final ArrayList<String> listPaths = new ArrayList<>();

        // Raw paths are copied unchanged into listPaths. Only the one displayed is passed through
        // getFullUrl.
        if (photoPaths != null) {

            for (int i = 0; i < photoPaths.size(); i++) {

                listPaths.add(photoPaths.get(i));

                // Only the entry at clickIndex is shown and made clickable. If clickIndex lies
                // outside 0..size-1, no URL or listener is set. The listener is attached mid-loop,
                // but listPaths has every path by click time.
                if (i == clickIndex) {

                    networkImageView.setImageUrl(CommonLogic.getFullUrl(photoPaths.get(i)), mImageLoader);

                    networkImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            CommonLogic.showBigImgs(mActivity, listPaths, clickIndex);
                        }
                    });
                }
            }
        }
    }

    /**
     * <p>设置SweetSheet ，显示图片</p>
     */

    public static SweetSheet setSweetSheet(RelativeLayout rl_nearbyParent, int[] imgRes, String[] titleStr) {

        // imgRes needs at least titleStr.length entries, or an ArrayIndexOutOfBoundsException is
        // thrown. Any extra icons are ignored.
        ArrayList<MenuEntity> list = new ArrayList<>();

        for (int i = 0; i < titleStr.length; i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.iconId = imgRes[i];
            menuEntity.title = titleStr[i];
            list.add(menuEntity);
        }

		/*
		 * SweetSheet 控件,依附在一个父布局,设置DimEffect背景
		 */

        SweetSheet mSweetSheet_menu = new SweetSheet(rl_nearbyParent);

        // Menu items keep the order of titleStr.
        mSweetSheet_menu.setMenuList(list);

        // RecyclerViewDelegate(true) and DimEffect(4) are the same in all four overloads. Only the
        // icons and the content height differ.
        mSweetSheet_menu.setDelegate(new RecyclerViewDelegate(true));

        mSweetSheet_menu.setBackgroundEffect(new DimEffect(4));

        return mSweetSheet_menu;
    }

    /**
     * <p>设置SweetSheet ，不显示图片</p>
     */

    public static SweetSheet setSweetSheet(RelativeLayout rl_nearbyParent, String[] titleStr) {

        // Entries here get only a title, so iconId keeps MenuEntity's default.
        ArrayList<MenuEntity> list = new ArrayList<>();

        for (int i = 0; i < titleStr.length; i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.title = titleStr[i];
            list.add(menuEntity);
        }

		/*
		 * SweetSheet 控件,依附在一个父布局,设置DimEffect背景
		 */

        SweetSheet mSweetSheet_menu = new SweetSheet(rl_nearbyParent);

        mSweetSheet_menu.setMenuList(list);

        mSweetSheet_menu.setDelegate(new RecyclerViewDelegate(true));

        mSweetSheet_menu.setBackgroundEffect(new DimEffect(4));

        return mSweetSheet_menu;
    }

    /**
     * <p>设置SweetSheet ，显示图片</p>
     */

    public static SweetSheet setSweetSheet(RelativeLayout rl_nearbyParent, int[] imgRes, String[] titleStr, int height) {

        ArrayList<MenuEntity> list = new ArrayList<>();

        for (int i = 0; i < titleStr.length; i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.iconId = imgRes[i];
            menuEntity.title = titleStr[i];
            list.add(menuEntity);
        }

		/*
		 * SweetSheet 控件,依附在一个父布局,设置DimEffect背景
		 */

        SweetSheet mSweetSheet_menu = new SweetSheet(rl_nearbyParent);

        mSweetSheet_menu.setMenuList(list);

        RecyclerViewDelegate delegate = new RecyclerViewDelegate(true);

        // height is set on the delegate before the delegate is handed to the sheet. The overloads
        // without a height leave the delegate's own default.
        delegate.setContentHeight(height);

        mSweetSheet_menu.setDelegate(delegate);

        mSweetSheet_menu.setBackgroundEffect(new DimEffect(4));

        return mSweetSheet_menu;
    }

    /**
     * <p>设置SweetSheet ，不显示图片</p>
     */

    public static SweetSheet setSweetSheet(RelativeLayout rl_nearbyParent, String[] titleStr, int height) {

        ArrayList<MenuEntity> list = new ArrayList<>();

        // Same as the no-icon overload above; only the content height set below differs.
        for (int i = 0; i < titleStr.length; i++) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.title = titleStr[i];
            list.add(menuEntity);
        }

		/*
		 * SweetSheet 控件,依附在一个父布局,设置DimEffect背景
		 */

        SweetSheet mSweetSheet_menu = new SweetSheet(rl_nearbyParent);

        mSweetSheet_menu.setMenuList(list);

        RecyclerViewDelegate delegate = new RecyclerViewDelegate(true);

        delegate.setContentHeight(height);

        mSweetSheet_menu.setDelegate(delegate);

        mSweetSheet_menu.setBackgroundEffect(new DimEffect(4));

        return mSweetSheet_menu;
    }

    /**
     * <p>用户注册，加菲派<br>
     * 插入注册欢迎信息
     */

    public static void insertRegisterWelcome(UserInfo userInfo) {

        // The sender is "10000", and the new user's id fills both following arguments. The
        // greeting text is fixed.
        AbstractMessage message = new TextMessage("10000", userInfo.getUserid(), userInfo.getUserid(), "嗨！欢迎注册加菲派APP－全球最有趣的任务社交平台！初来乍到，先看看加菲派管家，了解一下加菲派APP吧：http://shortlink.example/welcome");

        // The message's status is set to ARRIVED before it is stored, so the stored record carries
        // that state.
        message.setStatus(MsgEnum.MSG_STATE.ARRIVED);

        FriendInfo friendInfo = new FriendInfo();

        friendInfo.setUserId(userInfo.getUserid());

        friendInfo.setNickName("加菲派官方客服");

        // The friend id "10000" matches the sender above, so the record is filed under that
        // contact. toShowUserInfoPage opens no profile page for this id.
        friendInfo.setFriendId("10000");

        // 插入“管家”消息记录
        XmppChatManager.getInstance().insertOrUpdateMessageInDB(message, friendInfo, false);
    }

    /**
     * 男性、女性
     */

    public static void setGender(View view, int gender) {

        // Only 0 and 1 are handled. Any other value leaves the view's background as it was.
        if (gender == 0) {

            view.setBackgroundResource(R.mipmap.common_male);

        } else if (1 == gender) {


            view.setBackgroundResource(R.mipmap.common_female);

        }
    }
}
