/*
 * Shared helpers for image URLs, full-screen image viewers, EventBus broadcasts, logout and a
 * forced-logout dialog. getFullUrl turns a relative image path into a full server URL.
 * getSizeImageUrl builds on it, inserting a resize_WxW segment right after the host for known
 * hosts. The showBigImg and showBigImgs variants clear and refill the same static lists before
 * passing them as Intent extras. The notice methods post a new EventBusUser under string tags that
 * pages elsewhere subscribe to.
 */
package com.teldano.garfieldpie.common.util.vocationalwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.ThirdPartyServiceManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.imageview.showbigview.ShowBigImageActivity;
import com.teldano.garfieldpie.common.widget.imageview.showbigview.ShowBigImageUpGrateActivity;
import com.teldano.garfieldpie.common.widget.materialdesign.rippleview.MaterialRippleLayout;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 通用业务逻辑类
 */
public class CommonLogic {

    //大缩略图常数
    public static final int ThumbnailSizeBig = 360;
    //中缩略图常数
    public static final int ThumbnailSizeNormal = 240;
    //小缩略图常数
    public static final int ThumbnailSizeSmall = 120;
    //巨缩略图常数
    public static final int ThumbnailSizeHuge = 480;
    /**
     * Shared by the ShowBigImageActivity launchers, each of which clears it before refilling; the
     * ArrayList overload for the upgraded viewer does not touch it.
     */
    private static ArrayList<String> imgs = new ArrayList<String>();
    /**
     * Base64 strings index-aligned with imgs; only the Bitmap[] overload fills it.
     */
    private static ArrayList<String> imgDrawables = new ArrayList<String>();


    /**
     * 获得图片全路径
     *
     * @param pathPart 图片不完整路径
     * @return 图片全路径
     */
    public static String getFullUrl(String pathPart) {
        String need = null;
        // Null input gives null. Any path starting with "http" (https included) or already
        // containing the base address is returned unchanged. Otherwise the base address is
        // prefixed, e.g. "/img/a.jpg" becomes the base plus "/img/a.jpg".
        if (pathPart == null) {
            need = null;
        } else if (pathPart.startsWith("http") || pathPart.contains("http://app.appserver.example:9090")) {
            need = pathPart;
        } else {
            need = "http://app.appserver.example:9090" + pathPart;
        }
        return need;
    }

    /**
     * 根据指定宽度，获得图片完整路径
     *
     * @param pathPart 图片不完整路径
     * @param widthSize 图片宽度
     * @return 图片完整路径
     */
    public static String getSizeImageUrl(String pathPart, int widthSize) {

        String impacirUrl = "";

        impacirUrl = getFullUrl(pathPart);

        // getFullUrl returns null only for a null pathPart, so null stays null here.
        if (impacirUrl == null) {

            impacirUrl = null;

        } else {
            if (!impacirUrl.startsWith("http://")) {

            } else {

                // Only URLs containing one of these host markers get a resize segment; any other
                // http URL passes through unchanged.
                if (impacirUrl.contains("203.0.113.145") || impacirUrl.contains("http://192.168.1.14") || impacirUrl.contains("http://app.appserver.example")) {

                    // Splitting on ':' gives two parts when the URL has no port and three when it
                    // has one.
                    String[] firArr = impacirUrl.split(":");

                    if (firArr.length == 2) {

                        String needUrl = firArr[0] + "://";

                        String[] secArr = firArr[1].split("/");

                        String endUrl = "";

                        for (int i = 3; i < secArr.length; i++) {

                            endUrl += "/" + secArr[i];

                        }

                        impacirUrl = needUrl + secArr[2] + "/resize_" + widthSize + "x" + widthSize + endUrl;

                    } else {


                        String needUrl = firArr[0] + ":" + firArr[1] + ":";

                        int position = -1;

                        position = firArr[2].indexOf("/");

                        if (position != -1) {

                            String rightPart = firArr[2].substring(0, position);

                            impacirUrl = needUrl + rightPart + "/resize_" + widthSize + "x" + widthSize + "" + firArr[2].substring(position, firArr[2].length());

                        } else {

                            // A port with no path after it falls back to the caller's raw
                            // pathPart, not the full URL built above.
                            impacirUrl = pathPart;

                        }
                    }
                }
            }

        }

        return impacirUrl;
    }

    /**
     * 显示图片
     *
     * @param mActivity 当前界面的activity
     * @param pics 图片地址列表
     * @param clickIndex 被点击的图片的下标
     */
    public static void showBigImg(Activity mActivity, String[] pics, int clickIndex, Bitmap[] drawables) {
        // Both shared lists are emptied so images from an earlier call do not carry into this one.
        imgs.clear();
        imgDrawables.clear();
        Intent intent = new Intent(mActivity,
                ShowBigImageActivity.class);
        // drawables must be at least as long as pics, or this throws
        // ArrayIndexOutOfBoundsException. Each bitmap is stored as a Base64 JPEG string at the same
        // index as its URL.
        for (int i = 0; i < pics.length; i++) {
            imgs.add(pics[i]);
            imgDrawables.add(Base64Util.bitmapToString(drawables[i]));
        }

        intent.putStringArrayListExtra("imgs", imgs);//所有的图片
        intent.putExtra("position", clickIndex);//当前被点击的图片的索引
        intent.putExtra("isLocal", false);
        intent.putExtra("localPath", "");
        intent.putExtra("defaulthead", false);
        // Sent alongside imgs so the viewer can pair each encoded bitmap with the URL at the same
        // index.
        intent.putExtra("defaultDrawables", imgDrawables);
        mActivity.startActivity(intent);
    }

    public static void showBigImg(Activity mActivity, String[] pics, int clickIndex) {
        // Only imgs is cleared here; imgDrawables keeps whatever the Bitmap overload last stored,
        // but this Intent does not carry it.
        imgs.clear();
        Intent intent = new Intent(mActivity,
                ShowBigImageActivity.class);
        for (int i = 0; i < pics.length; i++) {
            imgs.add(pics[i]);
        }
        intent.putStringArrayListExtra("imgs", imgs);//所有的图片
        intent.putExtra("position", clickIndex);//当前被点击的图片的索引
        intent.putExtra("isLocal", false);
        intent.putExtra("localPath", "");
        intent.putExtra("defaulthead", false);
        mActivity.startActivity(intent);

    }

    public static void showBigImgs(Activity mActivity, ArrayList<String> listPaths, int clickIndex) {
        imgs.clear();
        Intent intent = new Intent(mActivity,
                ShowBigImageActivity.class);
        // Copies the caller's paths into the shared list instead of sending listPaths itself; a
        // null list throws from addAll.
        imgs.addAll(listPaths);
        intent.putStringArrayListExtra("imgs", imgs);//所有的图片
        intent.putExtra("position", clickIndex);//当前被点击的图片的索引
        intent.putExtra("isLocal", false);
        intent.putExtra("localPath", "");
        intent.putExtra("defaulthead", false);
        mActivity.startActivity(intent);
    }

    public static void showBigImg(Activity mActivity,
                                  ArrayList<String> images, int clickIndex) {
        // Targets the other viewer with its own extra keys and passes the caller's list directly,
        // without using the shared lists.
        Intent intents = new Intent(mActivity,
                ShowBigImageUpGrateActivity.class);
        intents.putStringArrayListExtra("KEY_IMAGES", images);
        intents.putExtra("KEY_IMAGES_CLICKED_PIC_INDEX",
                clickIndex <= 0 ? 0 : clickIndex);
        mActivity.startActivity(intents);

    }

    //发送通知给其它页面进行自我刷新
    public static void noticeCommonPageRefresh(String EventBusTag) {
        // Only subscribers registered for exactly this tag receive the event; the EventBusUser is
        // built with no arguments.
        EventBus.getDefault().post(new EventBusUser(), EventBusTag);
    }

    //发送通知给主页面进行自我刷新
    public static void noticeHomeRefresh() {
        EventBus.getDefault().post(new EventBusUser(), "etag_refresh_home");
    }

    //发送自毁通知给各页面
    public static void noticeBackNavPage(String EventBusTag) {
        // csuicideToMain is always posted first, followed by the tag's own back and refresh
        // events. An unrecognised tag posts only csuicideToMain. A null tag throws in the switch
        // after that first post.
        EventBus.getDefault().post(new EventBusUser(), "csuicideToMain");
        switch (EventBusTag) {
            case "etag_back_home":
                EventBus.getDefault().post(new EventBusUser(), "etag_back_home");
                EventBus.getDefault().post(new EventBusUser(), "etag_refresh_home");
                break;
            case "etag_back_show_home":
                EventBus.getDefault().post(new EventBusUser(), "etag_back_show_home");
                EventBus.getDefault().post(new EventBusUser(), "etag_refresh_show_home");
                EventBus.getDefault().post(new EventBusUser(), "etag_back_show_latest");
                break;
            case "etag_back_im":
                EventBus.getDefault().post(new EventBusUser(), "etag_back_im");
                EventBus.getDefault().post(new EventBusUser(), "etag_refresh_contactlist");
                break;
        }
    }

    /**
     * 执行登出操作
     */
    public static void logOut(Context mContext) {
        // The XMPP connection is closed and third-party services are stopped before the stored
        // preferences are cleared through SPUtils.
        XmppConnectionManager.getInstance().closeConnection();//释放Socket
        ThirdPartyServiceManager.stopAllThirdPartService(mContext);//停止第三方服务
        SPUtils.clear(mContext);
    }

    /**
     * 设置登出弹出框
     */
    public static void setLogOutDialog(final Context context, final MyAlertDialog alertDialog) {
        // The active activity is used to reach the UI thread; the dialog itself is built with the
        // passed context.
        Activity activity = GarfieldPieApplication.getInstance().getCurActiveActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SweetAlertDialog sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    sweetDialog.setTitleText("账号异常")
                            .setContentText("您的账号已经在另一台设备上登录！如果不是您本人操作，请尽快修改密码。")
                            .setCancelText("取消").setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Cancel and confirm behave the same: dismiss, broadcast
                                    // csuicideAll to every subscribed page, then call
                                    // CommonUtil.KillMyProgressThree.
                                    sDialog.dismiss();
                                    EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
                                    CommonUtil.KillMyProgressThree(context);
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
                                    CommonUtil.KillMyProgressThree(context);
                                }
                            });
                    // TYPE_SYSTEM_ALERT shows the dialog as a system-level window, which Android
                    // allows only with the overlay permission.
                    sweetDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    // Back press cannot dismiss the dialog, so the user must pick one of the two
                    // buttons, and both lead to the same shutdown.
                    sweetDialog.setCancelable(false);
                    sweetDialog.show();
                }
            });

        } else {
            // With no active activity no dialog can be shown, so the same broadcast and
            // KillMyProgressThree run at once.
            EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
            CommonUtil.KillMyProgressThree(context);
        }
    }

    /**
     * 设置水波纹效果
     * @param view
     */
    public static void setRippleLayout(View view , int clickColor){
        // rippleAlpha 0.2f draws clickColor at 20% opacity, and rippleOverlay draws the ripple
        // over the view's content.
        MaterialRippleLayout.on(view)
                .rippleColor(clickColor)
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();
    }
}
