/*
 * Shows the user's invite code, taken from their phone number, with a server QR image, and offers
 * sharing by SMS, WeChat, Weibo and QQ, or copying to the clipboard. onCreate runs initView,
 * initData and setListener in that order, because initData writes into the views and builds
 * share_text, which onClick later reads. ToBind, set in initData, decides whether tapping the code
 * area opens phone binding or a copy dialog. Share-record replies arrive through the event bus tag
 * and are only logged.
 */
package com.teldano.garfieldpie.module.user.ui.invitefriend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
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

/**
 * @description :  邀请好友界面
 */
public class InviteFriendActivity extends BaseActivity {

    private TextView invite_code;   //邀请码
    private TextView txt_invite_code_tip;   //邀请码提示
    private LinearLayout invite_code_layout;

    private NetworkImageView user_two_dimension_code;  //邀请二维码

    private String share_title = "来自加菲派的邀请";
    private String share_text = "我在加菲派等你来发任务哦，记得我的邀请码：";
    /**
     * Holds the opening text as it was at construction, so each initData run rebuilds share_text
     * from this base and the invite code is never appended twice.
     */
    private final String share_text_base = share_text;
    private String share_url = "http://www.invite.example";
    private String ssId;
    /**
     * True when no usable phone was found, so tapping the code area leads to binding instead of
     * copying.
     */
    private boolean ToBind = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.invite_friend, 0, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));

        invite_code = (TextView) findViewById(R.id.invite_code);
        txt_invite_code_tip = (TextView) findViewById(R.id.txt_invite_code_tip);
        invite_code_layout = (LinearLayout) findViewById(R.id.invite_code_layout);
        user_two_dimension_code = (NetworkImageView) findViewById(R.id.user_two_dimension_code);
    }

    @Override
    public void initData() {
        // Only a non-empty phone of exactly 11 characters gets a code; any other length shows the
        // placeholder texts and default image.
        if (!TextUtils.isEmpty(application.getUserPhone()) && application.getUserPhone().length() == 11) {
            ssId = getInviteCode(application.getUserPhone());
            invite_code.setText(ssId);
            // The QR image is requested from the server with the same code shown on screen, so the
            // code and the image always match.
            String url = CommonLogic.getFullUrl("/mobileserver2.0/task/qrcodeImgNew.do?ssId=" + ssId);
            user_two_dimension_code.setImageUrl(url, mImageLoader);
            ToBind = false;
        } else {
            invite_code.setText("您还没有邀请码");
            txt_invite_code_tip.setText("点我绑定手机，生成邀请码");
            user_two_dimension_code.setImageResource(R.mipmap.common_default_img1_1);
            ToBind = true;
        }

        //加上邀请码
        share_text = share_text_base + invite_code.getText().toString() + ", ";

    }

    @Override
    public void setListener() {

        findViewById(R.id.invite_contacts).setOnClickListener(this);
        findViewById(R.id.invite_wechat).setOnClickListener(this);
        findViewById(R.id.invite_sina_weibo).setOnClickListener(this);
        findViewById(R.id.invite_qq).setOnClickListener(this);
        invite_code_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A rapid repeat click returns before any branch runs, including back.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        // The clipboard text is the whole share message (text plus link), not the bare code, and
        // it is built before the switch so the dialog callback can use it.
        String s = share_text + share_url;
        switch (v.getId()) {
            case R.id.img_left:
                goBack();
                break;
            case R.id.invite_contacts:
                //短信应用分享
                MonitorManager.getInstance().action(30006, 1006001, null);
                // Each share call gets the title, text and link separately, so a target can place
                // the link on its own.
                ShareUtil.getInstance().share_ShortMessage(mContext, "0", share_title, share_text, share_url);
                break;
            case R.id.invite_wechat:
                //微信好友分享
                MonitorManager.getInstance().action(30006, 1006001, null);
                ShareUtil.getInstance().share_WxFriend(mContext, "0", share_title, share_text, share_url, "");
                break;
            case R.id.invite_sina_weibo:
                //新浪微博分享
                MonitorManager.getInstance().action(30006, 1006001, null);
                ShareUtil.getInstance().share_SinaWeibo(mContext, "0", share_title, share_text, share_url, "");
                break;
            case R.id.invite_qq:
                //QQ好友分享
                MonitorManager.getInstance().action(30006, 1006001, null);
                ShareUtil.getInstance().share_QQFriend(mContext, "0", share_title, share_text, share_url, "");
                break;
            case R.id.invite_code_layout:
                // ToBind is set only when initData runs, so the phone is checked again here.
                // The binding screen opens only if the phone is still missing or not 11
                // characters; otherwise the code is generated.
                if (ToBind) {
                    if (TextUtils.isEmpty(application.getUserPhone()) || application.getUserPhone().length() != 11) {
                        intent = new Intent(mContext, SetPerInfoActivity.class);
                        startActivity(intent);
                    } else {
                        // The phone became valid after this screen loaded, so initData is run
                        // again; it clears ToBind, and the next tap opens the copy dialog.
                        initData();
                    }
                } else {
                    // The dialog is kept in a field so both callbacks can dismiss the same
                    // instance.
                    alertDialog = new MyAlertDialog(mContext, R.style.dialog);
                    alertDialog.setTitle("");
                    alertDialog.setMessage("确定复制邀请码？");
                    alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                        @Override
                        public void setOnOKButton() {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("inviteCode", s);
                            clipboard.setPrimaryClip(clip);
                            // The clip is read back, and the snackbar shows only if the stored
                            // text equals s.
                            String msg = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                            if (msg.equals(s)) {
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Subscriber(tag = "user_share_invite_friend")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // A zero volley status means the request reached the server; the server status then
        // separates success from a server-side error.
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

    //去掉开头的0后，取手机号第6到11位作为邀请码
    public String  getInviteCode(String number){
        // Gives an empty string for null or empty input. For an 11-character number such as
        // 13812345678, no leading zero is dropped and characters 5 to 10 give 345678. For
        // 01234567890, the zero is removed first, leaving 1234567890, and substring(5, 10) gives
        // the five-character code 67890.
        String _number="";
        if(number!=null&&number.length()>0){
            if(number.charAt(0)=='0'){
                number= number.substring(1);
            }
            // Math.min keeps the end within the string when dropping a leading zero has shortened
            // it to 10 characters.
            _number=number.substring(5, Math.min(11, number.length()));
        }
        return _number;
    }
}
