/*
 * Full-screen entry page shown before login, with buttons to register, log in or enter the main
 * screen as a visitor. On creation the logo slides up from the bottom of the screen. When it
 * stops, the visitor button appears, the icon layout starts rotating, and the register and login
 * buttons slide down into place. The slogan appears only after that slide ends, so the views
 * appear in a chained order rather than all at once.
 */
package com.teldano.garfieldpie.module.user.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseNoLoginActivity;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.LogTag;

public class StartPageActivity extends BaseNoLoginActivity {

    //    字段
    private Button btn_login,btn_regist,btn_welcome_startPg_visit;
    private ImageView iv_logo,iv_slogan;
    private RelativeLayout rv_welcome_startPg_icon;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Hiding the status bar, together with the title removal below, gives the start page the
        // whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_startpage);
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化View 第一步
     */
    @Override
    public void initView() {
        btn_login = (Button) findViewById(R.id.btn_welcome_startPg_login);
        btn_regist = (Button) findViewById(R.id.btn_welcome_startPg_regist);
        btn_welcome_startPg_visit = (Button) findViewById(R.id.btn_welcome_startPg_visit);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        rv_welcome_startPg_icon = (RelativeLayout) findViewById(R.id.rv_welcome_startPg_icon);
        iv_slogan = (ImageView) findViewById(R.id.iv_slogan);


//        showActivty过渡动画
        final TranslateAnimation mShowActionUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -3f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        // The start Y is -3 times the view's own height, so each button begins three of its
        // heights above its place and moves down to it over half a second.
        mShowActionUp.setDuration(500);
        TranslateAnimation mHideActionDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 100.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        mHideActionDown.setDuration(500);

        /**logo一开始从下边加载,上升*/
        int screeHeight = Variable.HEIGHT;
        // The logo moves from a Y offset of the screen height to 100dp in pixels. For example, on
        // a 1920 px screen at density 3 it travels from 1920 px down to 300 px, rising from below
        // the screen.
        Animation alphaAnimation = new TranslateAnimation(0, 0, screeHeight, BaseUtil.dip2px(this, 100));
        alphaAnimation.setDuration(1500);
        // Without fillAfter the logo would jump back to its layout position when the 1.5-second
        // slide ends.
        alphaAnimation.setFillAfter(true);
        final Animation rotateAnimation = AnimationUtils.loadAnimation(StartPageActivity.this, R.anim.rotate_logo_bg);
        // This listener chains the second stage, so the buttons and the rotating icon wait for the
        // logo to stop.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn_welcome_startPg_visit.setVisibility(View.VISIBLE);
                //1,logo中层id的图片自转
                rv_welcome_startPg_icon.startAnimation(rotateAnimation);
                rv_welcome_startPg_icon.setVisibility(View.VISIBLE);
                //2,控件从上向下
                btn_regist.startAnimation(mShowActionUp);
                btn_regist.setVisibility(View.VISIBLE);
                btn_login.startAnimation(mShowActionUp);
                btn_login.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_logo.startAnimation(alphaAnimation);
        iv_logo.setVisibility(View.VISIBLE);
//        slogan标语在按钮动画结束后出现
        mShowActionUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_slogan.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 为控件添加事件监听 第二步
     */
    @Override
    public void setListener() {
        // All three buttons route to onClick, which picks the target screen by view ID.
        btn_login.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        btn_welcome_startPg_visit.setOnClickListener(this);
    }

    /**
     * 初始化数据 第三步
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_welcome_startPg_regist:
                Log.i(LogTag.SYS, TAG + "————> 跳转注册界面");
                // No case calls finish, so this page stays on the back stack under whichever
                // screen it opens.
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_welcome_startPg_login:
                Log.i(LogTag.SYS, TAG + "————> 跳转登录界面");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_welcome_startPg_visit://going to MainActivity without login
                Log.i(LogTag.SYS, TAG + "————> 跳转首页(未登录)");
                // Opens the main screen directly, with no login step.
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                break;
        }
    }



}
