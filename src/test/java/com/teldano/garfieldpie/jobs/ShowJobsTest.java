/*
 * Drives the app's show screens end to end under Robolectric with native graphics. Each test first
 * creates users, shows, money and rewards by posting forms to the in-process StubServer. It then
 * logs in through the welcome screens, taps through the UI, and reads the result back from a
 * screen opened again. The helpers fall into four groups: navigation (login, the tabs, openShow,
 * newestDealType), waiting (see, shows), tapping (tap, press, touch, click, root) and server setup
 * (register, postShow, putMoney, post). press and touch share lastPress to keep their taps 900 ms
 * apart. host.run must follow any action whose effect a later assertion reads.
 */
package com.teldano.garfieldpie.jobs;

import static com.teldano.garfieldpie.host.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RewardDialog;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageItem;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.host.HostMediaStore;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.model.ShowTagBrandInfo;
import com.teldano.garfieldpie.module.show.ui.ShowActivity;
import com.teldano.garfieldpie.module.show.ui.ShowDetailsActivity;
import com.teldano.garfieldpie.module.show.ui.ShowHomeLeftFragment;
import com.teldano.garfieldpie.module.show.ui.ShowHomeMidleFragment;
import com.teldano.garfieldpie.module.show.ui.ShowHomeRightFragment;
import com.teldano.garfieldpie.module.show.ui.ShowPersonCenterActivity;
import com.teldano.garfieldpie.module.show.ui.edit.ShowImagesChooseActivity;
import com.teldano.garfieldpie.module.show.ui.edit.ShowImagesEditActivity;
import com.teldano.garfieldpie.module.show.ui.edit.ShowIssueActivity;
import com.teldano.garfieldpie.module.show.widget.imagetag.AnimateLabelView;
import com.teldano.garfieldpie.module.task.ui.TaskReportActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MoneyReChargeActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import stubs.server.Given;
import stubs.server.StubServer;

/** The show jobs (32 to 36) through the app's screens against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowJobsTest {
    /**
     * Plain password typed on the login screen; register sends its Md5, so the typed password and
     * the registered hash both come from this one value.
     */
    private static final String PASSWORD = "secret1";
    private AppHost host;
    private StubServer server;
    /**
     * Wall-clock millis of the last press or touch; it starts at 0, so the first tap of a test
     * never waits.
     */
    private long lastPress;

    @Before
    public void setUp() throws Exception {
        host = new AppHost().pacedFrames();
        // Titles and phone numbers below are built from System.nanoTime, so each test creates its
        // own users and shows on this server.
        server = StubServer.start();
        assertNotNull("the stand-in server must run in this JVM", server);
    }

    @Test
    public void browseShowsOnTheThreeTabsAndOpenOne() throws Exception {
        // The poster is only registered, never logged in; a second fresh user below views the
        // show, so the viewer is not its owner.
        JSONObject poster = register();
        String title = "Browse " + System.nanoTime();
        postShow(poster, "1", title);
        login(register());
        showTab();
        assertNotNull(find(page(ShowHomeLeftFragment.class), title));
        tap("最新");
        assertNotNull(find(page(ShowHomeMidleFragment.class), title));
        tap("分类");
        // The test presses the first category's title, so the category list must not be empty.
        assertFalse(ShowCategoryInfo.all().isEmpty());
        press(find(page(ShowHomeRightFragment.class), ShowCategoryInfo.all().get(0).getTitle()));
        // press does not advance the app, so the run here lets the category page open before the
        // activity is checked.
        host.run(1500);
        assertTrue(host.current() instanceof ShowActivity);
        tap(title);
        assertTrue(host.current() instanceof ShowDetailsActivity);
        assertTrue(host.texts().contains("#" + title + "#"));

        // back to the category page, whose back arrow (not the "+" beside it) goes back
        tap(R.id.img_left);
        assertTrue(host.current() instanceof ShowActivity);
        // The arrow is hit by its screen position rather than by performClick, so whichever view
        // lies on top there handles it, and the main screen must come back.
        touch(host.current().findViewById(R.id.img_left));
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aCameraShotFromThePickerIsPreviewedAndGoesOn() throws Exception {
        // With a camera feature declared, the picker's first grid cell, pressed below, takes a
        // shot instead of being a gallery photo.
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        login(register());
        showTab();
        tap(R.id.img_issueShow);
        // with nothing in the gallery and nothing chosen, 继续 goes on without a photo
        tap(R.id.txt_right);
        assertTrue(host.current() instanceof ShowImagesEditActivity);
        // Back from the edit screen to the chooser, whose grid is read next.
        tap(R.id.img_left);
        GridView grid = (GridView) host.current().findViewById(R.id.imagepicker_grid);
        press(grid.getChildAt(0));
        host.run(1500);
        // Pressing cell 0 and running 1500 ms leaves two adapter items: the camera cell at 0 and
        // the new shot at 1.
        assertEquals("the camera cell and the shot", 2, grid.getAdapter().getCount());
        String shot = ((ImageItem) grid.getAdapter().getItem(1)).path;
        assertTrue(shot, shot.endsWith(".jpg"));
        assertTrue(host.current().findViewById(R.id.iv_imagesPreviewOne).isShown());
        tap(R.id.txt_right);
        assertTrue(host.current() instanceof ShowImagesEditActivity);
        // The edit screen receives the chosen photo's path as the "choose_image_one" extra.
        assertNotNull(host.current().getIntent().getStringExtra("choose_image_one"));
    }

    @Test
    public void postAShowWithAPhotoFromTheGalleryAndABrandTag() throws Exception {
        // The generated JPEG is added before login so the chooser's grid already lists it.
        HostMediaStore.add(photo());
        login(register());
        showTab();
        tap(R.id.img_issueShow);
        assertTrue(host.current() instanceof ShowImagesChooseActivity);
        GridView grid = (GridView) host.current().findViewById(R.id.imagepicker_grid);
        // Presses the check box inside the grid's last visible cell, which selects that photo.
        press(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imagepicker_item_check));
        tap(R.id.txt_right);

        assertTrue(host.current() instanceof ShowImagesEditActivity);
        // The first brand title from ShowTagBrandInfo must also be the first suggestion of the
        // trademark box.
        String brand = ShowTagBrandInfo.all().get(0).getTitle();
        AutoCompleteTextView trademark = (AutoCompleteTextView) host.current().findViewById(R.id.edt_trademark);
        assertEquals(brand, trademark.getAdapter().getItem(0));
        ViewGroup layer = (ViewGroup) host.current().findViewById(R.id.rl_editImageOne);
        // A single ACTION_DOWN at (100, 100) inside the image layer marks where the tag goes; the
        // 2000 ms run lets the tag editor settle before the brand is typed.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        host.run(2000);
        trademark.setText(brand);
        tap(R.id.btn_completeImageTag);
        // Completing the tag appends an AnimateLabelView as the layer's last child.
        assertTrue(layer.getChildAt(layer.getChildCount() - 1) instanceof AnimateLabelView);
        tap(R.id.tv_right);

        assertTrue(host.current() instanceof ShowIssueActivity);
        assertEquals("开", ((TextView) host.current().findViewById(R.id.switch_showLocation)).getText().toString());
        // A category chip's text is '#' followed by the category title.
        tap("#" + ShowCategoryInfo.all().get(0).getTitle());
        // press rather than tap: see runs the app itself and would lose a short message if tap's
        // extra run came first.
        press(host.current().findViewById(R.id.tv_bottomBar));
        see("请输入秀的标题！");
        String title = "Posted " + System.nanoTime();
        ((EditText) host.current().findViewById(R.id.edit_title)).setText(title);
        tap(R.id.tv_bottomBar);
        see("发布秀成功!");
        confirm();

        // read back: the newest list has the show, and its page has the tag the server kept
        assertTrue(host.current() instanceof MainActivity);
        tap("最新");
        // Opening the show from the newest list loads its details, including tags, back from the
        // server.
        press(find(page(ShowHomeMidleFragment.class), title));
        host.run(2000);
        ViewGroup tags = (ViewGroup) host.current().findViewById(R.id.rl_imageOneTagContainer);
        assertEquals(brand, ((AnimateLabelView) tags.getChildAt(0)).getLabelInfo().title1Text);
    }

    @Test
    public void commentLikeShareAndReportAShow() throws Exception {
        JSONObject poster = register();
        String title = "Chat " + System.nanoTime();
        // Show type "2" is posted directly, then a second user opens it.
        postShow(poster, "2", title);
        login(register());
        openShow(title);
        // a tap on the show above the comments is no tap on a comment
        tap("#" + title + "#");
        assertTrue(host.current() instanceof ShowDetailsActivity);

        // The bottom comment bar opens the chat input whose text is sent next.
        tap(R.id.show_detail_comment_ll_bottom);
        ((EditText) host.current().findViewById(R.id.et_chat_msg)).setText("Lovely colours");
        tap(R.id.tv_chat_send);
        assertTrue(host.texts().contains("Lovely colours"));

        tap(R.id.show_detail_praise_ll_bottom);
        // The first like sets the praise count to "1"; the second press below must be refused with
        // a message.
        assertEquals("1", text(R.id.tv_show_detail_praise));
        press(host.current().findViewById(R.id.show_detail_praise_ll_bottom));
        see("您已点过赞");

        tap(R.id.show_detail_share_ll_bottom);
        tap("微信好友");
        // Choosing the share target ends in a toast, read through ShadowToast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // On another user's show, txt_right opens a menu holding the report entry; on the report
        // page the same id submits.
        tap(R.id.txt_right);
        tap("举报不良信息");
        assertTrue(host.current() instanceof TaskReportActivity);
        ((EditText) host.current().findViewById(R.id.edt_comment_submit)).setText("Not a real photo");
        tap(R.id.txt_right);
        see("举报成功!");
        confirm();

        // read back: the show opened again carries the comment and the like from the server
        assertTrue(host.current() instanceof ShowDetailsActivity);
        // Leaving the details page means the reopened show reloads its comment and like count from
        // the server.
        tap(R.id.img_left);
        press(find(page(ShowHomeMidleFragment.class), title));
        host.run(2000);
        assertEquals("1", text(R.id.tv_show_detail_praise));
        ListView comments = (ListView) host.current().findViewById(R.id.xList);
        // Scrolling to the last row lays out the newest comment so host.texts() can find it.
        comments.setSelection(comments.getCount() - 1);
        host.run(500);
        assertTrue(host.texts().contains("Lovely colours"));
    }

    @Test
    public void rewardAShowWithThePaymentPasswordAndRechargeWhenShort() throws Exception {
        JSONObject poster = register();
        String title = "Gift " + System.nanoTime();
        postShow(poster, "3", title);
        JSONObject giver = register();
        // The balance is written straight into the server's user record as 5.00; the payment
        // password is stored as the Md5 of the six digits typed later.
        putMoney(giver, "5.00");
        post("/mobileserver2.0/pay/savePayPass.do", "userid", giver.getString("userId"), "password", StringUtils.Md5("123456"));
        login(giver);
        openShow(title);

        RewardDialog dialog = rewardDialog();
        // The reward dialog shows the balance prefixed with "￥".
        assertEquals("￥5.00", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        dialog.getEditMsgOne().setText("2");
        // Amount 2, then the bottom button leads to the password screen.
        press(dialog.findViewById(R.id.btn_bottom));
        host.run(1500);
        assertTrue(host.current() instanceof PasswordDialogActivity);
        // a wrong password pays nothing (the balance below is 5 - 2) and offers to try again
        ((EditText) host.current().findViewById(R.id.EditText01)).setText("000000");
        see("支付密码错误，请重试");
        tap("重新输入");
        assertTrue(host.current() instanceof PasswordDialogActivity);
        ((EditText) host.current().findViewById(R.id.EditText01)).setText("123456");
        see("打赏成功");
        // The show's reward total now reads "2.00".
        assertEquals("2.00", text(R.id.txt_show_detail_reward));

        // read back: the balance the dialog shows again comes from the server
        dialog = rewardDialog();
        // 5.00 minus the 2 paid is 3.00; a wrong password must not have charged anything.
        assertEquals("￥3.00", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        // 9 is more than the 3.00 balance, so the dialog asks for a recharge instead of paying.
        dialog.getEditMsgOne().setText("9");
        press(dialog.findViewById(R.id.btn_bottom));
        see("余额不足，请充值");
        press(dialog.findViewById(R.id.tv_right));
        host.run(1500);
        assertTrue(host.current() instanceof MoneyReChargeActivity);
        // newestDealType leaves the recharge screen; the newest wallet row's type must read "待领取".
        assertEquals("待领取", newestDealType("待领取"));
    }

    @Test
    public void claimTheRewardsOnOnesShowWithAThankYou() throws Exception {
        JSONObject owner = register();
        String title = "Mine " + System.nanoTime();
        // postShow returns the show id, which addReward needs.
        String showId = postShow(owner, "4", title);
        JSONObject fan = register();
        putMoney(fan, "3.00");
        // The fan's reward of 1.5 is made on the server directly; the owner's list shows it as
        // "1.50".
        post("/mobileshow/show/addReward.do", "showId", showId, "userId", fan.getString("userId"), "toUserId", owner.getString("userId"), "money", "1.5");
        login(owner);
        openShow(title);
        // On the owner's own show, txt_right opens the reward list in a ShowActivity.
        tap(R.id.txt_right);
        assertTrue(host.current() instanceof ShowActivity);
        assertTrue(host.texts().contains("打赏了你1.50元"));

        tap("领取");
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        // The first press, with no thank-you typed, brings only a reminder; the second press,
        // after the text is set, claims the reward.
        press(dialog.findViewById(R.id.btn_bottom));
        see("别忘记答谢对方哦");
        dialog.getEditMsgTwo().setText("Thank you!");
        press(dialog.findViewById(R.id.btn_bottom));
        see("已领取");

        // Reads the app's local message store from the application's dababases map under the key
        // "MessageDAO".
        MessageDAO messages = (MessageDAO) GarfieldPieApplication.getInstance().dababases.get("MessageDAO");
        // The thank-you is sent as a chat TextMessage; the first message queried for fan and owner
        // must carry its text.
        AbstractMessage thanks = messages.queryMessage(1, 10, fan.getString("userId"), owner.getString("userId")).get(0);
        assertEquals("Thank you!", ((TextMessage) thanks).getTextContent());
        // read back: the reward list opened again shows the claim the server kept
        tap(R.id.img_left);
        tap(R.id.txt_right);
        assertTrue(host.texts().contains("已领取"));
        assertEquals("领取打赏", newestDealType("领取打赏"));
        // A claimed reward shows in the wallet with an amount starting "+ ".
        assertTrue(text(R.id.deal_price).startsWith("+ "));
    }

    @Test
    public void hideOneOfMyShowsOnMyShowPage() throws Exception {
        JSONObject me = register();
        String kept = "Kept " + System.nanoTime();
        String hidden = "Hidden " + System.nanoTime();
        // Two shows by the same user, so one can be hidden while the other must remain listed.
        postShow(me, "1", kept);
        postShow(me, "1", hidden);
        login(me);
        myTab();
        tap(R.id.rl_my_userinfo);
        tap(R.id.other_show_rel);
        assertTrue(host.current() instanceof ShowPersonCenterActivity);
        assertTrue(host.texts().contains(kept));
        // Climbs from the hidden show's title view through its parents until one contains a
        // my_show_delete view, which is that show's row; such an ancestor must exist.
        View row = find(root(), hidden);
        while (row.findViewById(R.id.my_show_delete) == null) {
            row = (View) row.getParent();
        }
        // The delete view is hit by position with touch, so the view on top at that spot receives
        // it.
        touch(row.findViewById(R.id.my_show_delete));
        host.run(1500);
        assertFalse(host.texts().contains(hidden));

        // read back: the page opened again lists only what the server still shows
        tap(R.id.img_left);
        tap(R.id.rl_my_userinfo);
        tap(R.id.other_show_rel);
        assertTrue(host.texts().contains(kept));
        assertFalse(host.texts().contains(hidden));
    }

    // ---- the app's start, logged in as the app logs in ----

    private void login(JSONObject user) {
        // Starts the app from launch and waits for the welcome screen before its login button is
        // tapped.
        host.launch();
        host.run(2000);
        tap(R.id.btn_welcome_startPg_login);
        ((EditText) host.current().findViewById(R.id.edt_welcome_login_pNum)).setText(user.getString("userPhone"));
        ((EditText) host.current().findViewById(R.id.edt_welcome_login_psw)).setText(PASSWORD);
        tap(R.id.btn_welcome_login_toLogin);
        host.run(2000);
        assertTrue(host.current() instanceof MainActivity);
    }

    /**
     * Tab 1 of the TabWidget is the Show tab; myTab below uses tab 4, the 我 tab.
     */
    private void showTab() {
        ((TabWidget) host.current().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        host.run(1500);
    }

    private void myTab() {
        ((TabWidget) host.current().findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        host.run(1000);
    }

    /**
     * Returns the root view of the first fragment of that class on the current FragmentActivity,
     * and fails the test if there is none.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The type on the newest row of the user's 交易记录 once it shows that status: back to the main screen, then 我, 我的钱包, 交易记录. */
    private String newestDealType(String status) {
        // Presses back up to three times, 1000 ms apart, stopping as soon as the main screen is
        // current.
        for (int i = 0; i < 3 && !(host.current() instanceof MainActivity); i++) {
            host.current().onBackPressed();
            host.run(1000);
        }
        myTab();
        tap(R.id.tv_my_wallet);
        tap(R.id.real_uses_money);
        // Waits until the status shows, then returns the first paytype view found, which is the
        // newest row's.
        see(status);
        return text(R.id.paytype);
    }

    /** From the Show tab's newest list. */
    private void openShow(String title) {
        showTab();
        tap("最新");
        press(find(page(ShowHomeMidleFragment.class), title));
        host.run(2000);
        assertTrue(host.current() instanceof ShowDetailsActivity);
    }

    /** Runs the app until the screen shows that text (a snackbar shows for a short while only). */
    private void see(String text) {
        // Steps the app with host.run(0) until the text appears or 15 s of wall-clock time pass;
        // the final assert lists every text on screen.
        long end = System.currentTimeMillis() + 15000;
        while (!shows(text) && System.currentTimeMillis() < end) {
            host.run(0);
        }
        assertTrue("not shown: " + text + " in " + host.texts(), shows(text));
    }

    private boolean shows(String text) {
        // Looks in the open dialog (or the screen when none shows) and also in the activity's own
        // window.
        return find(root(), text) != null || find(host.current().getWindow().getDecorView(), text) != null;
    }

    private RewardDialog rewardDialog() {
        tap(R.id.show_detail_reward_ll_bottom);
        // The reward button must have opened a RewardDialog that is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardDialog && dialog.isShowing());
        return (RewardDialog) dialog;
    }

    /** Confirms the open alert dialog. */
    private void confirm() {
        // The confirm button is looked up through root(), so it is found inside the open alert
        // dialog.
        press(root().findViewById(R.id.widget_sweetalert_confirm));
        host.run(1000);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    // ---- taps ----

    private void tap(int id) {
        // findViewById on the current activity only; views in a dialog need tap(String) or root().
        press(host.current().findViewById(id));
        host.run(1000);
    }

    /** Some time after the last tap, as a person taps (the app drops taps closer than 800 ms). */
    private void press(View v) {
        // Waits until 900 ms have passed since the last tap, safely above the app's 800 ms limit,
        // stepping the app meanwhile.
        while (System.currentTimeMillis() - lastPress < 900) {
            host.run(0);
        }
        click(v);
        lastPress = System.currentTimeMillis();
    }

    /** Taps the screen where v shows, as a finger does: what lies on top there gets the tap. */
    private void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of v in window coordinates; for a 100×50 view at (0, 200) this gives (50, 225).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        while (System.currentTimeMillis() - lastPress < 900) {
            host.run(0);
        }
        // Down at time 0 and up at 50 ms, both at the same point, sent from the window root so
        // hit-testing picks the receiver.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        lastPress = System.currentTimeMillis();
        host.run(1500);
    }

    /** Taps the view showing that text (in the open dialog, else on the screen), as a list row when it sits in one. */
    private void tap(String text) {
        View v = find(root(), text);
        assertNotNull("no view shows " + text + " in " + host.texts(), v);
        press(v);
        host.run(1500);
    }

    private static void click(View v) {
        // Climbs from v to its parents: the first one that is clickable or has a click listener
        // gets performClick.
        for (View child = v; ; child = (View) child.getParent()) {
            if (child.hasOnClickListeners() || child.isClickable()) {
                child.performClick();
                return;
            }
            ViewParent parent = child.getParent();
            // A row of a list or grid gets an item click with its position and id, as a finger on
            // that row would.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            // With no View parent left and nothing clickable found, v itself gets performClick.
            if (!(parent instanceof View)) {
                v.performClick();
                return;
            }
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing; otherwise the current activity's
        // window is searched.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : host.current().getWindow().getDecorView();
    }

    // ---- other users, played by requests to the server ----

    private JSONObject register() throws Exception {
        // The last 8 digits of nanoTime, zero-padded; for nanoTime 123456789012 this gives
        // 56789012 and the phone "13956789012".
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        String password = StringUtils.Md5(PASSWORD);
        // A verify code is requested first; the code the server issued for this phone is read back
        // through lastCode and sent with the registration.
        post("/mobileserver2.0/user/getverifycode.do", "phone", phone, "type", "0");
        return post("/mobileserver2.0/user/register.do", "phone", phone, "loginPwd", password, "confirmPwd", password,
                "verifyCode", server.lastCode(phone)).getJSONObject("result");
    }

    private String postShow(JSONObject user, String type, String title) throws Exception {
        // The show is posted with empty description and image ids; the new show's id comes back in
        // result.strobj.
        return post("/mobileshow/show/addShow.do", "userId", user.getString("userId"), "type", type, "title", title,
                "desc", "", "imgIds", "").getJSONObject("result").getString("strobj");
    }

    /** A photo file for the gallery. */
    private static String photo() throws Exception {
        // A 64×64 JPEG at quality 90, filled with one colour, written to a temp file whose path
        // goes to the gallery.
        File file = File.createTempFile("gallery", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 160, 0));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Puts money on the user's record on the running server. */
    private void putMoney(JSONObject user, String balance) throws Exception {
        // Reaches the server's private state field by reflection and sets the balance on the
        // record under users, keyed by the user's id.
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        ((JSONObject) state.get(server)).getJSONObject("users").getJSONObject(user.getString("userId")).put("balance", balance);
    }

    private static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields come in name/value pairs; an odd count makes fields[i + 1] out of range. Values
        // are URL-encoded, so ("a", "1", "b", "x y") gives "a=1&b=x+y".
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        JSONObject reply = Given.post("http://127.0.0.1:9090" + path, body.toString());
        // Any recode other than "0000" fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), "0000", reply.getString("recode"));
        return reply;
    }
}
