/*
 * Shows the user's invite code with a QR image and offers four share targets plus a tap area that
 * either copies the invite or opens phone binding. onCreateView reuses one inflated view and runs
 * initView, initData and setListener in that order on every call, because initData writes into the
 * views that initView looks up. initData derives the code from the stored phone number and sets
 * ToBind, and onClick reads both that flag and the code text currently on screen. Share-record
 * results arrive separately through an event-bus subscriber that only logs them.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.sharesdk.ShareUtil;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.module.user.ui.welcome.SetPerInfoActivity;

import org.simple.eventbus.Subscriber;

public class AddFriendRightFragement extends BaseFragment {
    private String share_title = "来自加菲派的邀请";
    private String share_text = "我在加菲派等你来发任务哦，记得我的邀请码：";   //默认的分享内容
    private String share_url = "http://www.invite.example";

    private TextView invite_code;    //邀请码
    private TextView txt_invite_code_tip;
    private LinearLayout invite_code_layout;
    /**
     * Set only when the phone number is present and exactly 11 characters long; otherwise it keeps
     * its last value.
     */
    private String ssId;  //邀请码
    private NetworkImageView user_two_dimension_code;   //二维码
    /**
     * True means the tap area leads to phone binding; false means it offers to copy the invite
     * text.
     */
    private boolean ToBind = false;  //是否跳转到绑定手机


    /**
     * 主布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept across calls, so a fragment shown again reuses
        // the same tree and its listeners.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = inflater.inflate(R.layout.activity_invite_friend, container, false);
        }
        initView();
        initData();
        setListener();
        // A kept view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        ViewGroup view = (ViewGroup) mContentView.getParent();
        //已有父布局时先移除，避免重复添加
        if (view != null) {
            view.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mContentView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        invite_code = (TextView) mContentView.findViewById(R.id.invite_code);
        txt_invite_code_tip = (TextView) mContentView.findViewById(R.id.txt_invite_code_tip);
        invite_code_layout = (LinearLayout) mContentView.findViewById(R.id.invite_code_layout);
        user_two_dimension_code = (NetworkImageView) mContentView.findViewById(R.id.user_two_dimension_code);
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        // An invite code exists only for a non-empty number of exactly 11 characters; any other
        // length falls through to the bind prompt.
        if (!TextUtils.isEmpty(this.application.getUserPhone()) && this.application.getUserPhone().length() == 11) {
            ssId = getInviteCode(this.application.getUserPhone());
            invite_code.setText(ssId);
            // The QR image is fetched from a server path that carries the derived code, so it
            // always matches the code shown.
            String url = CommonLogic.getFullUrl("/mobileserver2.0/task/qrcodeImgNew.do?ssId=" + ssId);
            user_two_dimension_code.setImageUrl(url, mImageLoader);
            ToBind = false;
        } else {
            invite_code.setText("您还没有邀请码");
            txt_invite_code_tip.setText("点我绑定手机，生成邀请码");
            user_two_dimension_code.setImageResource(R.mipmap.common_default_img1_1);
            ToBind = true;
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        // Each target is routed to onClick, which tells them apart by view id.
        mContentView.findViewById(R.id.invite_contacts).setOnClickListener(this); //邀请通讯录好友
        mContentView.findViewById(R.id.invite_wechat).setOnClickListener(this);   //邀请微信好友
        mContentView.findViewById(R.id.invite_sina_weibo).setOnClickListener(this); //邀请微博好友
        mContentView.findViewById(R.id.invite_qq).setOnClickListener(this);         //邀请QQ好友
        invite_code_layout.setOnClickListener(this);
    }

    /**
     * Created anew on each copy request; the callback dismisses it from either button.
     */
    private MyAlertDialog alertDialog;

    /**
     * 重写OnClick事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The whole handler is skipped while the click guard reports a rapid repeat.
        if (!ButtonUtils.isFastClick()) {
            // Built from the code text currently shown, not from ssId. With "345678" shown, this
            // becomes the default text followed by "345678, ", and the URL is passed separately.
            final String share_text = this.share_text + invite_code.getText().toString() + ", ";
            switch (v.getId()) {
                case R.id.invite_contacts:
                    // The four share targets log the same action before sharing.
                    MonitorManager.getInstance().action(30006, 1006001, null);
                    // Each share call gets the same title, text and URL with "0" as its second
                    // argument; the other three targets also pass an empty last argument.
                    ShareUtil.getInstance().share_ShortMessage(mContext, "0", share_title, share_text, share_url);
                    break;
                case R.id.invite_wechat:
                    MonitorManager.getInstance().action(30006, 1006001, null);
                    ShareUtil.getInstance().share_WxFriend(mContext, "0", share_title, share_text, share_url, "");
                    break;
                case R.id.invite_sina_weibo:
                    MonitorManager.getInstance().action(30006, 1006001, null);
                    ShareUtil.getInstance().share_SinaWeibo(mContext, "0", share_title, share_text, share_url, "");
                    break;
                case R.id.invite_qq:
                    MonitorManager.getInstance().action(30006, 1006001, null);
                    ShareUtil.getInstance().share_QQFriend(mContext, "0", share_title, share_text, share_url, "");
                    break;
                case R.id.invite_code_layout:
                    // ToBind was fixed when initData last ran, so the phone is checked again here.
                    // The bind screen opens only if it is still missing or not 11 characters long;
                    // otherwise the code is generated.
                    if (ToBind) {  //如果点击绑定手机的话
                        if (TextUtils.isEmpty(this.application.getUserPhone()) || this.application.getUserPhone().length() != 11) {
                            intent = new Intent(mContext, SetPerInfoActivity.class);
                            startActivity(intent);
                        } else {
                            initData();
                        }
                    } else {   //如果点击复制邀请码的话
                        alertDialog = new MyAlertDialog(mContext, R.style.dialog);
                        alertDialog.setTitle("");
                        alertDialog.setMessage("确定复制邀请码？");
                        alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                            @Override
                            public void setOnOKButton() {
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip holds share_text, which ends with the code, then
                                // share_url.
                                ClipData clip = ClipData.newPlainText("inviteCode", share_text + share_url);
                                clipboard.setPrimaryClip(clip);
                                // The clip is read back and the confirmation appears only if the
                                // text matches what was just written.
                                ClipData clipDate = clipboard.getPrimaryClip();
                                ClipData.Item item = clipDate.getItemAt(0);
                                String ItemMap = item.getText().toString();
                                if (ItemMap.equals(share_text + share_url)) {
                                    SnackBarUtils.showShortNoOnclick(txt_right, "已经复制到剪贴板！");
                                }
                                alertDialog.dismiss();
                            }

                            @Override
                            public void setOnCancelButton() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * 获取用户的邀请码
     *
     * @param number 手机号
     * @return
     */
    public String getInviteCode(String number) {
        // Null or empty input returns an empty string.
        String _number = "";
        if (number != null && number.length() > 0) {
            // A leading '0' is dropped first, so "01234567890" becomes "1234567890".
            _number = (number.charAt(0) == '0') ? number.substring(1) : number;
            // Keeps characters from index 5 up to index 11 or the end: "13812345678" gives
            // "345678", and "1234567890" gives "67890". A stripped number shorter than 5
            // characters makes substring throw.
            _number = _number.substring(5, Math.min(11, _number.length()));
        }
        return _number;
    }

    /**
     * 分享记录请求结果
     *
     * @param ebv
     */
    @Subscriber(tag = "user_share_invite_friend")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // Info is logged when both the transport and server status are 0, warn on a server error,
        // and error when the request itself failed.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>分享记录信息请求成功：" + ebv.getResponse());
            } else {
                Log.w(LogTag.SYS, TAG + "————>分享记录信息请求错误：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>分享记录信息volley请求错误：" + ebv.getErrString());
        }
    }
}
