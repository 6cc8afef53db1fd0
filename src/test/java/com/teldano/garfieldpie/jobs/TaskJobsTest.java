/*
 * Runs the app's task screens end to end under Robolectric, with AppHost driving the app and
 * StubServer answering its HTTP calls. Each test first builds the other side (users, tasks,
 * coupons, friendships, comments) by posting forms straight to the server through post, then logs
 * in through the start page and works the screens with click, press, type and swipe helpers. The
 * waiting helpers (shown, gone, firstChild, await, flash) poll the host for up to 15 s, so each
 * assert sees the screen after the replies have landed. Users are keyed by the phone number
 * register returns, and balances and ids are read back from the server by that number.
 */
package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.widget.capricorn.RayMenu;
import com.teldano.garfieldpie.common.widget.imageview.showbigview.ShowBigImageActivity;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.host.HostMediaStore;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.task.ui.WishWallActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.DealRecordDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Given;
import stubs.server.StubServer;

/** The task jobs (jobs 11 to 22) from the app's start; a second user is played over HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskJobsTest {

    /**
     * Base that every server path in post is appended to, so a path such as "task/insertTask.do"
     * needs no leading slash.
     */
    private static final String API = "http://api-server.example:9090/mobileserver2.0/";
    /**
     * Shared plain password of every registered user; register sends its MD5 and login types it as
     * is.
     */
    private static final String PASSWORD = "abc123";
    /**
     * Counter for register's phone numbers; being static it keeps counting across the tests run in
     * one JVM, so two users made in the same second still get different numbers.
     */
    private static int seq;

    /**
     * The running app, replaced for each test by startHost; current() is the screen most helpers
     * look in.
     */
    private AppHost host;
    /**
     * Server started anew for each test, so users and tasks from one test are not seen by the
     * next.
     */
    private StubServer server;

    @Before
    public void startHost() throws Exception {
        // pacedFrames is set before any launch, since login calls host.launch later in each test.
        host = new AppHost().pacedFrames();
        server = StubServer.start();
    }

    @Test
    public void browseFeedAndOpenTask() throws Exception {
        // The publisher gets a balance of 100; its phone is also the suffix that keeps this test's
        // task texts apart from others on the server.
        String other = register("100");
        String desc = "Fetch my parcel " + other;
        String sale = "Old bike for sale " + other;
        String parcel = "Pick up my parcel " + other;
        // Labels "1", "2" and "9" with tips 90, 1 and 2, so desc holds the biggest tip and is the
        // one 心意最高 must put at the top.
        publish(other, desc, "1", "90");
        publish(other, sale, "2", "1");
        publish(other, parcel, "9", "2");
        // The viewer is a second user with nothing in the wallet; logging in lands on the feed
        // with all three tasks.
        login(register("0"));
        assertNotNull(shown(sale));
        // Opens the label panel whose pages are turned by swipeLeft below.
        click(find("筛选"));
        // the second page of labels holds 快递 and 红包
        swipeLeft(host.current().findViewById(R.id.scrollLayout_home));
        assertNotNull(AppHost.find(host.current().findViewById(R.id.scrollLayout_home), "红包"));
        click(AppHost.find(host.current().findViewById(R.id.scrollLayout_home), "快递"));
        // After 快递 only the parcel task should stay, so the sale task must leave the list.
        assertTrue(gone(sale));
        assertNotNull(shown(parcel));
        // the sort panel, opened after a type of the second page, shows its one page; 心意最高 puts the biggest tip (of all tasks) first
        click(host.current().findViewById(R.id.ll_titleParent));
        assertTrue(find("距离最近").getGlobalVisibleRect(new Rect()));
        click(find("心意最高"));
        assertNotNull(shown(desc));
        // The first row's title view is the one findViewById reaches, so this checks the sort
        // order rather than mere presence.
        assertEquals(desc, ((TextView) host.current().findViewById(R.id.home_item_title)).getText().toString());
        click(find("筛选"));
        click(AppHost.find(host.current().findViewById(R.id.scrollLayout_home), "跑腿"));
        assertTrue(gone(sale));
        // The task detail screen shows the publisher's phone with the middle four digits masked:
        // for "13904567001", substring(7) is "7001" and the screen shows "139****7001".
        click(find(desc));
        await(TaskDetailActivity.class);
        assertNotNull(shown("139****" + other.substring(7)));
        // back on the feed, the filter is cleared and the list with it
        click(host.current().findViewById(R.id.img_left));
        // The sale task, filtered out above, coming back shows the filter was dropped.
        assertNotNull(shown(sale));
    }

    /** The viewer of a task's photos holds the feed's thumbnail until the photo itself comes. */
    @Test
    public void aTasksPhotosOpenLarge() throws Exception {
        String other = register("10");
        String album = "Four photos " + other;
        // picfileurl lists four upload paths joined by "|", giving the row its photos without any
        // real upload.
        post("task/insertTask.do", "taskdesc=" + album + "&publisherid=" + id(other) + "&paynum=1&lat=30.5&lng=114.3&tasklabel=2"
                + "&city=Wuhan&cashDollor=0&urgentId=0&picfileurl=/upload/a.jpg|/upload/b.jpg|/upload/c.jpg|/upload/d.jpg");
        login(register("0"));
        // The first photo view of that task's row in the feed, found by climbing from the row's
        // title to the list row.
        View thumbnail = inRow(shown(album), R.id.home_img_one);
        click(thumbnail);
        await(ShowBigImageActivity.class);
        ImageView fallback = (ImageView) host.current().findViewById(R.id.failure_image);
        // The fallback bitmap's width matching the thumbnail's shows the viewer reused the drawn
        // thumbnail while the photo itself is missing.
        assertEquals(thumbnail.getWidth(), ((BitmapDrawable) fallback.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void dailySignIn() throws Exception {
        String other = register("10");
        publish(other, "Walk my dog " + other, "1", "2");
        // Two banner activities so the banner has pages past its sign-in page for setCurrentItem
        // to move over.
        Given.bannerActivity("Spring fair");
        Given.bannerActivity("Summer fair");
        login(register("0"));
        assertNotNull(shown("签到"));
        // the banner turns from its sign-in page to the last activity and back, as it turns by itself
        ViewPager banner = (ViewPager) host.current().findViewById(R.id.vpAdvertise);
        // Page 2 is the last of the two activities, one past the sign-in page at 0.
        banner.setCurrentItem(2);
        host.run(300);
        banner.setCurrentItem(0);
        click(shown("签到"));
        assertNotNull(shown("恭喜你获得了1金币"));
        click(AppHost.find(dialog(), "我知道了"));
        assertTrue(gone("签到"));
        // One coin from the sign-in shown in the dialog above; the new user started with none.
        assertEquals("1", wallet(R.id.goldcoin_num));
    }

    @Test
    public void publishTask() throws Exception {
        String runner = register("0");
        // Marks the first user as one who can be appointed, so its nickname shows in the list
        // opened from appoint_expert.
        server.userByPhone(runner).put("isExecutor", "1");
        server.userByPhone(runner).put("nickName", "Runner " + runner);
        String me = register("20");
        // Sets the pay password the publish form asks for, stored as its MD5 as the app sends it.
        post("pay/savePayPass.do", "userid=" + id(me) + "&password=" + MD5.Md5("123456"));
        // Puts a picture in a DCIM folder so the picker has a folder and a thumbnail to choose.
        photo();
        login(me);
        click(find("发布"));
        // A new form starts with the urgent switch off.
        assertEquals("关", ((TextView) host.current().findViewById(R.id.togglebtn_urgent)).getText().toString());
        // press rather than click, so no 300 ms passes before flash starts looking in 10 ms steps
        // for the passing message.
        press(host.current().findViewById(R.id.task_issue_btn_pay));
        assertNotNull(flash("任务描述不能为空!"));

        String desc = "Buy me a coffee " + me;
        type(R.id.task_issue_emojiEdt, desc);
        // The publish form reuses the label panel id, so the same 快递 and 红包 labels are looked up
        // there.
        assertNotNull(AppHost.find(host.current().findViewById(R.id.scrollLayout_home), "红包"));
        click(AppHost.find(host.current().findViewById(R.id.scrollLayout_home), "快递"));
        // Picking 快递 shows the express company row; txt_right then leaves that picker before the
        // tip is typed.
        assertTrue(host.current().findViewById(R.id.rl_express_company).isShown());
        click(host.current().findViewById(R.id.txt_right));
        type(R.id.task_issue_edtTxt_tip, "5");
        click(AppHost.find(host.current().findViewById(R.id.scrollLayout_home), "跑腿"));
        click(host.current().findViewById(R.id.task_issue_rv_locationchoose));
        click(shown("31.230416,121.473701")); // the place starts at the app's current location: the location stand-in's fix
        click(find("确定"));
        RayMenu ray = (RayMenu) host.current().findViewById(R.id.ray_menu);
        // The ray menu's first child is tapped before a view in its second child, which opens the
        // album picker.
        click(ray.getChildAt(0));
        click(((ViewGroup) ray.getChildAt(1)).getChildAt(0));
        click(shown("DCIM"));
        // The first thumbnail of the DCIM folder, waited for since the grid fills off the main
        // thread.
        click(firstChild(R.id.grid_view));
        click(host.current().findViewById(R.id.btn_choose));
        click(host.current().findViewById(R.id.rl_remind_people));
        // Appointing a runner puts an appoint icon on the task's row, checked after publishing.
        click(host.current().findViewById(R.id.appoint_expert));
        click(shown("Runner " + runner));
        click(find("确定"));
        assertNotNull(find("Runner " + runner));
        click(host.current().findViewById(R.id.task_issue_btn_pay));
        // Typing the six-digit pay password is enough to submit; no button is pressed.
        type(R.id.EditText01, "123456");
        assertNotNull(shown("发布任务成功!"));
        click(dialog().findViewById(R.id.widget_sweetalert_confirm));

        assertTrue(inRow(shown(desc), R.id.iv_appoint_icon).isShown());
        assertTrue(inRow(find(desc), R.id.home_img_one).isShown());
        // The publisher started with 20 and paid the tip of 5, so 15.00 is left.
        assertEquals("15.00\n总金额", wallet(R.id.account_total_money));
    }

    @Test
    public void publishWithCouponAfterWrongPassword() throws Exception {
        String me = register("20");
        post("pay/savePayPass.do", "userid=" + id(me) + "&password=" + MD5.Md5("123456"));
        // A coupon worth 5 for this user, listed by the voucher picker as name and amount.
        Given.coupon(id(me), "5", "Lasagne voucher");
        login(me);
        fillTask("Buy me a pizza " + me, "10");
        click(host.current().findViewById(R.id.task_issue_btn_pay));
        click(host.current().findViewById(R.id.vouchersUse));
        click(shown("Lasagne voucher￥5.00"));
        // A wrong password first, so the retry dialog's 重新输入 can be pressed before the right one.
        type(R.id.EditText01, "000000");
        host.run(300);
        click(AppHost.find(dialog(), "重新输入"));
        type(R.id.EditText01, "123456");
        assertNotNull(shown("发布任务成功!"));
        // Balance 20 less the tip of 10 with the voucher's 5 taken off: 20 − (10 − 5) = 15.00.
        assertEquals("15.00", server.userByPhone(me).getString("balance"));
    }

    @Test
    public void publishTaskWhosePhotosFailToUpload() throws Exception {
        String me = register("20");
        post("pay/savePayPass.do", "userid=" + id(me) + "&password=" + MD5.Md5("123456"));
        // Both pictures go in a Camera folder, whose files are deleted later to make the upload
        // fail.
        File[] shots = {photo("Camera/one.png"), photo("Camera/two.png")};
        login(me);
        fillTask("Frame my pictures " + me, "5");
        RayMenu ray = (RayMenu) host.current().findViewById(R.id.ray_menu);
        click(ray.getChildAt(0));
        click(((ViewGroup) ray.getChildAt(1)).getChildAt(0));
        click(shown("Camera"));
        click(firstChild(R.id.grid_view));
        // The grid's second child, so two pictures are chosen and sent together.
        click(((ViewGroup) host.current().findViewById(R.id.grid_view)).getChildAt(1));
        click(host.current().findViewById(R.id.btn_choose));
        // the two pictures go up as one batch, which fails once they can no longer be read
        for (File shot : shots) {
            assertTrue(shot.delete());
        }
        click(host.current().findViewById(R.id.task_issue_btn_pay));
        type(R.id.EditText01, "123456");
        host.run(300);
        // The failure comes as a passing message, so flash rather than shown looks for it.
        assertNotNull(flash("文件上传失败!"));
    }

    @Test
    public void commentAndPraise() throws Exception {
        String other = register("10");
        String desc = "Water my plants " + other;
        publish(other, desc, "1", "2");
        // A comment by the publisher made over HTTP, so the viewer finds one to tap on the task
        // page.
        post("task/addTaskComment.do", "taskId=" + taskId(desc) + "&userId=" + id(other) + "&retext=Thanks a lot");
        login(register("0"));
        click(shown(desc));
        // Taps the commenter's name in that comment's row before the first text is sent.
        click(inRow(shown("Thanks a lot"), R.id.tv_userName));
        type(R.id.edt_taskdetail_commentEdt, "Which ones?");
        click(find("发送"));
        type(R.id.edt_taskdetail_commentEdt, "On my way");
        click(find("发送"));
        // One thumbs-up; leaving and reopening the task below checks the 已赞 state comes back from
        // the server.
        click(host.current().findViewById(R.id.common_taskestimate_thumbsupNum));
        click(host.current().findViewById(R.id.img_left));
        click(shown(desc));
        // the comment after the reply is a plain one
        assertNotNull(shown("On my way"));
        assertNotNull(shown("已赞"));
    }

    @Test
    public void takeTask() throws Exception {
        String other = register("10");
        String desc = "Carry my boxes " + other;
        // The fifth argument is a deposit of 8, which the taker must put up on taking the task.
        publish(other, desc, "1", "2", "8");
        // The taker has 10, enough for that deposit of 8.
        login(register("10"));
        click(shown(desc));
        click(action());
        click(AppHost.find(dialog(), "确定"));
        assertNotNull(shown("抢单成功"));
        click(dialog().findViewById(R.id.widget_activities_clear_img));
        click(host.current().findViewById(R.id.img_left));
        click(shown(desc));
        // Once taken, the same action button turns to 确认完成 for the taker.
        assertEquals("确认完成", ((TextView) action().findViewById(R.id.common_taskhelp_txt_taskActionDesc)).getText().toString());
        click(host.current().findViewById(R.id.img_left));
        // The wallet shows the 8 held as a deposit as a minus line.
        assertEquals("- 8.00\n保证金", wallet(R.id.task_cashdollar));
        click(tab(4));
        click(host.current().findViewById(R.id.tv_my_wallet));
        click(host.current().findViewById(R.id.task_cashdollar));
        assertNotNull(shown("-8.00"));
        // onBackPressed then a 300 ms run returns to the wallet before its other entry is opened.
        host.current().onBackPressed();
        host.run(300);
        click(host.current().findViewById(R.id.real_uses_money));
        click(shown("- 8.00"));
        await(DealRecordDetailsActivity.class);
        // The record opened from the spent-money list is typed 保证金冻结, the deposit being held.
        assertEquals("保证金冻结", ((TextView) host.current().findViewById(R.id.dealrecord_detail_type_tv)).getText().toString());
    }

    @Test
    public void grabRedPacket() throws Exception {
        String other = register("10");
        String late = "Late money " + other;
        // Label "100" with tips 0.01 and 0.05; late is published first.
        publish(other, late, "100", "0.01");
        publish(other, "Lucky money " + other, "100", "0.05");
        login(register("0"));
        click(shown("拼手气"));
        assertNotNull(shown("你抢到了红包"));
        // The packet grabbed is worth 0.01, also the amount the row then shows as 抢到0.01元.
        assertNotNull(AppHost.find(dialog(), "￥0.01"));
        click(dialog().findViewById(R.id.iv_cancel));
        // Tapping the row a second time must report the packet as already grabbed.
        click(find("抢到0.01元"));
        assertNotNull(shown("你已经抢过该红包"));
        click(dialog().findViewById(R.id.iv_cancel));
        // The viewer started with 0, so the one packet of 0.01 is the whole total.
        assertEquals("0.01\n总金额", wallet(R.id.account_total_money));

        // from the task's page, after someone else took its only packet
        click(tab(0));
        click(shown(late));
        // A fresh third user grabs late's packet over HTTP while its page is open, so the tap
        // below finds it gone.
        post("task/getRedPacket.do", "publisherid=" + id(other) + "&receiptorid=" + id(register("0")) + "&taskid=" + taskId(late));
        click(action());
        assertNotNull(shown("你没抢到红包"));
    }

    @Test
    public void confirmAndEvaluate() throws Exception {
        String me = register("10");
        String helper = register("0");
        String desc = "Fix my bike " + me;
        // A task with a tip of 4 published by me, for helper to take and finish over HTTP.
        publish(me, desc, "1", "4");
        String task = taskId(desc);
        // helper takes the task, then confirmTask with taskstatus 4 moves it on so me can confirm.
        post("task/applyTask.do", "publisherid=" + id(me) + "&receiptorid=" + id(helper) + "&taskid=" + task + "&taskstatus=1");
        post("task/confirmTask.do", "status=1&taskid=" + task + "&taskstatus=4&userid=" + id(helper));
        login(me);
        click(shown(desc));
        click(action());
        // Confirming opens the 评价 screen, which refuses to submit without a score.
        click(dialog().findViewById(R.id.widget_sweetalert_confirm));
        assertNotNull(shown("评价"));
        click(find("提交"));
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) host.current().findViewById(R.id.rb_evaluate_score)).setRating(5);
        type(R.id.edt_evaluate_content, "Quick and kind");
        click(find("提交"));
        assertNotNull(shown("已完成"));
        // The helper started with 0 and got the tip of 4 on completion.
        assertEquals("4.00", post("pay/getUserBalance.do", "userid=" + id(helper)).getJSONObject("result").getString("balance"));
    }

    @Test
    public void cancelTakenTask() throws Exception {
        String me = register("10");
        String helper = register("5");
        String desc = "Paint my fence " + me;
        // Tip 3 and deposit 2; helper has 5 to put the deposit up.
        publish(me, desc, "1", "3", "2");
        // helper takes the task over HTTP, so the cancel menu offers cancelling a taken task.
        post("task/applyTask.do", "publisherid=" + id(me) + "&receiptorid=" + id(helper) + "&taskid=" + taskId(desc) + "&taskstatus=1");
        login(me);
        click(shown(desc));
        click(find("更多"));
        click(shown("取消任务"));
        click(find("态度恶劣"));
        type(R.id.cancel_help_edit, "Never showed up");
        click(host.current().findViewById(R.id.cancel_help_ok));
        click(dialog().findViewById(R.id.widget_sweetalert_confirm));
        assertEquals("已取消", ((TextView) action().findViewById(R.id.common_taskhelp_txt_taskActionDesc)).getText().toString());
        click(host.current().findViewById(R.id.img_left));
        // Cancelling gives back the tip of 3, returning me to its starting 10.00.
        assertEquals("10.00\n总金额", wallet(R.id.account_total_money));
        // The helper's held deposit drops to 0.00 once the task is cancelled.
        assertEquals("0.00", post("pay/getUserBalance.do", "userid=" + id(helper)).getJSONObject("result").getString("depositDollor"));
    }

    @Test
    public void complainAndReport() throws Exception {
        String me = register("10");
        String other = register("10");
        String mine = "Clean my car " + me;
        String theirs = "Sell followers " + other;
        publish(me, mine, "1", "3");
        // Label "8" on the other user's task; the report below is made from its page.
        publish(other, theirs, "8", "3");
        // other takes mine, so me can complain about it from the 更多 menu.
        post("task/applyTask.do", "publisherid=" + id(me) + "&receiptorid=" + id(other) + "&taskid=" + taskId(mine) + "&taskstatus=1");
        login(me);
        click(shown(mine));
        click(find("更多"));
        click(shown("投诉"));
        type(R.id.edt_complain, "Took my money and left");
        click(host.current().findViewById(R.id.btn_complain));
        assertNotNull(shown("投诉成功!"));
        click(dialog().findViewById(R.id.widget_sweetalert_confirm));
        click(host.current().findViewById(R.id.img_left));

        click(shown(theirs));
        click(find("更多"));
        click(shown("举报不良信息"));
        // A one-character report is refused with 不得少于2个字 and has to be dismissed before retrying.
        type(R.id.edt_comment_submit, "x");
        click(find("提交"));
        assertNotNull(shown("不得少于2个字!"));
        click(dialog().findViewById(R.id.widget_sweetalert_confirm));
        type(R.id.edt_comment_submit, "Spam");
        click(find("提交"));
        assertNotNull(shown("举报成功!"));
    }

    @Test
    public void shareAndRecommend() throws Exception {
        // Set only while these three users are registered and cleared right after, so the property
        // covers just them.
        System.setProperty("stub.xmpp.register", "true");
        String friend = register("0");
        String other = register("10");
        String me = register("0");
        System.clearProperty("stub.xmpp.register");
        // friend asks and me agrees, which makes friend show up in the recommend list.
        post("chat/friendApply.do", "proposerId=" + id(friend) + "&invitedId=" + id(me));
        post("chat/agreeFriendApply.do", "userId=" + id(me) + "&applyId=" + id(friend) + "&operate=0");
        String desc = "Walk with me " + other;
        publish(other, desc, "1", "3");
        login(me);
        click(shown(desc));
        click(find("更多"));
        click(shown("分享"));
        // Sharing to 微信好友 ends in the 分享成功 toast.
        click(shown("微信好友"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click(find("更多"));
        click(shown("推荐任务给朋友"));
        // Confirming with nobody chosen must leave the task screen open, checked by await.
        click(find("确定"));
        await(TaskDetailActivity.class); // nobody chosen: nothing sent
        click(find("更多"));
        click(shown("推荐任务给朋友"));
        click(shown(server.userByPhone(friend).getString("nickName")));
        click(find("确定"));
        // The app's message table, taken from its databases map under the key "MessageDAO".
        MessageDAO messages = (MessageDAO) GarfieldPieApplication.getInstance().dababases.get("MessageDAO");
        // Up to 10 messages between friend and me, starting at offset 0.
        List<AbstractMessage> sent = messages.queryMessage(0, 10, id(friend), id(me));
        // Polls in 100 ms steps for up to 15 s until the first message exists and has reached
        // ARRIVED.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (sent.isEmpty() || sent.get(0).getStatus() != MsgEnum.MSG_STATE.ARRIVED); host.run(100)) {
            sent = messages.queryMessage(0, 10, id(friend), id(me));
        }
        assertEquals(1, sent.size());
        // The share message carries the task description as its content.
        assertEquals(desc, ((ShareMessage) sent.get(0)).getContent());
        assertEquals(MsgEnum.MSG_STATE.ARRIVED, sent.get(0).getStatus());
    }

    @Test
    public void myTasks() throws Exception {
        String me = register("10");
        String other = register("10");
        String drop = "Drop this " + me;
        String hide = "Hide this " + me;
        String theirs = "Their errand " + other;
        publish(me, drop, "1", "3");
        // Tips 3 and 2 taken from a balance of 10; drop is cancelled and hide is hidden below.
        publish(me, hide, "1", "2");
        publish(other, theirs, "1", "2");
        login(me);
        click(tab(4));
        click(host.current().findViewById(R.id.rl_my_userinfo));
        click(host.current().findViewById(R.id.latest_news_rl));
        click(inRow(shown(drop), R.id.usercer_item_task_del));
        click(shown("取消任务"));
        // press so flash starts looking for the passing 取消任务成功 at once.
        press(dialog().findViewById(R.id.widget_sweetalert_confirm));
        assertNotNull(flash("取消任务成功"));
        click(inRow(shown(hide), R.id.usercer_item_task_del));
        click(shown("隐藏任务"));
        click(dialog().findViewById(R.id.ok));
        assertNotNull(shown("已终止"));
        assertTrue(gone(hide));
        click(host.current().findViewById(R.id.img_left));
        click(host.current().findViewById(R.id.img_left));
        // 10 − 3 − 2 = 5 after publishing; cancelling drop gave back its 3 and hiding did not give
        // back 2, so 8.00.
        assertEquals("8.00\n总金额", wallet(R.id.account_total_money));

        click(tab(0));
        click(shown(theirs));
        // Opens the publisher's profile from the task page's head image.
        click(host.current().findViewById(R.id.common_head_normal));
        // The profile opens its latest tasks only once the user's record has come.
        assertNotNull(shown(host.current().getString(R.string.garfield_account) + id(other)));
        click(host.current().findViewById(R.id.other_latest_news_rl));
        assertNotNull(shown(theirs));
    }

    @Test
    public void wishWall() throws Exception {
        login(register("0"));
        click(tab(4));
        click(host.current().findViewById(R.id.tv_my_wishwall));
        await(WishWallActivity.class);
        // Lets the first page of the empty wall load before the pull.
        host.run(800);
        // a pull on the empty wall ends its spinner
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) host.current().findViewById(R.id.srf_layout);
        // A pull started by hand, since no drag is played on the layout.
        pullDown(refresh);
        host.run(3000);
        assertFalse(refresh.isRefreshing());
        String other = register("0");
        // Eleven wishes by another user, enough for the wall to have a next page to ask for.
        for (int i = 0; i < 11; i++) {
            post("task/insertUserWishList.do", "userid=" + id(other) + "&retext=Wish " + i + " of " + other + "&isAnonymous=0");
        }
        click(host.current().findViewById(R.id.img_right));
        type(R.id.edt_wishwall_edtcontent, "A sunny weekend");
        // Checks the anonymous box, so the new wish shows 匿名.
        click(host.current().findViewById(R.id.check_wishwall));
        click(host.current().findViewById(R.id.txt_right));
        assertNotNull(shown("A sunny weekend"));
        assertNotNull(find("匿名"));
        // a scroll to the bottom of the wall asks once for the next page
        ScrollView wall = (ScrollView) host.current().findViewById(R.id.list);
        // Count of wall page requests before scrolling, so only the ones the scroll causes are
        // measured.
        long asked = wallRequests();
        // Scrolls in 10 px steps through the whole content height, so the bottom is reached once.
        for (int y = 0; y <= wall.getChildAt(0).getHeight(); y += 10) {
            wall.scrollTo(0, y);
        }
        host.run(1000);
        // Exactly one more request: passing the bottom must not ask twice.
        assertEquals(asked + 1, wallRequests());
        wall.scrollTo(0, 0);
        click(find("A sunny weekend"));
        TextView big = (TextView) host.current().findViewById(R.id.txt_wishwall_content_big);
        assertTrue(big.isShown());
        assertEquals("A sunny weekend", big.getText().toString());
        // Tapping the big view closes it, hiding rv_wishwall_show.
        click(host.current().findViewById(R.id.lv_wishwall_show));
        assertFalse(host.current().findViewById(R.id.rv_wishwall_show).isShown());
        // after a named wish, the head of an anonymous one opens no profile
        click(find("Wish 10 of " + other));
        click(host.current().findViewById(R.id.lv_wishwall_show));
        click(find("A sunny weekend"));
        click(host.current().findViewById(R.id.common_head_normal_big));
        assertTrue(host.current() instanceof WishWallActivity);
    }

    // ---- app side

    /** A pull let go: the spinner turns and the listener runs, as SwipeRefreshLayout does at the end of its animation. */
    private void pullDown(SwipeRefreshLayout v) throws Exception {
        // setRefreshing shows the spinner but does not call the listener, hence the call below.
        v.setRefreshing(true);
        // mListener is private in SwipeRefreshLayout, so reflection reads it from the view.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    /** The app's requests for a page of the wish wall so far. */
    private static long wallRequests() {
        // Counts the HTTP log lines naming a post to queryUserWishList, out of all lines logged
        // under LogTag.Http so far.
        return ShadowLog.getLogsForTag(LogTag.Http).stream().filter(l -> l.msg.contains("url(post)") && l.msg.contains("queryUserWishList")).count();
    }

    /** The publish form opened and filled with the description, the tip and the current place. */
    private void fillTask(String desc, String tip) throws Exception {
        click(find("发布"));
        type(R.id.task_issue_emojiEdt, desc);
        type(R.id.task_issue_edtTxt_tip, tip);
        click(host.current().findViewById(R.id.task_issue_rv_locationchoose));
        click(shown("31.230416,121.473701"));
        click(find("确定"));
    }

    /** The view with that id in the list row the given view lies in. */
    private static View inRow(View v, int id) {
        // Climbs parents until the one whose parent is an AdapterView; a view outside any list has
        // no such parent and the climb ends in a null.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** A quick swipe from right to left across the view, as a finger turns a page. */
    private void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), y = v.getHeight() / 2f;
        // Five events 10 ms apart, moving left by a fifth of the width: for a width of 1000, x
        // goes 900, 700, 500, 300, 100.
        for (int i = 0; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, w * (0.9f - 0.2f * i), y, 0));
        }
        // The finger lifts at 50 ms where the last move left it, a fast fling to the left.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // the page slides on in the frames drawn (computeScroll), which the host does not draw
        View screen = host.current().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Ten 100 ms runs each followed by a draw of the whole window, a second of frames for the
        // page to settle.
        for (int i = 0; i < 10; i++) {
            host.run(100);
            screen.draw(new Canvas(frame));
        }
    }

    /** The task screen's action button (take, confirm, evaluate...). */
    private View action() {
        // Looked up under the top help view, as the same id may appear elsewhere on the screen.
        return host.current().findViewById(R.id.rv_taskDetail_topHelp).findViewById(R.id.common_taskhelp_lv_taskAction);
    }

    /** The wallet's text in that view, reached from the main screen: tab Me, then My wallet. */
    private String wallet(int id) throws Exception {
        // Tab 4 is the Me tab here, as in the tests that open the wallet directly.
        click(tab(4));
        click(host.current().findViewById(R.id.tv_my_wallet));
        // Waits until the total contains 总金额, a sign the wallet's numbers have come from the
        // server.
        assertNotNull(shown(host.current().findViewById(R.id.account_total_money), "总金额"));
        String text = ((TextView) host.current().findViewById(id)).getText().toString();
        // Goes back and lets 300 ms pass, so callers are on the Me tab again when this returns.
        host.current().onBackPressed();
        host.run(300);
        return text;
    }

    private View tab(int index) {
        // The main screen's tab widget; index 0 is the feed and 4 the Me tab in these tests.
        return ((android.widget.TabHost) host.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index);
    }

    private View dialog() {
        // Fails unless the latest dialog is still showing, so a dialog closed by an earlier step
        // is not searched.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    private void login(String phone) throws Exception {
        // Each login starts the app afresh from the start page with the phone and PASSWORD.
        host.launch();
        await(StartPageActivity.class);
        click(host.current().findViewById(R.id.btn_welcome_startPg_login));
        type(R.id.edt_welcome_login_pNum, phone);
        type(R.id.edt_welcome_login_psw, PASSWORD);
        click(host.current().findViewById(R.id.btn_welcome_login_toLogin));
        await(MainActivity.class);
        // One more second for the feed's first requests after the main screen shows.
        host.run(1000);
    }

    private void await(Class<? extends Activity> screen) {
        // Runs the host in 100 ms steps until the screen is of that class or 15 s pass; the assert
        // names the class when it fails.
        for (long end = System.currentTimeMillis() + 15000; !screen.isInstance(host.current()) && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
        assertTrue(screen.getSimpleName(), screen.isInstance(host.current()));
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private void click(View v) throws Exception {
        // A press then 300 ms of the host, so the reply to the tap is on screen before the next
        // step.
        press(v);
        host.run(300);
    }

    /**
     * Clicks the view, or the list row it lies in. The app drops a tap that comes within 800 ms
     * of the last one (ButtonUtils); the wait a user leaves between taps is played by clearing
     * that time.
     */
    private void press(View v) throws Exception {
        assertNotNull(v);
        // ButtonUtils keeps the last tap time in a static field, hence setLong on a null target.
        Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        View c = v;
        // Climbs to the nearest clickable ancestor, stopping short of a list, so a tap on a label
        // reaches its button.
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        // Inside a list with nothing clickable, the row is clicked through the list so its item
        // listener runs with the row's position and id.
        if (!c.isClickable() && c.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int position = list.getPositionForView(c);
            list.performItemClick(c, position, list.getItemIdAtPosition(position));
        } else {
            c.performClick();
        }
    }

    /** A passing message (a snackbar) with that text, looked for in small steps of the main looper for up to 15 s. */
    private View flash(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            // Only 10 ms of the main looper at a time, so a short-lived message is seen before it
            // times out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            View v = find(text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The view with that text once shown, waiting up to 15 s for it. */
    private View shown(String text) {
        // Runs the host in 100 ms steps between looks; null after 15 s lets assertNotNull fail.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; host.run(100)) {
            View v = find(text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first child of the list or grid with that id once it has one (images load off the main thread), waiting up to 15 s. */
    private View firstChild(int id) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; host.run(100)) {
            ViewGroup group = (ViewGroup) host.current().findViewById(id);
            if (group != null && group.getChildCount() > 0) {
                return group.getChildAt(0);
            }
        }
        return null;
    }

    /** True once no view shows that text, waiting up to 15 s. */
    private boolean gone(String text) {
        // Returns false if the text is still there after 15 s.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; host.run(100)) {
            if (find(text) == null) {
                return true;
            }
        }
        return false;
    }

    /** The text view once its text contains that part, waiting up to 15 s for it. */
    private View shown(View v, String part) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; host.run(100)) {
            // The view must be a TextView; its text is read afresh on each look.
            if (((TextView) v).getText().toString().contains(part)) {
                return v;
            }
        }
        return null;
    }

    /** The shown view whose text is that, on the current screen or a dialog over it. */
    private View find(String text) {
        List<View> roots = new ArrayList<>();
        // Each showing dialog goes to the front of the list, so all dialogs are searched before
        // the screen and the last one listed comes first.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        roots.add(host.current().getWindow().getDecorView());
        for (View root : roots) {
            View found = AppHost.find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under root whose text is that. */

    /** One picture in the device's media store, for the picture picker. */
    private static void photo() throws Exception {
        // A single picture in the DCIM folder, enough for publishTask's picker.
        photo("DCIM/shot.png");
    }

    /** One picture at that path under the cache dir in the device's media store. */
    private static File photo(String path) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        // Makes the folder first, since a new path such as "Camera/one.png" has no parent yet.
        png.getParentFile().mkdirs();
        // An 8 by 8 picture written as PNG, small but a real image file for the picker.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered with the media store so the picker lists the file under its folder.
        HostMediaStore.add(png.getAbsolutePath());
        return png;
    }

    // ---- the second user and the server

    /** A new user with that balance, registered over HTTP; returns the phone. */
    private String register(String balance) throws Exception {
        // "1390", then the last four digits of the epoch second, then seq in three digits: at
        // second 1234567 with seq 1 this gives "13904567001".
        String phone = "1390" + String.format("%04d", (System.currentTimeMillis() / 1000) % 10000) + String.format("%03d", ++seq);
        post("user/getverifycode.do", "phone=" + phone + "&type=0");
        String pw = MD5.Md5(PASSWORD);
        // The code the server sent for that phone in the step before is read back and used to
        // register.
        post("user/register.do", "phone=" + phone + "&loginPwd=" + pw + "&confirmPwd=" + pw + "&verifyCode=" + server.lastCode(phone));
        // The balance is set on the server's record after registering, not through the app.
        server.userByPhone(phone).put("balance", balance);
        return phone;
    }

    private String id(String phone) {
        // The server's userId for that phone, used by every form that names a user.
        return server.userByPhone(phone).getString("userId");
    }

    private String taskId(String desc) throws Exception {
        // Only page 1 of the task list is searched, matching on the exact description.
        for (Object t : post("task/queryTaskByWhereList.do", "currpage=1").getJSONArray("result")) {
            if (desc.equals(((JSONObject) t).getString("taskdesc"))) {
                return ((JSONObject) t).getString("_id");
            }
        }
        // The error carries the description that was not found.
        throw new AssertionError(desc);
    }

    private void publish(String phone, String desc, String label, String tip) throws Exception {
        // No deposit: cashDollor is "0".
        publish(phone, desc, label, tip, "0");
    }

    private void publish(String phone, String desc, String label, String tip, String deposit) throws Exception {
        // Every task gets the same place and city; only label, tip and deposit differ.
        JSONObject r = post("task/insertTask.do", "taskdesc=" + desc + "&publisherid=" + id(phone) + "&paynum=" + tip
                + "&lat=30.5&lng=114.3&tasklabel=" + label + "&city=Wuhan&cashDollor=" + deposit + "&urgentId=0");
        // Fails the test at once unless the server answered with recode "0000".
        assertEquals("0000", r.getString("recode"));
    }

    private static JSONObject post(String path, String form) throws Exception {
        // Sends the form to the base path plus the given path and returns the reply as JSON.
        return Given.post(API + path, form);
    }
}
