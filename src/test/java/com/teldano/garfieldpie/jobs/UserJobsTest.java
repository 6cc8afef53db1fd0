package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationActivity;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationAuditingActivity;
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
import com.teldano.garfieldpie.module.user.ui.welcome.RegisterActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Jobs 37 to 47 and the push receiver, through the app's screens from its start, each as a new
 * user signed up on the start page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private static int next = (int) (System.currentTimeMillis() % 100000);
    private AppHost host;
    private StubServer server;
    private String phone;

    @Test
    public void profileAndTags() throws Exception {
        signUp();
        tab(4);
        click(R.id.rl_my_userinfo);
        on(UserInfoDetailsActivity.class);
        click(R.id.txt_right);
        on(EditPersonInfoActivity.class);
        type(R.id.edit_signature, "Lasagne please");
        click(R.id.remarks_ll);
        on(UserTagsActivity.class);
        see("幽默");
        tap("90后");
        tap("幽默");
        click(R.id.txt_right);
        on(EditPersonInfoActivity.class);
        see("幽默");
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
        assertEquals("Garfield", me().getString("nickName"));
        assertEquals("90后,幽默", me().getString("userlabel"));
    }

    @Test
    public void settingsBindingAndCertification() throws Exception {
        signUp();
        openSettings();
        click(R.id.binding_account_rl);
        on(BindingAccountActivity.class);
        System.setProperty("sharesdk.user.id", "qq-" + phone);
        click(R.id.togglebtn_qq);
        see("账户绑定成功");
        see("取消关联");
        System.clearProperty("sharesdk.user.id");
        click(R.id.img_left);
        on(SettingActivity.class);
        click(R.id.certification_rl);
        on(CertificationActivity.class);
        click(R.id.btn_certification_submit);
        see(host.current().getString(R.string.certification_need_photos));
        click(R.id.img_certification_front);
        tap("拍照");
        camera();
        click(R.id.img_certification_hold);
        tap("拍照");
        camera();
        click(R.id.btn_certification_submit);
        on(CertificationAuditingActivity.class);
        see(host.current().getString(R.string.certification_auditing));
        assertEquals("1", me().getString("isCredauth"));
        boolean bound = false;
        for (Object b : server.list("bindings")) {
            bound |= ("qq-" + phone).equals(((JSONObject) b).getString("accountid"));
        }
        assertTrue(bound);
    }

    @Test
    public void settingsPages() throws Exception {
        signUp();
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
        File cached = new File(CommonVariableDefine.DeleteCachePath.volley_path, "page");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(R.id.clear_cache_rl);
        see("清除缓存成功");
        assertTrue(!cached.exists());
        assertTrue(((ToggleButton) view(R.id.notification_switch)).isChecked());
        click(R.id.notification_switch);
        click(R.id.img_left);
        openSettings();
        assertTrue(!((ToggleButton) view(R.id.notification_switch)).isChecked());
        assertTrue(server.list("feedback").toString().contains("More lasagne tasks"));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        signUp();
        tab(4);
        click(R.id.rl_my_userinfo);
        on(UserInfoDetailsActivity.class);
        click(R.id.txt_right);
        on(EditPersonInfoActivity.class);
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
        assertEquals(MD5.Md5("secret2"), me().getString("password"));
        assertEquals(MD5.Md5("secret2"), GarfieldPieApplication.getInstance().getPassword());
    }

    @Test
    public void walletOverview() throws Exception {
        signUp();
        me().put("balance", "120.50");
        me().put("depositDollor", "20");
        openWallet();
        see("120.50");
        see("- 20.00");
        see("100.50");
        assertEquals("0", ((TextView) view(R.id.redpackage_num)).getText().toString());
        click(R.id.wallet_introduce);
        on(PlusActivitiesActivity.class);
        see(host.current().getString(R.string.wallet_introduce));
    }

    @Test
    public void rechargeIsNotPaid() throws Exception {
        signUp();
        openWallet();
        click(R.id.recharge);
        on(MoneyReChargeActivity.class);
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
        assertEquals(null, me().getString("balance"));
    }

    @Test
    public void withdraw() throws Exception {
        signUp();
        me().put("balance", "100");
        me().put("isCredauth", "3");
        openWallet();
        setPayPassword("135790");
        // The tap asks for the profile that tells the app of the approval; the next tap opens.
        click(R.id.withdraw_cash);
        on(CertificationActivity.class);
        click(R.id.img_left);
        until(() -> "3".equals(GarfieldPieApplication.getInstance().getIsCredauth()), "approval");
        click(R.id.withdraw_cash);
        on(WithDrawCashActivity.class);
        type(R.id.input_zhifubao, "garfield@alipay.example");
        type(R.id.input_user_name, "Jon Arbuckle");
        type(R.id.input_withdraw_money, "150");
        click(R.id.txt_right);
        see("账户金额不足，请重新输入提现金额。");
        type(R.id.input_withdraw_money, "40");
        click(R.id.txt_right);
        on(PasswordDialogActivity.class);
        payPassword("135790");
        on(MyWalletActivity.class);
        see("60.00");
        assertEquals("60.00", me().getString("balance"));
        assertTrue(server.list("withdrawals").toString().contains("garfield@alipay.example"));
    }

    @Test
    public void dealRecordsDepositsAndCoupons() throws Exception {
        signUp();
        String id = me().getString("userId");
        synchronized (server) {
            me().put("balance", "88");
            me().put("depositDollor", "12");
            server.list("dealRecords").add(JSONObject.parseObject("{userid:'" + id + "',payNum:'0',getNum:'88',payType:'8',"
                    + "payTime:'2026-01-02 03:04:05',gmtCreate:'2026-01-02 03:04:05',tranNum:'T" + id + "',payMethod:'0',"
                    + "payStatus:'TRADE_SUCCESS',isexecute:'1',taskId:'',payee:'" + id + "',drawee:'',commissionnum:'0'}"));
            server.table("coupons").put("c" + id, JSONObject.parseObject("{couponid:'c" + id + "',userid:'" + id + "',status:'0',"
                    + "couponnum:'5',coupondesc:'Lasagne voucher',couponcategory:'0',couponstarttime:'2026-01-01',couponendtime:'2099-12-31'}"));
        }
        openWallet();
        see("总金额");
        assertEquals("1", ((TextView) view(R.id.redpackage_num)).getText().toString());
        click(R.id.real_uses_money);
        on(DealRecordActivity.class);
        tap("系统充值");
        on(DealRecordDetailsActivity.class);
        see("系统充值成功");
        see("+ 88.00");
        click(R.id.img_left);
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
        signUp();
        openWallet();
        see("总金额");
        host.run(300);
        click(R.id.transaction_password);
        on(SetPaymentPasswordActivity.class);
        payPassword("135790");
        on(ConfirmPaymentPasswordActivity.class);
        payPassword("135791");
        see("您两次输入的密码不一致,请重新输入！");
        host.run(300);
        payPassword("135790");
        click(R.id.btn_pwd);
        on(MyWalletActivity.class);
        assertEquals(MD5.Md5("135790"), me().getString("payPassword"));
        host.run(300);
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
        assertEquals(MD5.Md5("246802"), me().getString("payPassword"));
    }

    @Test
    public void paymentPasswordLockedAfterFiveWrongTriesThenForgotten() throws Exception {
        signUp();
        me().put("balance", "100");
        openWallet();
        setPayPassword("135790");
        me().put("isCredauth", "3");
        click(R.id.withdraw_cash);
        click(R.id.img_left);
        until(() -> "3".equals(GarfieldPieApplication.getInstance().getIsCredauth()), "approval");
        click(R.id.withdraw_cash);
        on(WithDrawCashActivity.class);
        type(R.id.input_zhifubao, "garfield@alipay.example");
        type(R.id.input_user_name, "Jon Arbuckle");
        type(R.id.input_withdraw_money, "20");
        click(R.id.txt_right);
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
        type(R.id.input_identy_code, server.lastCode(phone));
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
        assertEquals("80.00", me().getString("balance"));
    }

    // ---------------------------------------------------------------------------------------

    private void signUp() throws Exception {
        host = new AppHost();
        server = StubServer.start();
        phone = "139" + String.format("%08d", next++);
        host.launch();
        on(StartPageActivity.class);
        click(R.id.btn_welcome_startPg_regist);
        on(RegisterActivity.class);
        type(R.id.edt_welcome_register_pNum, phone);
        click(R.id.txt_welcome_register_verificationCodeTimer);
        see("验证码已发送，请查收！");
        type(R.id.edt_welcome_register_verificationCode, server.lastCode(phone));
        type(R.id.edt_welcome_register_psw, "secret1");
        click(R.id.btn_register_comfire);
        on(MainActivity.class);
    }

    /** The signed-up user's record on the server. */
    private JSONObject me() {
        synchronized (server) {
            return server.table("users").getJSONObject(GarfieldPieApplication.getInstance().getUserId_2());
        }
    }

    private void openWallet() {
        tab(4);
        click(R.id.tv_my_wallet);
        on(MyWalletActivity.class);
    }

    /** From the wallet: sets the payment password twice over, back on the wallet. */
    private void setPayPassword(String password) {
        see("总金额");
        host.run(300);
        click(R.id.transaction_password);
        on(SetPaymentPasswordActivity.class);
        payPassword(password);
        on(ConfirmPaymentPasswordActivity.class);
        payPassword(password);
        click(R.id.btn_pwd);
        on(MyWalletActivity.class);
    }

    /** Types the six digits once the screen has the stored password to check them against. */
    private void payPassword(String digits) {
        host.run(300);
        type(R.id.EditText01, digits);
    }

    private void openSettings() {
        tab(4);
        click(R.id.tv_my_settings);
        on(SettingActivity.class);
    }

    /** Acts as the camera the app asked for: a photo at its output path, then RESULT_OK. */
    private void camera() throws Exception {
        Activity a = host.current();
        Intent shot = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            shot = MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()) ? r.intent : shot;
        }
        assertNotNull(shot);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(out.getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, o);
        }
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        host.run(1);
    }

    private View view(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return host.current().findViewById(id);
    }

    private void click(int id) {
        View v = view(id);
        assertTrue(v + " tappable in " + shown(), v != null && v.isShown() && v.isClickable());
        press(v);
    }

    /** Taps the view showing that text (on the screen or a shown dialog), or its clickable parent. */
    private void tap(String text) {
        see(text);
        View v = find(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        press(v);
    }

    /** Taps like a person: pressed while clicked, seconds after the tap before (the app drops taps 800 ms apart). */
    private void press(View v) {
        try {
            for (Class<?> c : new Class<?>[]{ButtonUtils.class, NoDoubleClickListener.class}) {
                Field last = c.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        host.run(1);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        host.run(1);
    }

    private void tab(int i) {
        press(((TabHost) host.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i));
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

    /** Runs the app until the condition holds (5 s at most). */
    private void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(1);
        }
        assertTrue(what + " in " + shown(), condition.getAsBoolean());
    }

    private View find(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        roots.add(host.current().getWindow().getDecorView());
        for (View root : roots) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.isShown()) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts of the current screen and of the dialogs shown over it. */
    private String shown() {
        StringBuilder out = new StringBuilder(host.current().getClass().getSimpleName()).append(host.texts());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append(" dialog");
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out.toString().replace('\n', ' ');
    }

    private static void collect(View v, StringBuilder out) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).length() > 0) {
            out.append('|').append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
