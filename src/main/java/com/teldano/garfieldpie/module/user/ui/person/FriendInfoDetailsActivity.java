/*
 * Shows another user's profile and lets the viewer act on it: add, chat, delete, blacklist,
 * remark, recommend or report. onCreate reads the viewed id and sends a profile query. The
 * response comes back through an EventBus subscriber, which parses it into userInfo and fills the
 * views in setData. Click handlers and the "more" sheet fire further requests, and each result
 * comes back to its own tagged subscriber. Blacklist changes also update the local BlackListDAO
 * and send a command message through XmppChatManager on a worker thread. Remark edits and
 * recommendations round-trip through startActivityForResult and onActivityResult.
 */
package com.teldano.garfieldpie.module.user.ui.person;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.common.widget.tagview.TagCloudView;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.ui.ContactlistActivity;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.show.ui.ShowPersonCenterActivity;
import com.teldano.garfieldpie.module.task.ui.TaskReportActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 查询用户（好友）信息详情的界面
 */
public class FriendInfoDetailsActivity extends BaseActivity {
    /**
     * Stays null until the "friend_request" response is parsed, and a failed parse sets it back to
     * null. Click branches that check it treat null as "not loaded yet". It is replaced whenever
     * the profile is queried again, for example after a friend is deleted.
     */
    private UserInfo userInfo;
    /**
     * Id of the viewed user, taken from the "otherId" intent extra. It is kept so the profile can
     * be queried again after a successful friend deletion.
     */
    private String otherId;
    /**
     * Rebuilt on each latest-news click to carry the loaded userInfo.
     */
    private Bundle extras;
    /**
     * Only changes when the caller passes the "isShowChatActionBtn" extra, which setData reads
     * after it has chosen buttons from the friendship state.
     */
    private boolean isShowChatActionBtn = false;//是否显示发送消息按钮
    /**
     * Defaults to true and can be overridden by the "isShowAddFriendBtn" extra in setData.
     * setSweetSheet also reads it to decide whether the stranger menu offers "添加好友".
     */
    private boolean isShowAddFriendBtn = true;//是否显示添加好友按钮
    /**
     * Used by the worker thread in sendChatMessageNotShowOnViewOrDB to send blacklist command
     * messages.
     */
    private XmppChatManager chatManager = XmppChatManager.getInstance();//聊天管理单例
    /**
     * Shared recipient record. setSweetSheet refills it from userInfo each time the menu opens,
     * and command messages pass it to the chat manager. The blacklist commands are only reachable
     * from that menu, so it is filled before they are sent.
     */
    private FriendInfo friendInfo = new FriendInfo();
    /**
     * Looked up by the "BlackListDaoImpl" key in the application's DAO map. It is read by the
     * friend menu and written by the two blacklist subscribers.
     */
    private BlackListDAO blackListDAO;

    // 个人基本信息的控件
    private CircleImageView personHeadImg;                //头像
    private TextView nickNameText;                        //用户昵称
    private TextView garfieldaccountText;                //加菲宝账号id
    private ImageView sexImg;                            //性别
    private TextView signatureText;                        //签名
    private TextView publisher_vip;                    //发布人
    private TextView receiver_vip;                        //接收人
    private ImageView isCredauthImg;//认证图片
    private ImageView levelImg;    //等级图标

    private Button add_btn;//添加好友按钮,不一定显示
    private Button chat_btn;//发送消息按钮,不一定显示
    private TagCloudView tagView;
    private TextView remarksTv;

    /**
     * Holds the comma-split pieces of the album URL string from the last setData call.
     */
    private String[] photoAlbum;
    private RelativeLayout other_latest_news_rl,
            other_remarks_rl,//最新动态,备注
            other_level_rel,//我的等级布局
            other_show_rel,//个人秀容器
            friendinfo_details_rll;//更多菜单的位置
    private LinearLayout mGalleryLinearLayout, //图集的显示区域
            mGallery;//图集的显示区域View

    /**
     * Divider that setData shows together with the gallery area.
     */
    private View line_below_friend_gallery_horizontalScrollView;
    /**
     * 请求推荐人到好友页面
     */
    private static final int RECOMMOND_TO_FRIEND = 1001;
    /**
     * 请求修改备注页面
     */
    private static final int REQUEST_FEVISE_FRIEND_REMARK_ACTIVITY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before initView looks them up, so the content view is set first.
        // Listeners are only attached after the lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        initView();
        blackListDAO = (BlackListDAO) application.dababases.get("BlackListDaoImpl");
        // Assumes the intent always has extras; setData reads the same extras again later for the
        // button overrides.
        otherId = getIntent().getExtras().getString("otherId");

        // Asynchronous request; the "friend_request" tag routes its response to
        // EventBusHttpRequest, which fills the screen.
        UserRequestUtils.queryUserInfo(mContext,application.getUserId_2(), otherId,"1", "friend_request");

        setListener();
    }

    @Override
    public void initView() {
        // Back arrow on the left and the "more" text on the right; onClick handles their ids
        // img_left and txt_right.
        initHeaderView(R.mipmap.common_default_backleft_grey, 0,
                R.string.person_details, 0, 0, R.string.more);
        // Overrides the header title colour to grey after the header has been built.
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));
        initPersonBarView();
        signatureText = (TextView) this.findViewById(R.id.other_signature_tv);
        levelImg = (ImageView) this.findViewById(R.id.other_level_iv);
        add_btn = (Button) this.findViewById(R.id.add_friend_btn);
        chat_btn = (Button) this.findViewById(R.id.chat_btn);
        tagView = (TagCloudView) this.findViewById(R.id.other_tags);

        other_latest_news_rl = (RelativeLayout) this.findViewById(R.id.other_latest_news_rl);//最新动态
        other_remarks_rl = (RelativeLayout) this.findViewById(R.id.other_remarks_rl);//备注
        other_level_rel = (RelativeLayout) this.findViewById(R.id.other_level_rel);//我的等级
        friendinfo_details_rll = (RelativeLayout) findViewById(R.id.friendInfo_details_rll);

        other_show_rel = (RelativeLayout) findViewById(R.id.other_show_rel);//个人秀容器
        mGalleryLinearLayout = (LinearLayout) findViewById(R.id.gallery_friendInfo_details);
        // The gallery child is looked up inside its own include so that the id resolves within
        // that container.
        mGallery = (LinearLayout) mGalleryLinearLayout.findViewById(R.id.gallery_include);
        line_below_friend_gallery_horizontalScrollView = findViewById(R.id.line_below_friend_gallery_horizontalScrollView);

        remarksTv = (TextView) this.findViewById(R.id.other_remarks_tv);//备注
    }

    @Override
    public void setListener() {
        // The badge views publisher_vip and receiver_vip are not registered here; setMaster
        // registers them, and only when it shows them.
        add_btn.setOnClickListener(this);
        chat_btn.setOnClickListener(this);

        other_latest_news_rl.setOnClickListener(this);//最新动态
        other_level_rel.setOnClickListener(this);//我的等级
        chat_btn.setOnClickListener(this);
        other_remarks_rl.setOnClickListener(this);//备注
        other_show_rel.setOnClickListener(this);//个人秀
    }

    /**
     * 初始化个人信息的那条bar
     */
    private void initPersonBarView() {
        // The person bar is an included layout, so its children are found through it rather than
        // through the activity.
        View view = this.findViewById(R.id.personBar);
        personHeadImg = (CircleImageView) view.findViewById(R.id.img_userHead);
        nickNameText = (TextView) view.findViewById(R.id.tv_userName);
        garfieldaccountText = (TextView) view.findViewById(R.id.tv_accountId);
        sexImg = (ImageView) view.findViewById(R.id.user_sex_iv);

        isCredauthImg = (ImageView) view.findViewById(R.id.img_isAudit);
        receiver_vip = (TextView) view.findViewById(R.id.receiver_vip);
        publisher_vip = (TextView) view.findViewById(R.id.publisher_vip);
    }

    /**
     * Called each time a profile response is parsed, including after a friend deletion. A field
     * that is null leaves the view's earlier text in place. The visibility rules at the end run
     * last so that caller extras win.
     */
    private void setData(UserInfo userInfo) {
        if (userInfo.getNickname() != null) {
            nickNameText.setText(userInfo.getNickname());
        }

        // The gender value is used as a drawable level, so the icon is picked by the level-list in
        // the image resource.
        sexImg.setImageLevel(userInfo.getGender());

        if (userInfo.getUserid() != null) {
            garfieldaccountText.setText(getResources().getString(R.string.garfield_account) + userInfo.getUserid());
        }

        if (userInfo.getSignature() != null) {
            signatureText.setText(userInfo.getSignature());
        }

        // Badge rule: a user id of exactly 5 characters shows the badges only when it lies
        // numerically in 20000..20050, and any other length shows them. For example "20010" shows
        // them, "30000" hides them, and "123456" shows them.
        if (userInfo.getUserid() != null && userInfo.getUserid().trim().length() == 5) {
            if (Float.valueOf(userInfo.getUserid()) >= 20000 && Float.valueOf(userInfo.getUserid()) <= 20050) {
                setMaster(userInfo);
            } else {
                publisher_vip.setVisibility(View.GONE);
                receiver_vip.setVisibility(View.GONE);
            }
        } else {
            setMaster(userInfo);
        }

        // Loads the head image with the default head as placeholder; UserLogic handles opening the
        // large view.
        UserLogic.setAndLookBigHeadImg(mActivity, personHeadImg,userInfo.getHeadPic(),R.mipmap.common_default_head);

        if (userInfo.getCreditValue() != null) {
            // Maps the credit value string to a level index, which selects the level icon through
            // its drawable level.
            int level = CreditValueLevel.judgeLevel(userInfo.getCreditValue());
            levelImg.setImageLevel(level);//传入相应的等级
        }

        if (userInfo.getIscredauth() != null && !TextUtils.isEmpty(userInfo.getIscredauth())) {
            // Only "3" makes the verified badge visible; no branch hides it again.
            if ("3".equals(userInfo.getIscredauth())) {
                isCredauthImg.setVisibility(View.VISIBLE);
            }
        }

        // Labels are comma-separated, and empty pieces are dropped, so "a,,b" yields [a, b].
        // clearViews runs before setTags so a refreshed profile replaces the tags instead of
        // adding to them.
        if (userInfo.getUserlabel() != null && !TextUtils.isEmpty(userInfo.getUserlabel())) {
            ArrayList<String> tagslist = new ArrayList<String>();
            String[] tags = userInfo.getUserlabel().split(",");

            for (int i = 0; i < tags.length; i++) {
                if (!TextUtils.isEmpty(tags[i])) {
                    tagslist.add(tags[i]);
                }
            }
            tagView.clearViews();
            tagView.setTags(tagslist);
        }

        // The gallery and its divider are made visible only when an album string exists; nothing
        // here hides them again.
        if (userInfo.getPhotoAlbumurl() != null && !TextUtils.isEmpty(userInfo.getPhotoAlbumurl())) {
            mGalleryLinearLayout.setVisibility(View.VISIBLE);
            line_below_friend_gallery_horizontalScrollView.setVisibility(View.VISIBLE);

            // Unlike the tags, empty inner pieces are kept here. String.split drops only trailing
            // empties, so "u1,,u2" gives three entries.
            photoAlbum = userInfo.getPhotoAlbumurl().split(",");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < photoAlbum.length; i++) {
                list.add(photoAlbum[i]);
            }
            /**
             * 生成图集的显示界面
             */
            UserLogic.setAlbumDataAndView(mContext, mActivity,mGallery,list);
        }

        // An isFriend value of "0" means already friends: the remark row and chat button are shown
        // and the add button is hidden. Any other value, null included, gives the reverse.
        if ("0".equals(userInfo.getIsFriend())) {
            other_remarks_rl.setVisibility(View.VISIBLE);

            if (userInfo.getRemark() != null) {
                remarksTv.setText(userInfo.getRemark());
            }
            add_btn.setVisibility(View.GONE);
            chat_btn.setVisibility(View.VISIBLE);
        } else {
            other_remarks_rl.setVisibility(View.GONE);
            chat_btn.setVisibility(View.GONE);
            add_btn.setVisibility(View.VISIBLE);
        }

        // Runs after the friendship-based choice, so the caller's extra forces the chat button
        // shown or hidden whatever the friend state.
        if (getIntent().getExtras().containsKey("isShowChatActionBtn")) {
            isShowChatActionBtn = getIntent().getExtras().getBoolean("isShowChatActionBtn");

            if (isShowChatActionBtn) {
                chat_btn.setVisibility(View.VISIBLE);
            } else {
                chat_btn.setVisibility(View.GONE);
            }
        }

        if (getIntent().getExtras().containsKey("isShowAddFriendBtn")) {
            isShowAddFriendBtn = getIntent().getExtras().getBoolean("isShowAddFriendBtn");

            if (isShowAddFriendBtn) {
                add_btn.setVisibility(View.VISIBLE);
            } else {
                add_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows both talent badges and makes them clickable. Each badge gets a lit icon and colour
     * when its flag is "1" and a grey one otherwise. setBounds is required because
     * setCompoundDrawables draws using the drawable's existing bounds.
     */
    public void setMaster(UserInfo userInfo) {
        Drawable drawable;
        publisher_vip.setVisibility(View.VISIBLE);
        receiver_vip.setVisibility(View.VISIBLE);
        publisher_vip.setOnClickListener(this);
        receiver_vip.setOnClickListener(this);

        if ("1".equals(userInfo.getIsPubTalent())) {
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.publishervip_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            publisher_vip.setCompoundDrawables(null, drawable, null, null);
            publisher_vip.setTextColor(Color.rgb(46, 204, 113));
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.publishervip_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            publisher_vip.setCompoundDrawables(null, drawable, null, null);
            publisher_vip.setTextColor(Color.rgb(180, 180, 180));
        }

        if ("1".equals(userInfo.getIsRecTalent())) {
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.receivervip_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiver_vip.setCompoundDrawables(null, drawable, null, null);
            receiver_vip.setTextColor(Color.rgb(255, 126, 0));
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.receivervip_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiver_vip.setCompoundDrawables(null, drawable, null, null);
            receiver_vip.setTextColor(Color.rgb(180, 180, 180));
        }
    }

    @Override
    public void onClick(View v) {
        // ButtonUtils.isFastClick decides whether the click counts; when it returns true the whole
        // switch is skipped, which absorbs rapid repeated taps.
        super.onClick(v);
        if(!ButtonUtils.isFastClick()){
            switch (v.getId()) {
                case R.id.other_latest_news_rl:

                    if(userInfo!=null){
                        // Only opens once the profile has loaded; the page receives the full
                        // userInfo under "userInfo".
                        intent=new Intent(mContext,FriendTheLatestActivity.class);
                        extras=new Bundle();

                        if(userInfo!=null) {
                            extras.putSerializable("userInfo",userInfo);
                        }

                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                    break;
                case R.id.other_show_rel://显示个人秀界面
                    // Passes userInfo as the "userInfo" extra to the show page.
                    intent = new Intent(mContext, ShowPersonCenterActivity.class);
                    intent.putExtra("userInfo", userInfo);

                    startActivity(intent);
                    break;
                case R.id.other_remarks_rl:
                    // Only friends (isFriend 0) can edit remarks. The dialog is prefilled with the
                    // current remark, or with the nickname when no remark exists, and returns
                    // through onActivityResult.
                    if(userInfo!=null&&Integer.valueOf(userInfo.getIsFriend())==0){//判断是否是好友
                        intent = new Intent(mContext, ReviseFriendRemarkDialog.class);
                        if (userInfo.getRemark() != null && !TextUtils.isEmpty(userInfo.getRemark())) {
                            intent.putExtra("remark", userInfo.getRemark());
                        } else if(userInfo.getNickname() != null && !TextUtils.isEmpty(userInfo.getNickname())){
                            intent.putExtra("remark", userInfo.getNickname());
                        }

                        startActivityForResult(intent, REQUEST_FEVISE_FRIEND_REMARK_ACTIVITY);//请求好友备注界面
                    }
                    break;
                case R.id.other_level_rel://我的等级布局
                    if (userInfo != null) {
                        // Opens the credit-rating web page with the user's credit value appended
                        // as the score parameter. The title is passed as a string resource id, not
                        // as text.
                        intent=new Intent(mContext, PlusActivitiesActivity.class);
                        intent.putExtra("other_web", true);
                        intent.putExtra("url","http://app.example:9090/mobileserver2.0/user/credit/creditRating.jsp?score="+userInfo.getCreditValue());
                        intent.putExtra("title", R.string.credit_level);
                        startActivity(intent);
                    }
                    break;
                case R.id.add_friend_btn:
                    if(userInfo!=null){
                        /**
                         * 发起好友申请
                         */
                        UserRequestUtils.friendApply(mContext,application.getUserId_2(),userInfo.getUserid(),"apply_friend");
                    }
                    break;
                case R.id.chat_btn:
                    // The monitor event is recorded before the null check, so it is logged even
                    // when the profile is not loaded.
                    MonitorManager.getInstance().action(20001, 1006002, null);
                    if(userInfo!=null) {
                        ImLogic.toSendMessagePage(mActivity,userInfo);
                    }
                    break;
                case R.id.img_left:
                    this.finish();
                    break;
                case R.id.txt_right:
                    if (userInfo != null) {
                        // isFriend 0 opens the friend menu and 1 or none opens the stranger menu;
                        // any other value opens nothing.
                        if (!TextUtils.isEmpty(userInfo.getIsFriend()) && Integer.valueOf(userInfo.getIsFriend()) == 0) {
                            setSweetSheet(0);
                        } else if (TextUtils.isEmpty(userInfo.getIsFriend()) || 1 == Integer.valueOf(userInfo.getIsFriend())) {
                            setSweetSheet(1);

                        }
                    }
                    break;
                case R.id.publisher_vip:
                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                    // Web page for the publisher badge; the query carries both the viewed user's
                    // id and the viewer's own id.
                    intent.putExtra("url", "http://app.example:9090/mobileserver2.0/user/talent/publisher.jsp?queryUserId=" + userInfo.getUserid() + "&userid=" + application.getUserId_2());
                    intent.putExtra("title", R.string.publisher_vip_title);
                    intent.putExtra("other_web", true);
                    startActivity(intent);
                    break;
                case R.id.receiver_vip:
                    intent = new Intent(mContext, PlusActivitiesActivity.class);
                    // Same as the publisher page but for the receiver badge.
                    intent.putExtra("url", "http://app.example:9090/mobileserver2.0/user/talent/recipient.jsp?queryUserId=" + userInfo.getUserid() + "&userid=" + application.getUserId_2());
                    intent.putExtra("title", R.string.receiver_vip_title);
                    intent.putExtra("other_web", true);
                    startActivity(intent);
                    break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; any other result, such as a cancelled dialog, is ignored.
        if (-1 == resultCode) {
            switch (requestCode) {
                case REQUEST_FEVISE_FRIEND_REMARK_ACTIVITY://请求修改备注
                    if (data.getExtras().containsKey("remark")) {
                        String remark = data.getExtras().getString("remark");//备注

                        // The remark is stored on userInfo before the request is sent, because the
                        // "modify_remark_user" success handler reads it back from userInfo to show
                        // and save it.
                        userInfo.setRemark(remark);

                        if (userInfo.getUserid() != null) {
                            UserRequestUtils.modifyRemark(mContext, userInfo.getUserid(), remark, "modify_remark_user");
                        }
                    }
                    break;
                case RECOMMOND_TO_FRIEND://提交推荐
                    // The contact list returns the chosen recipient as a serialized FriendInfo,
                    // null when nobody was chosen; then nothing is sent.
                    FriendInfo toFriendInfo = (FriendInfo) data.getSerializableExtra("friendInfo");
                    if (toFriendInfo == null) {
                        break;
                    }

                    ShareMessage shareMsg = MessageFactory.getShareMessage(application.getUserId_2(), toFriendInfo.getChatId(), application.getUserId_2());
                    shareMsg.setFromNickname(application.getNickname());
                    shareMsg.setFromHeaderPic(application.getHeadPic());
                    shareMsg.setUrl("garfieldpie://user/" + userInfo.getUserid());
                    shareMsg.setIcon(userInfo.getHeadPic());
                    shareMsg.setContent(userInfo.getUserid());
                    shareMsg.setTitle(userInfo.getNickname());

                    // Sent asynchronously with the chosen contact as the recipient record.
                    XmppChatManager.getInstance().sendMessageAsync(shareMsg,false,toFriendInfo,true);

                    break;
            }
        }
    }
    /**
     * Handles the profile query. Volley status 0 means the HTTP call completed, and server status
     * 0 means the server accepted it. Only then is the "result" field parsed and shown. A null
     * parse clears userInfo, so later clicks act as if nothing were loaded.
     */
    @Subscriber(tag = "friend_request")
    private void EventBusHttpRequest(EventBusUser ebv) {
        //更新UI
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询好友信息成功:" + ebv.getResponse());

                userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());

                if (userInfo != null) {
                    setData(userInfo);
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询好友信息失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询好友信息volley请求错误:" + ebv.getErrString());
        }
    }
    /**
     * Reports the friend-application result in a snackbar anchored on tv_left. Server code "3003"
     * says they are already friends, "3001" says an application is already pending, and anything
     * else counts as a failure.
     */
    @Subscriber(tag = "apply_friend")
    private void EventBusHttpRequestApplyFriend(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>添加好友成功：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "添加好友请求发送成功");

            } else if ("3003".equals(ebv.getServerRecode())) {
                Log.i(LogTag.SYS, TAG + "————>添加好友失败：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "你们已经是好友了");
            } else if ("3001".equals(ebv.getServerRecode())) {
                Log.i(LogTag.SYS, TAG + "————>添加好友失败：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "已经提交好友申请，请等待确认！");
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "添加好友请求发送失败");
                Log.w(LogTag.SYS, TAG + "————>添加好友失败：" + ebv.getResponse());
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "添加好友请求发送失败");
            Log.e(LogTag.SYS, TAG + "————>添加好友volley请求错误：" + ebv.getErrString());
        }
    }

    /**
     * On success the profile is queried again with the same "friend_request" tag, so setData runs
     * again and switches the screen to the non-friend layout. A friend-list-changed broadcast is
     * also sent so other screens can refresh.
     */
    @Subscriber(tag = "delete_friend_user")
    private void EventBusHttpRequestDeleteFriend(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>删除好友成功：" + ebv.getResponse());

                SnackBarUtils.showShortNoOnclick(tv_left, "删除好友成功");
                //删除好友成功后重新获取用户信息
                UserRequestUtils.queryUserInfo(mContext,application.getUserId_2(), otherId,"1", "friend_request");
                //发送好友列表发生变化的广播
                ImLogic.sendFriendListChangedBroadcase(this);
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "删除好友失败");
                Log.w(LogTag.SYS, TAG + "————>删除好友失败：" + ebv.getResponse());
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "删除好友失败");
            Log.e(LogTag.SYS, TAG + "————>删除好友volley请求失败：" + ebv.getErrString());
        }
    }

    @Subscriber(tag = "modify_remark_user")
    private void EventBusHttpRequestMpdifyRemark(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>修改好友备注成功:" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "修改好友备注成功");

                // Shows the remark stored on userInfo in onActivityResult, which is the value just
                // sent.
                remarksTv.setText(userInfo.getRemark());

                //发送好友列表发生变化的广播
                ImLogic.sendFriendListChangedBroadcase(this);

                // Mirrors the new remark into the local friends table, keyed by the viewed user's
                // id and the viewer's own id.
                FriendsDAO friendDao = (FriendsDAO) application.dababases.get("FriendsDAO");

                friendDao.updateFriendRemarkName(userInfo.getRemark(), userInfo.getUserid(), GarfieldPieApplication.getInstance().getUserId_2());
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "修改好友备注失败！");
                Log.w(LogTag.SYS, TAG + "————>修改好友备注失败:" + ebv.getResponse());
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "修改好友备注失败！");
            Log.e(LogTag.SYS, TAG + "————>修改好友备注volley请求失败:" + ebv.getErrString());
        }
    }

    /**
     * 右上角更多的菜单
     *
     * @param type 0：已是好友，1：不是好友
     */
    private void setSweetSheet(int type) {
        SweetSheet sweetSheet = null;

        friendInfo.setFriendId(userInfo.getUserid());//用户ID
        friendInfo.setHeadPic(userInfo.getHeadPic());//用户头像
        friendInfo.setNickName(userInfo.getNickname());//用户昵称
        friendInfo.setChatId(userInfo.getChatid());//用户聊天id
        friendInfo.setCommonArea(userInfo.getCommonArea());
        friendInfo.setUserPhone(userInfo.getUserphone());//手机号
        friendInfo.setGender(userInfo.getGender());//性别
        if (!TextUtils.isEmpty(userInfo.getIscredauth())) {
            friendInfo.setIsCredauth(Integer.valueOf(userInfo.getIscredauth()));//是否加V
        }
        friendInfo.setSignature(userInfo.getSignature());
        if (!TextUtils.isEmpty(userInfo.getCreditValue())) {
            friendInfo.setCreditValue(Integer.valueOf(userInfo.getCreditValue()));
        }
        if (sweetSheet == null) {
            if (type == 0) {// type=0代表该用户已经是好友关系
                //判断该用户是不是已经是黑名单里的好友，如果是就显示取消拉黑
                if(blackListDAO.isBlackFriend(application.getUserId_2(),userInfo.getUserid())){
                    String [] titleStr = {"推荐给好友", "发送消息", "删除好友", "取消黑名单", "举报", "取消"};
                    sweetSheet =UserLogic.setSweetSheet(friendinfo_details_rll,titleStr);
                }else{
                    String [] titleStr = {"推荐给好友", "发送消息", "删除好友", "加入黑名单", "举报", "取消"};
                    sweetSheet =UserLogic.setSweetSheet(friendinfo_details_rll,titleStr);
                }

                // Records the relationship on friendInfo to match the menu type.
                friendInfo.setIsFriend(0);
            } else if (type == 1) {//type=1代表该用户不是好友关系
                if(isShowAddFriendBtn){
                    String [] titleStr = {"添加好友", "举报", "取消"};
                    sweetSheet = UserLogic.setSweetSheet(friendinfo_details_rll,titleStr);
                }else{
                    String [] titleStr = {"举报", "取消"};
                    sweetSheet =UserLogic.setSweetSheet(friendinfo_details_rll,titleStr);
                }

                friendInfo.setIsFriend(1);
            }
        }

        // Items are dispatched by title text, so each title in the arrays above must match its
        // case label exactly.
        sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                switch (String.valueOf(menuEntity.title)) {
                    case "加入黑名单":
                        // The result arrives in addFriendBlack. The monitor "switch" value is "0"
                        // for adding to the blacklist and "1" for removing.
                        ImRequestUtils.addFriendBlack(mContext, "addFriendBlack_user", application.getUserId_2(), userInfo.getUserid());
                        HashMap<String, String> data = new HashMap<>();
                        data.put("switch", "0");
                        MonitorManager.getInstance().action(20073, 1005001, data);
                        break;
                    case "取消黑名单":
                        ImRequestUtils.deleteFriendBlackByUserId(mContext, "deleteFriendBlackByUserId_user", application.getUserId_2(), userInfo.getUserid());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("switch", "1");
                        MonitorManager.getInstance().action(20073, 1005001, map);
                        break;
                    case "推荐给好友":
                        // Refuses to recommend a user without an id, showing an error dialog
                        // instead of opening the picker.
                        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserid())) {
                            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("推荐失败...")
                                    .setContentText("好友信息为空!")
                                    .show();
                            break;
                        }

                        // The picked contact comes back to onActivityResult under
                        // RECOMMOND_TO_FRIEND.
                        intent = new Intent(mContext, ContactlistActivity.class);
                        startActivityForResult(intent, RECOMMOND_TO_FRIEND);

                        break;
                    case "发送消息"://与TA聊天
                        MonitorManager.getInstance().action(20001, 1006002, null);
                        ImLogic.toSendMessagePage(mActivity,userInfo);
                        break;
                    case "添加好友"://向非好友用户发起好友申请
                        UserRequestUtils.friendApply(mContext, application.getUserId_2(), userInfo.getUserid(), "apply_friend");
                        break;
                    case "删除好友":
                        // Deletion needs confirmation; only the OK button sends the request, whose
                        // result arrives under "delete_friend_user".
                        alertDialog = new MyAlertDialog(mContext, R.style.dialog);
                        alertDialog.setTitle("");
                        alertDialog.setMessage("确定要删除好友吗？");

                        alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                            @Override
                            public void setOnOKButton() {
                                UserRequestUtils.deleteFriend(mContext, application.getUserId_2(), userInfo.getUserid(), "delete_friend_user");
                                alertDialog.dismiss();
                            }

                            @Override
                            public void setOnCancelButton() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        break;
                    case "取消":

                        break;
                    case "举报":
                        // Opens the report page with the viewed user's id as the reported item and
                        // "2" as the report type.
                        intent = new Intent(mContext, TaskReportActivity.class);
                        intent.putExtra("reportitemid", userInfo.getUserid());
                        intent.putExtra("retype", "2");
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });
        // Shows the sheet, which is built fresh on every call.
        sweetSheet.toggle();
    }
    /**
     * 添加好友到黑名单
     *
     * @param ebv
     */
    @Subscriber(tag = "addFriendBlack_user")
    private void addFriendBlack(EventBusUser ebv) {
        // On success the from/to pair is saved locally, so the next menu offers "取消黑名单", and
        // command "1001" is sent to the user. Server code "3006" is dropped silently; "3007" and
        // other codes are only logged.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                BlackListInfo blackListInfo = new BlackListInfo();
                blackListInfo.setFromId(application.getUserId_2());//发送方账号
                blackListInfo.setToId(userInfo.getUserid());//接收方账号
                //保存到本地的数据库
                blackListDAO.save(blackListInfo);

                //发送命令消息
                sendCmdMessage("1001");
            } else if ("3006".equals(ebv.getServerRecode())) {

            } else if ("3007".equals(ebv.getServerRecode())) {
                Log.w(LogTag.SYS, TAG + "————>操作失败" + ebv.getErrString());
            } else {
                Log.w(LogTag.SYS, TAG + "————>修改好友备注失败" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>修改好友备注失败" + ebv.getErrString());
        }
    }

    /**
     * 将好友从黑名单移除
     *
     * @param ebv
     */
    @Subscriber(tag = "deleteFriendBlackByUserId_user")
    private void deleteFriendBlackByUserId(EventBusUser ebv) {
        // On success the local blacklist row is deleted, so the next menu offers "加入黑名单" again,
        // and command "1002" is sent.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                //删除本地数据库的数据
                blackListDAO.delete(application.getUserId_2(), userInfo.getUserid());
                //发送命令消息
                sendCmdMessage("1002");
            } else {
                Log.w(LogTag.SYS, TAG + "————>取消拉黑好友失败" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>取消拉黑好友失败" + ebv.getErrString());
        }
    }

    /**
     * 发送命令消息
     * "1001" 拉入黑名单（单个好友）
     * "1002" 从黑名单移除（单个好友）
     *
     * @param cmdFlag
     */
    private void sendCmdMessage(String cmdFlag) {
        // The sender is the viewer's chat id, while the recipient is the viewed user's user id.
        String fromId = application.getChatId();
        AbstractMessage message = MessageFactory.getCmdMesssage(fromId, userInfo.getUserid(), fromId, cmdFlag);

        // Null means the factory could not build the message; the user gets a toast and nothing is
        // sent.
        if (message == null) {
            //当消息对象为空时，则不发送消息
            Log.e(TAG, "Failed to create text message.");
            ToastShow("无法确定消息对象，发送消息失败！");
        } else if (message != null) {
            message.setFromNickname(application.getNickName());
            message.setFromHeaderPic(application.getHeadPic());
            message.setTimestamp(System.currentTimeMillis());

            // Marked ARRIVED here; the worker thread switches it to SENDDING_MESSAGE just before
            // sending.
            message.setStatus(MsgEnum.MSG_STATE.ARRIVED);
            sendChatMessageNotShowOnViewOrDB(message);
        }
    }

    /**
     * 在后台线程中发送命令消息，不显示在界面上
     * @param message
     */
    private synchronized void sendChatMessageNotShowOnViewOrDB(final AbstractMessage message) {
        // The send runs on a new thread so that the UI thread is not blocked. It is skipped when
        // the message has no recipient id, and it passes the shared friendInfo as the recipient
        // record.
        if (message != null) {
            new Thread(new Runnable() {
                           @Override
                           public void run() {
                               if ((message != null) && !TextUtils.isEmpty(message.getToId())) {

                                   message.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);

                                   chatManager.sendMessageAsync(message, true, friendInfo, false);
                               }
                           }
                       }


            ).start();
        }
    }
}
