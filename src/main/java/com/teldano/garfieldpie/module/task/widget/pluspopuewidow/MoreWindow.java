/*
 * A full-width popup that is built in two steps: the constructor only stores the activity, and
 * init() must run before showMoreWindow because it inflates and sets the content. Both menu items
 * route to onClick, which closes the popup and then either shows the phone-binding prompt or opens
 * TaskIssueActivity. The express item differs from the other only by adding the
 * StartActivityToExpress extra.
 */
package com.teldano.garfieldpie.module.task.widget.pluspopuewidow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.BundleKey;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.module.task.ui.TaskIssueActivity;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;

/**
 * 主页“+”标签的弹出菜单：发布任务、发布快递任务
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used for inflating, for converting dp to pixels, for the binding dialog and for starting the
     * next screen.
     */
    private Activity mActivity;

    public MoreWindow(Activity activity) {
        mActivity = activity;
    }

    /** 加载菜单内容 */
    public void init() {
        View content = LayoutInflater.from(mActivity).inflate(R.layout.widget_more_window, null);
        content.findViewById(R.id.tv_more_issue_task).setOnClickListener(this);
        content.findViewById(R.id.tv_more_issue_express).setOnClickListener(this);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点菜单外部即关闭
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set because older Android releases only dismiss on an outside
        // touch when the popup has one; transparent keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 在屏幕底部弹出，bottomMargin 为离屏幕底部的距离(dp)，让出标签栏 */
    public void showMoreWindow(View anchor, int bottomMargin) {
        // Anchored to the bottom edge and raised by bottomMargin dp converted to pixels.
        showAtLocation(anchor, Gravity.BOTTOM, 0, CommonUtil.dip2px(mActivity, bottomMargin));
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the popup is closed even when the binding prompt returns early
        // below.
        dismiss();
        // 与首页发布按钮一样，未绑定手机号先提示绑定
        if (TaskLogic.bindTelPhoneDialog(mActivity)) {
            return;
        }
        Intent intent = new Intent(mActivity, TaskIssueActivity.class);
        // Any other clicked view opens the plain task issue screen without this extra.
        if (view.getId() == R.id.tv_more_issue_express) {
            intent.putExtra(BundleKey.StartActivityToExpress, true);
        }
        mActivity.startActivity(intent);
    }
}
