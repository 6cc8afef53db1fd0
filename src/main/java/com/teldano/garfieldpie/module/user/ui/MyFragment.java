/*
 * Builds the "me" tab's view once and keeps it in mContentView, so later onCreateView calls reuse
 * it. Each onResume fills the nickname and head picture again from the application object. Every
 * entry row sends its clicks to onClick, which drops fast repeats, picks the target Activity with
 * a switch and calls startActivity once.
 */
package com.teldano.garfieldpie.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseFragment;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.task.ui.WishWallActivity;
import com.teldano.garfieldpie.module.user.ui.invitefriend.InviteFriendActivity;
import com.teldano.garfieldpie.module.user.ui.person.UserInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.setting.SettingActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MyWalletActivity;

/**
 * 我: tab 4 of the main screen. The user's head picture and nickname lead to the profile; below
 * are the wallet, inviting friends, the wish wall and the settings.
 */
public class MyFragment extends BaseFragment {

    private CircleImageView img_my_head;
    private TextView tv_my_nickname;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call, so initView and setListener run once per fragment
        // instance.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = inflater.inflate(R.layout.fragment_my, container, false);
            initView();
            setListener();
        }
        // A reused view may still hang under the container it had before; detaching it avoids the
        // IllegalStateException that adding a view that already has a parent throws.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void initView() {
        initHeaderView(0, 0, R.string.me, 0, 0);
        img_my_head = (CircleImageView) mContentView.findViewById(R.id.img_my_head);
        // The same default head picture is used while loading and when loading fails.
        img_my_head.setDefaultImageResId(R.mipmap.common_default_head);
        img_my_head.setErrorImageResId(R.mipmap.common_default_head);
        tv_my_nickname = (TextView) mContentView.findViewById(R.id.tv_my_nickname);
    }

    @Override
    public void setListener() {
        mContentView.findViewById(R.id.rl_my_userinfo).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_wallet).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_invite_friend).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_wishwall).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_my_settings).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile may have been edited on a screen opened from here.
        initData();
    }

    @Override
    public void initData() {
        // Refreshed on every resume, so a changed nickname or head picture shows up on return.
        tv_my_nickname.setText(application.getNickname());
        String headPic = application.getHeadPic();
        // An empty path gives a null URL instead of a URL built from nothing, so getFullUrl only
        // ever sees non-empty paths.
        img_my_head.setImageUrl(TextUtils.isEmpty(headPic) ? null : CommonLogic.getFullUrl(headPic), mImageLoader);
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that follows the previous one too quickly, so one double tap cannot open two
        // screens.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_my_userinfo:
                intent = new Intent(mContext, UserInfoDetailsActivity.class);
                break;
            case R.id.tv_my_wallet:
                intent = new Intent(mContext, MyWalletActivity.class);
                break;
            case R.id.tv_my_invite_friend:
                intent = new Intent(mContext, InviteFriendActivity.class);
                break;
            case R.id.tv_my_wishwall:
                intent = new Intent(mContext, WishWallActivity.class);
                break;
            case R.id.tv_my_settings:
                intent = new Intent(mContext, SettingActivity.class);
                break;
            // Unknown ids return before startActivity, so a stale intent from an earlier click is
            // never started again.
            default:
                return;
        }
        startActivity(intent);
    }
}
