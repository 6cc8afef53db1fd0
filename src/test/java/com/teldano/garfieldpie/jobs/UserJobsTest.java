/*
 * Drives the app under Robolectric through an AppHost, from its start page to the user, wallet,
 * settings and push flows, and checks both what the screens show and what Given records on the
 * server side. Each test first calls newUser, which registers a fresh phone number with Given, and
 * optionally seeds balances, deposits, coupons or tasks before logIn. logIn creates the host, so
 * every screen helper needs it to have run first. The helpers share one polling loop: on, see and
 * answered all go through until, which steps the app with host.run(1) for up to 15 seconds. click,
 * tap and type act on shown dialogs before the current activity.
 */
package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationActivity;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationAuditingActivity;
import com.teldano.garfieldpie.module.user.ui.invitefriend.InviteFriendActivity;
import com.teldano.garfieldpie.module.user.ui.person.EditPersonInfoActivity;
import com.teldano.garfieldpie.module.user.ui.person.UserInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.setting.BindingAccountActivity;
import com.teldano.garfieldpie.module.user.ui.setting.FeedBackActivity;
import com.teldano.garfieldpie.module.user.ui.setting.ReviseUserLoginPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.setting.SettingActivity;
import com.teldano.garfieldpie.module.user.ui.setting.UserTagsActivity;
import com.teldano.garfieldpie.module.user.ui.setting.VersionUpgradeActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.ConfirmPaymentPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.CouponsActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.DealRecordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.DealRecordDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.DepositeDollorActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.ForgotPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.IdentyOldDealPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.InputDealPasswordAgainActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.InputNewDealPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MoneyReChargeActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MyWalletActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.SetPayPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.SetPaymentPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.WithDrawCashActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import stubs.server.Given;

/**
 * Jobs 37 to 47 and the push receiver, through the app's screens from its start, each as a new
 * user signed up on the start page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * Static, so each test in the same JVM continues the sequence; seeding it from the clock keeps
     * phone numbers apart across runs, as the server side may still hold users from an earlier
     * run.
     */
    private static int next = (int) (System.currentTimeMillis() % 10000000);
    /**
     * Replaced on every logIn; null until then, so no screen helper works before logIn.
     */
    private AppHost host;
    /**
     * Set by newUser; logIn types it, and inviteFriends derives the invite code from it.
     */
    private String phone;
    /**
     * The id Given.user returned for the phone; the key for every Given.record lookup and for
     * seeding balances, deposits and coupons.
     */
    private String id;

    @Test
    public void profileAndTags() throws Exception {
        openProfileEditor();
        type(R.id.edit_signature, "Lasagne please");
        click(R.id.remarks_ll);
        on(UserTagsActivity.class);
        see("幽默");
        tap("90后");
        tap("幽默");
        click(R.id.txt_right);
        on(EditPersonInfoActivity.class);
        see("幽默");
        // The signature typed earlier is not saved yet, so the save button must still be enabled
        // after returning from the tag screen.
        assertTrue("the signature still to save", view(R.id.txt_right).isClickable());
        // An empty nickname must be rejected with a prompt before any save goes through.
        type(R.id.edit_nickname, "");
        click(R.id.txt_right);
        see("请输入昵称");
        type(R.id.edit_nickname, "Garfield");
        click(R.id.txt_right);
        tap("确定");
        on(UserInfoDetailsActivity.class);
        see("Garfield");
        see("Lasagne please");
        see("90后");
        assertEquals("Garfield", Given.record(id).getString("nickName"));
        // Tags are stored comma-joined in the order they were tapped, here 90后 then 幽默.
        assertEquals("90后,幽默", Given.record(id).getString("userlabel"));
    }

    @Test
    public void tenTags() throws Exception {
        openProfileEditor();
        click(R.id.remarks_ll);
        on(UserTagsActivity.class);
        // Ten tags, tapped in this order, must all be accepted and stored; the expected value is
        // the same array joined with commas.
        String[] ten = {"80后", "白羊座", "金牛座", "双子座", "开朗", "安静", "幽默", "手游", "网游", "单身"};
        for (String tag : ten) {
            tap(tag);
        }
        click(R.id.txt_right);
        on(EditPersonInfoActivity.class);
        assertEquals(String.join(",", ten), Given.record(id).getString("userlabel"));
    }

    @Test
    public void settingsBindingAndCertification() throws Exception {
        newUser();
        logIn();
        openSettings();
        click(R.id.binding_account_rl);
        on(BindingAccountActivity.class);
        // JVM-wide property holding the account id the QQ binding reports; it is cleared right
        // after the binding so later tests don't inherit it.
        System.setProperty("sharesdk.user.id", "qq-" + phone);
        click(R.id.togglebtn_qq);
        see("账户绑定成功");
        see("取消关联");
        assertEquals("开", ((ToggleButton) view(R.id.togglebtn_qq)).getText().toString());
        System.clearProperty("sharesdk.user.id");
        click(R.id.img_left);
        on(SettingActivity.class);
        click(R.id.certification_rl);
        on(CertificationActivity.class);
        click(R.id.btn_certification_submit);
        see(host.current().getString(R.string.certification_need_photos));
        // Each photo slot opens a chooser; after "拍照", camera() answers the capture intent the
        // screen started.
        click(R.id.img_certification_front);
        tap("拍照");
        camera();
        click(R.id.img_certification_hold);
        tap("拍照");
        camera();
        click(R.id.btn_certification_submit);
        on(CertificationAuditingActivity.class);
        see(host.current().getString(R.string.certification_auditing));
        // Submitting both photos must mark the record as awaiting certification.
        assertEquals("1", Given.record(id).getString("isCredauth"));
        assertTrue(Given.state("bindings").contains("\"accountid\":\"qq-" + phone + "\""));
    }

    @Test
    public void settingsPages() throws Exception {
        newUser();
        logIn();
        openSettings();
        click(R.id.up_version_rl);
        on(VersionUpgradeActivity.class);
        see("当前版本是最新版本");
        click(R.id.img_left);
        click(R.id.help_rl);
        on(PlusActivitiesActivity.class);
        see("帮助");
        click(R.id.img_left);
        click(R.id.feed_back_rl);
        on(FeedBackActivity.class);
        type(R.id.edit_contact_way, phone);
        click(R.id.txt_right);
        see("请输入您要反馈的内容");
        type(R.id.edit_feed_back, "More lasagne tasks");
        click(R.id.txt_right);
        tap("意见反馈已收到...");
        tap("确定");
        on(SettingActivity.class);
        // A file planted in the cache folder proves that the clear-cache action deletes it.
        File cached = new File(CommonVariableDefine.DeleteCachePath.volley_path, "page");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(R.id.clear_cache_rl);
        see("清除缓存成功");
        assertFalse(cached.exists());
        // Notifications start switched on; turning the switch off and reopening settings must show
        // it off and labelled 关.
        assertTrue(((ToggleButton) view(R.id.notification_switch)).isChecked());
        click(R.id.notification_switch);
        click(R.id.img_left);
        openSettings();
        assertFalse(((ToggleButton) view(R.id.notification_switch)).isChecked());
        assertEquals("关", ((ToggleButton) view(R.id.notification_switch)).getText().toString());
        assertTrue(Given.state("feedback").contains("More lasagne tasks"));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        openProfileEditor();
        click(R.id.revise_pwd_btn);
        on(ReviseUserLoginPasswordActivity.class);
        type(R.id.reset_input_old_pwd, "secret1");
        type(R.id.reset_password, "secret2");
        type(R.id.confirm_password_again, "secret3");
        click(R.id.reset_pwd_ok);
        see("两次输入的密码不同,请重新输入");
        type(R.id.confirm_password_again, "secret2");
        click(R.id.reset_pwd_ok);
        on(EditPersonInfoActivity.class);
        // Both the server record and the running app must hold the MD5 of the new password, not
        // the plain text.
        assertEquals(MD5.Md5("secret2"), Given.record(id).getString("password"));
        assertEquals(MD5.Md5("secret2"), GarfieldPieApplication.getInstance().getPassword());
    }

    @Test
    public void walletOverview() throws Exception {
        newUser();
        // Seeded before logIn so the wallet loads them on first open: 120.50 balance minus the 20
        // deposit gives the 100.50 shown as available.
        Given.balance(id, "120.50");
        Given.deposit(id, "20");
        logIn();
        openWallet();
        see("120.50");
        see("- 20.00");
        see("100.50");
        click(R.id.wallet_introduce);
        on(PlusActivitiesActivity.class);
        see(host.current().getString(R.string.wallet_introduce));
    }

    @Test
    public void rechargeIsNotPaid() throws Exception {
        newUser();
        logIn();
        openWallet();
        click(R.id.recharge);
        on(MoneyReChargeActivity.class);
        // 6000 is over the 5000 limit, so choosing the payment tab must show the limit message;
        // the 30 preset is then picked instead.
        type(R.id.input_recharge, "6000");
        click(R.id.zhifubao_tab);
        see("最大充值金额5000元");
        click(R.id.choose_thirty);
        click(R.id.zhifubao_tab);
        click(R.id.ok_charge);
        see("支付失败");
        click(R.id.img_left);
        on(MyWalletActivity.class);
        see("0.00");
        // A failed payment must leave the balance field unset on the server.
        assertEquals(null, Given.record(id).getString("balance"));
    }

    @Test
    public void withdraw() throws Exception {
        withdrawalForm();
        // 150 is over the seeded 100, so it is refused; 40 then goes through, leaving 100 − 40 =
        // 60.
        type(R.id.input_withdraw_money, "150");
        click(R.id.txt_right);
        see("账户金额不足，请重新输入提现金额。");
        type(R.id.input_withdraw_money, "40");
        click(R.id.txt_right);
        on(PasswordDialogActivity.class);
        payPassword("135790");
        on(MyWalletActivity.class);
        see("60.00");
        assertEquals("60.00", Given.record(id).getString("balance"));
        assertTrue(Given.state("withdrawals").contains("garfield@alipay.example"));
        // A deposit now held over the balance leaves nothing to withdraw, not the 60 shown before.
        Given.deposit(id, "70");
        click(R.id.withdraw_cash);
        on(WithDrawCashActivity.class);
        click(R.id.img_left);
        TextView available = (TextView) on(MyWalletActivity.class).findViewById(R.id.real_uses_money);
        // Waits for the wallet to show the new available amount before the withdrawal form is
        // opened again.
        until(() -> "0.00\n可用余额".equals(available.getText().toString()), "no money available");
        click(R.id.withdraw_cash);
        on(WithDrawCashActivity.class);
        see("￥0.00");
    }

    @Test
    public void dealRecordsDepositsAndCoupons() throws Exception {
        newUser();
        // A system credit of 88, a deposit of 12 and one coupon, each checked on its own screen
        // below.
        Given.credited(id, "88");
        Given.deposit(id, "12");
        Given.coupon(id, "5", "Lasagne voucher");
        logIn();
        openWallet();
        TextView coupons = (TextView) view(R.id.redpackage_num);
        until(() -> "1".equals(coupons.getText().toString()), "coupon count");
        click(R.id.real_uses_money);
        on(DealRecordActivity.class);
        tap("系统充值");
        on(DealRecordDetailsActivity.class);
        see("系统充值成功");
        see("+ 88.00");
        click(R.id.img_left);
        // Two backs: from the record details to the record list, then to the wallet.
        click(R.id.img_left);
        click(R.id.task_cashdollar);
        on(DepositeDollorActivity.class);
        see("￥12");
        click(R.id.img_left);
        click(R.id.redPackage);
        on(CouponsActivity.class);
        see("Lasagne voucher");
    }

    @Test
    public void paymentPasswordSetAndChanged() throws Exception {
        newUser();
        logIn();
        openWallet();
        // The wallet must have its answer in flag before the tap, since that field decides which
        // password screen opens.
        answered("flag");
        click(R.id.transaction_password);
        on(SetPaymentPasswordActivity.class);
        payPassword("135790");
        on(ConfirmPaymentPasswordActivity.class);
        // A different second entry must be refused, and the input must be cleared before retyping.
        payPassword("135791");
        see("您两次输入的密码不一致,请重新输入！");
        until(() -> ((EditText) view(R.id.EditText01)).length() == 0, "cleared input");
        payPassword("135790");
        click(R.id.btn_pwd);
        on(MyWalletActivity.class);
        assertEquals(MD5.Md5("135790"), Given.record(id).getString("payPassword"));
        // Once flag is non-empty, the same tap opens the change-password screen
        // (SetPayPasswordActivity) instead of the first-time setup.
        until(() -> !"".equals(held("flag")), "the stored payment password");
        click(R.id.transaction_password);
        on(SetPayPasswordActivity.class);
        click(R.id.revise_pwd);
        on(IdentyOldDealPasswordActivity.class);
        payPassword("135790");
        on(InputNewDealPasswordActivity.class);
        payPassword("246802");
        on(InputDealPasswordAgainActivity.class);
        payPassword("246802");
        click(R.id.btn_pwd);
        on(SetPayPasswordActivity.class);
        assertEquals(MD5.Md5("246802"), Given.record(id).getString("payPassword"));
    }

    @Test
    public void paymentPasswordLockedAfterFiveWrongTriesThenForgotten() throws Exception {
        withdrawalForm();
        type(R.id.input_withdraw_money, "20");
        click(R.id.txt_right);
        // Four wrong tries (i = 1 to 4) each get the retry dialog; the fifth, below, must lock the
        // payment password instead.
        for (int i = 1; i < 5; i++) {
            on(PasswordDialogActivity.class);
            payPassword("000000");
            tap("支付密码错误，请重试");
            tap("重新输入");
        }
        on(PasswordDialogActivity.class);
        payPassword("000000");
        see("您已输错五次密码,请找回支付密码！");
        tap("忘记密码");
        on(ForgotPasswordActivity.class);
        click(R.id.send_identy_code);
        see("验证码获得成功，请耐心等待短信");
        // The SMS code is read from Given for this phone, as a user would get it by text.
        type(R.id.input_identy_code, Given.code(phone));
        click(R.id.next_btn);
        on(SetPaymentPasswordActivity.class);
        payPassword("975310");
        on(ConfirmPaymentPasswordActivity.class);
        payPassword("975310");
        click(R.id.btn_pwd);
        on(WithDrawCashActivity.class);
        click(R.id.txt_right);
        on(PasswordDialogActivity.class);
        payPassword("975310");
        on(MyWalletActivity.class);
        // The new password must complete the earlier 20 withdrawal: 100 − 20 = 80.
        assertEquals("80.00", Given.record(id).getString("balance"));
    }

    @Test
    public void inviteFriends() throws Exception {
        newUser();
        logIn();
        tab(4);
        click(R.id.tv_my_invite_friend);
        on(InviteFriendActivity.class);
        // The invite code is the phone without its first five digits, e.g. "13711234567" gives
        // "234567".
        String code = phone.substring(5);
        see(code);
        ImageView qr = (ImageView) view(R.id.user_two_dimension_code);
        until(() -> qr.getDrawable() instanceof BitmapDrawable, "QR code from the server");
        click(R.id.invite_wechat);
        until(() -> "邀请成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "invite toast");
        click(R.id.invite_code_layout);
        tap("确定复制邀请码？");
        click(R.id.ok);
        see("已经复制到剪贴板！");
        ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must contain the code exactly once: its first and last positions must
        // match.
        assertTrue(copied, copied.contains(code) && copied.indexOf(code) == copied.lastIndexOf(code));
        assertTrue(Given.state("shares").contains(code));
    }

    @Test
    public void appUpgrade() throws Exception {
        // The property is cleared in finally, so a failed wait still leaves later tests on the
        // default version.
        System.setProperty("stub.server.version", "2.6");
        try {
            newUser();
            logIn();
            // The version answer comes in while the main screen shows; the prompt when it shows again.
            openWallet();
            click(R.id.img_left);
            on(MainActivity.class);
            see("版本升级啦");
            click(R.id.app_update_btn);
            until(() -> !host.elsewhere.isEmpty(), "installer");
        } finally {
            System.clearProperty("stub.server.version");
        }
        // The last intent in host.elsewhere must be the install request: an APK by MIME type,
        // named for version 2.6, and a readable zip.
        Intent install = host.elsewhere.get(host.elsewhere.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("app_2.6.apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("placeholder.txt"));
        }
    }

    @Test
    public void rateTheApp() throws Exception {
        // Fifteen tasks for the user id "10000", so the main list has rows to refresh.
        Given.tasks("10000", 15);
        newUser();
        logIn();
        XListView list = (XListView) view(R.id.xList);
        // Each refresh must raise the stored points; refreshing repeats until they reach 50, and
        // stalling fails the inner until.
        while (grade() < 50) {
            int before = grade();
            pull(list);
            until(() -> grade() > before, "points for a refresh");
        }
        // The last refresh's rows come in first: they put the list back at its top.
        see(host.current().getString(R.string.xlistview_header_hint_normal));
        // Scrolls to the footer so tapping its hint loads more; with the points at 50 or more,
        // this must bring up the rating prompt.
        list.setSelection(list.getCount() - 1);
        tap(host.current().getString(R.string.xlistview_footer_hint_normal));
        see("给个好评吧!");
        tap(" 评分 ");
        assertEquals(Uri.parse("market://details?id=com.teldano.garfieldpie"), host.elsewhere.get(host.elsewhere.size() - 1).getData());
        list.setSelection(0);
        pull(list);
        host.run(500);
        // After rating, one more refresh must leave the stored points at 0.
        assertEquals(0, grade());
    }

    @Test
    public void pushArrives() throws Exception {
        newUser();
        List<String> task = Given.tasks(id, 1);
        logIn();
        Activity main = host.current();
        // Tag "1" with the task id as extend: the alert's "查看" must open that task's detail
        // screen.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "1", task.get(0), "有人领取了你的任务");
        see("有人领取了你的任务");
        tap("查看");
        Activity detail = on(TaskDetailActivity.class);
        see("Task 0");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "6", "", "你有一条新消息");
        assertSame(main, on(MainActivity.class)); // the running MainActivity gets the push, no second one
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(main));
        // The opened push must clear the task detail screen off the top, back to the same
        // MainActivity.
        assertTrue(detail.isDestroyed());
        Given.friendRequest("10000", id);
        // Tag "5" is the friend-request push; it must bump the badge on the fourth tab (index 3)
        // and its "查看" must select that tab.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "5", "", "官方助手请求添加你为好友");
        TextView badge = (TextView) tabs().getChildAt(3).findViewById(R.id.unread_msg_number);
        until(() -> "1".equals(badge.getText().toString()), "friend request badge");
        tap("查看");
        until(() -> tabs().getChildAt(3).isSelected(), "messages tab");
    }

    // ---------------------------------------------------------------------------------------

    /** A user the server knows (registered earlier). */
    private void newUser() throws Exception {
        // Seven digits after "1371": next is taken modulo 10000000 and zero-padded, so 42 gives
        // "13710000042".
        phone = "1371" + String.format("%07d", next++ % 10000000);
        id = Given.user(phone, "secret1");
    }

    /** The user logs in from the app's start page, as LoginActivity does. */
    private void logIn() throws Exception {
        // A fresh host per login, launched on the start page like a cold start.
        host = new AppHost();
        host.launch();
        on(StartPageActivity.class);
        click(R.id.btn_welcome_startPg_login);
        on(LoginActivity.class);
        type(R.id.edt_welcome_login_pNum, phone);
        type(R.id.edt_welcome_login_psw, "secret1");
        click(R.id.btn_welcome_login_toLogin);
        on(MainActivity.class);
    }

    /** A push as the push SDK delivers it: a broadcast to the app's receiver. */
    private void push(String action, String tag, String extend, String alert) {
        Intent push = new Intent(action);
        // Uses the app's package as category and the push SDK's extra keys, so the app's receiver
        // takes it as a real push.
        push.addCategory(host.app().getPackageName());
        // The extra is a JSON object holding tag and extend as strings; the alert text goes in its
        // own extra.
        push.putExtra("cn.jpush.android.EXTRA", "{\"tag\":\"" + tag + "\",\"extend\":\"" + extend + "\"}");
        push.putExtra("cn.jpush.android.ALERT", alert);
        host.app().sendBroadcast(push);
        // One step so the receiver and whatever it posts get to run before the caller checks the
        // screen.
        host.run(1);
    }

    /** The rating points the app keeps. */
    /** A certified user with 100 on the wallet and a payment password, on the withdrawal form with the account filled in. */
    private void withdrawalForm() throws Exception {
        // Balance and certification are seeded before logIn so the wallet loads them; the payment
        // password is set through the UI.
        newUser();
        Given.balance(id, "100");
        Given.certified(id);
        logIn();
        openWallet();
        setPayPassword("135790");
        click(R.id.withdraw_cash);
        on(WithDrawCashActivity.class);
        type(R.id.input_zhifubao, "garfield@alipay.example");
        type(R.id.input_user_name, "Jon Arbuckle");
    }

    /**
     * Reads the points kept under "key_grade_value", with 0 when the key is absent, as on a fresh
     * install.
     */
    private int grade() {
        return (int) SPUtils.get(host.app(), "key_grade_value", 0);
    }

    /** Once the list has stopped refreshing, pulls it down far enough to refresh it again. */
    private void pull(XListView list) {
        // Waits for the header to show its idle hint, so a pull never lands while the previous
        // refresh is still running.
        see(host.current().getString(R.string.xlistview_header_hint_normal));
        long t = SystemClock.uptimeMillis();
        // Down at y = 50, five moves of 90 px each (to y = 140 … 500) 10 ms apart, then up at 500:
        // a 450 px drag in 60 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + 90 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
        host.run(1);
    }

    private TabWidget tabs() {
        // The main screen's tab strip; the children are indexed from 0, so tab(4) is the fifth tab
        // and index 3 the fourth.
        return ((TabHost) host.current().findViewById(android.R.id.tabhost)).getTabWidget();
    }

    /** A new user, logged in, on the profile editor (my tab, my profile, edit). */
    private void openProfileEditor() throws Exception {
        newUser();
        logIn();
        // Index 4 is the fifth tab, where the profile, wallet, settings and invite entries are.
        tab(4);
        click(R.id.rl_my_userinfo);
        on(UserInfoDetailsActivity.class);
        click(R.id.txt_right);
        on(EditPersonInfoActivity.class);
    }

    private void openWallet() {
        tab(4);
        click(R.id.tv_my_wallet);
        on(MyWalletActivity.class);
    }

    /** From the wallet: sets the payment password twice over, back on the wallet. */
    private void setPayPassword(String password) {
        // Waits for flag so the tap opens the first-time setup screen, whose next screen asks for
        // the same digits again.
        answered("flag");
        click(R.id.transaction_password);
        on(SetPaymentPasswordActivity.class);
        payPassword(password);
        on(ConfirmPaymentPasswordActivity.class);
        payPassword(password);
        click(R.id.btn_pwd);
        on(MyWalletActivity.class);
    }

    /** Types the six digits; the pay-time check only once it has the stored password to check them against. */
    private void payPassword(String digits) {
        // Typing before backPayPass arrives would check the digits with nothing to compare
        // against.
        if (host.current() instanceof PasswordDialogActivity) {
            answered("backPayPass");
        }
        // The screens react to the text set on the single EditText01 field; no key events are
        // sent.
        type(R.id.EditText01, digits);
    }

    /** Runs the app until the current screen has the server's answer kept in that field. */
    private void answered(String field) {
        // A field that stays null for 15 seconds fails the test with the field name and the
        // screen's texts.
        until(() -> held(field) != null, field);
    }

    private Object held(String field) {
        try {
            // getDeclaredField only sees fields declared on the current activity's own class, not
            // inherited ones; a missing field fails as an AssertionError.
            Field f = host.current().getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(host.current());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void openSettings() {
        tab(4);
        click(R.id.tv_my_settings);
        on(SettingActivity.class);
    }

    /** Acts as the camera app asked for: a photo at its output path, then RESULT_OK. */
    private void camera() throws Exception {
        Activity a = host.current();
        Intent asked = null;
        // Drains every intent started for result and keeps the last image-capture one, as the
        // chooser may have started others before it.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            asked = MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()) ? r.intent : asked;
        }
        assertNotNull(asked);
        // The app reads the photo from the output path it passed, so an 8×8 JPEG is written there
        // before RESULT_OK comes back with no data.
        File photo = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        // Lets the activity handle the result before the next step.
        host.run(1);
    }

    private View view(int id) {
        // Shown dialogs come first, so an id present on both a dialog and the screen under it
        // resolves to the dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return host.current().findViewById(id);
    }

    private void click(int id) {
        View v = view(id);
        // Fails when the view is missing, hidden or not clickable, and prints the screen's texts
        // so the failure shows where the app actually is.
        assertTrue(v + " tappable in " + shown(), v != null && v.isShown() && v.isClickable());
        press(v);
    }

    /** Taps the view showing that text (on the screen or a shown dialog), or its clickable parent. */
    private void tap(String text) {
        // Waits for the text first, so find returns a view here.
        see(text);
        View v = find(text);
        // A label is often not clickable itself, so the walk goes up to the nearest clickable
        // ancestor, or stops at the root.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        press(v);
    }

    /** Taps like a person: pressed while clicked, seconds after the tap before (the app drops taps 800 ms apart). */
    private void press(View v) {
        try {
            // Both classes keep the last click time in a static lastClickTime field; zeroing it
            // makes each tap look long after the one before, so back-to-back test taps are not
            // dropped.
            for (Class<?> c : new Class<?>[]{ButtonUtils.class, NoDoubleClickListener.class}) {
                Field last = c.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Pressed state is set around the click, for handlers that check it.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        host.run(1);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        // One step so text watchers and anything they post run before the next action.
        host.run(1);
    }

    private void tab(int i) {
        press(tabs().getChildAt(i));
    }

    /** Runs the app until the text shows on the screen or a dialog over it. */
    private void see(String text) {
        until(() -> find(text) != null, text);
    }

    /** Runs the app until that screen is on top. */
    private Activity on(Class<? extends Activity> screen) {
        until(() -> screen.isInstance(host.current()), screen.getSimpleName());
        return host.current();
    }

    /** Runs the app until the condition holds (15 s at most). */
    private void until(BooleanSupplier condition, String what) {
        // A wall-clock deadline, so the wait bounds real time, not simulated time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(1);
        }
        // Checks once more after the loop, so a condition that came true on the last step passes;
        // the failure message holds the current screen's texts.
        assertTrue(what + " in " + shown(), condition.getAsBoolean());
    }

    /** The shown view with that text (else one whose text holds it), dialogs first. */
    private View find(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                // Dialog roots go before the activity's, so a dialog's matching view wins over one
                // beneath it.
                roots.add(d.getWindow().getDecorView());
            }
        }
        roots.add(host.current().getWindow().getDecorView());
        View part = null;
        for (View root : roots) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the search string, so the
            // loop below prefers exact matches.
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                // The first shown exact match is returned at once; otherwise the first shown
                // partial match from any root is kept and returned after all roots are searched.
                if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                    return v;
                }
                part = part == null && v.isShown() ? v : part;
            }
        }
        return part;
    }

    /** The texts of the current screen and of the dialogs shown over it. */
    private String shown() {
        // Screen class name followed by host.texts(), then each shown dialog's texts after a "
        // dialog" marker.
        StringBuilder out = new StringBuilder(host.current().getClass().getSimpleName()).append(host.texts());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append(" dialog");
                collect(d.getWindow().getDecorView(), out);
            }
        }
        // Newlines become spaces so an assertion message stays on one line.
        return out.toString().replace('\n', ' ');
    }

    private static void collect(View v, StringBuilder out) {
        // Depth-first: each shown TextView with text (buttons and edit fields among them) adds "|"
        // and its text, then the children are visited in order.
        if (v.isShown() && v instanceof TextView && ((TextView) v).length() > 0) {
            out.append('|').append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
