package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.module.activities.ui.AdPageActivity;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.show.ui.ShowFragment;
import com.teldano.garfieldpie.module.user.ui.person.UserInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.setting.SettingActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.EditUserInfoAfterRegisterActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.ReSetPwdActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.RegisterActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.SetPerInfoActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.server.Given;

/** The account jobs (launch, visit, register, profile, log in, reset, bind, log out, exit) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Random phone numbers keep each test's accounts apart from users that other tests created.
     */
    private static final Random RANDOM = new Random();
    /**
     * Built in the constructor, and JUnit makes a new instance for each test, so each test gets a
     * fresh AppHost.
     */
    private final AppHost host;
    /**
     * Time of the last click in ms; it starts at 0, so the first tap does not wait.
     */
    private long lastTap;

    public AccountJobsTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void forgetSignInUser() {
        // System properties outlive the test in the JVM, so both are cleared after each test.
        System.clearProperty("sharesdk.user.id");
        System.clearProperty("sharesdk.user.name");
    }

    @Test
    public void launchGoesToStartPageThenLogsInAgainWithTheStoredAccount() throws Exception {
        String phone = phone();
        Given.user(phone, "pass123");
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        logIn(phone, "pass123");
        // The second launch uses the stored account and passes through the ad page to the main
        // screen without a login.
        host.launch();
        assertTrue(host.current() instanceof AdPageActivity);
        await(MainActivity.class);

        // Changing the password on the backend makes the stored credentials fail at the next
        // launch, which lands on the login screen with a toast.
        Given.password(phone, "changed9");
        host.launch();
        await(LoginActivity.class);
        assertEquals("自动登录失败，请重新登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorReadsHomeAndShowButMeBouncesToStartPage() throws Exception {
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_visit));
        MainActivity main = await(MainActivity.class);
        // Tab 1 holds the show fragment; the assertion looks it up by its tag.
        tap(tab(main, 1));
        host.run(500);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("秀场") instanceof ShowFragment);
        // The Me tab (index 4) sends a visitor to the start page and finishes the main screen.
        tap(tab(main, 4));
        await(StartPageActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void registerWithTheSmsCodeOpensHomeAndAsksForAProfile() throws Exception {
        String phone = phone();
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_regist));
        Activity form = await(RegisterActivity.class);
        // Asking for a code with no number entered only shows a toast.
        tap(form.findViewById(R.id.txt_welcome_register_verificationCodeTimer));
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        register(form, phone, "pass123");
        await(MainActivity.class);
        assertTrue(until(() -> texts(ShadowDialog.getLatestDialog()).contains("去设置个人资料")));
        assertEquals(phone, SPUtils.get(app(), "userPhone", ""));
        // The field name dababases is used as it stands. A freshly registered account is expected
        // to have one unread recent-contact entry.
        RecentContactDao recent = (RecentContactDao) app().dababases.get("RecentContactDaoImpl");
        assertEquals(1, recent.getAllUnreadCount(app().getUserId_2()));
    }

    @Test
    public void completeTheProfileAfterRegisteringUploadsTheHeadPhoto() throws Exception {
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_regist));
        register(await(RegisterActivity.class), phone(), "pass123");
        MainActivity main = await(MainActivity.class);
        assertTrue(until(() -> texts(ShadowDialog.getLatestDialog()).contains("去设置个人资料")));
        // Accepts the profile prompt, which opens the profile form.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Activity edit = await(EditUserInfoAfterRegisterActivity.class);
        type(edit, R.id.cedt_setUserName, "Garfield Fan");
        tap(edit.findViewById(R.id.btn_complain));
        // Submitting without a head photo shows a hint on the form instead of finishing.
        assertTrue(until(() -> host.texts().contains("请您添加头像")));
        tap(edit.findViewById(R.id.roundimgSetUserHead));
        host.run(300);
        tap(withText(edit.getWindow().getDecorView(), "从相册选择"));
        File picked = photo(new File(app().getCacheDir(), "picked.jpg"));
        // No gallery app runs, so the pick request is taken from the started-for-result queue and
        // answered by hand with the file URI. The app then asks for a crop, and the test writes
        // the crop's EXTRA_OUTPUT file before answering RESULT_OK.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        photo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView head = (ImageView) edit.findViewById(R.id.roundimgSetUserHead);
        // The head bitmap may be set later, so the test waits until the view holds one.
        assertTrue(until(() -> ((BitmapDrawable) head.getDrawable()).getBitmap() != null));
        // A layout pass followed by a short run checks that the chosen photo survives re-layout.
        head.requestLayout();
        host.run(300);
        assertNotNull("the chosen photo stays on the form", ((BitmapDrawable) head.getDrawable()).getBitmap());
        tap(edit.findViewById(R.id.btn_complain));
        assertTrue(until(edit::isFinishing));
        // After the upload, the backend gives the head picture a path under /upload/.
        assertTrue(app().getHeadPic().startsWith("/upload/"));
        tap(tab(main, 4));
        host.run(300);
        tap(main.findViewById(R.id.rl_my_userinfo));
        await(UserInfoDetailsActivity.class);
        assertTrue(host.texts().contains("Garfield Fan"));
    }

    @Test
    public void loginWithPhoneAndPasswordFillsFriendsAndBlacklist() throws Exception {
        String phone = phone();
        String me = Given.user(phone, "pass123");
        String friend = Given.user(phone(), "x");
        String blocked = Given.user(phone(), "x");
        Given.friends(me, friend);
        Given.blacklisted(me, blocked);
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        Activity login = await(LoginActivity.class);
        // "12345" is too short to be a valid number, so the screen shows an inline message instead
        // of logging in.
        type(login, R.id.edt_welcome_login_pNum, "12345");
        type(login, R.id.edt_welcome_login_psw, "pass123");
        tap(login.findViewById(R.id.btn_welcome_login_toLogin));
        assertTrue(until(() -> host.texts().contains("请输入有效手机号码！")));
        logIn(phone, "pass123");
        assertEquals(me, app().getUserId_2());
        FriendsDAO friends = (FriendsDAO) app().dababases.get("FriendsDAO");
        // Friends and the blacklist fill in after login, so both are polled rather than checked at
        // once.
        assertTrue(until(() -> friends.isFriend(friend, me)));
        BlackListDAO blacks = (BlackListDAO) app().dababases.get("BlackListDaoImpl");
        assertTrue(until(() -> blacks.isBlackFriend(me, blocked)));
        assertNotEquals("", SPUtils.get(app(), "key_calendar", ""));
    }

    @Test
    public void signInStandInUserRegistersOnceThenLogsInBound() throws Exception {
        // The qq- prefix plus random digits gives an open id that no earlier test has used.
        String openId = "qq-" + phone();
        System.setProperty("sharesdk.user.id", openId);
        System.setProperty("sharesdk.user.name", "Qi " + openId);
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        tap(await(LoginActivity.class).findViewById(R.id.img_welcome_login_loginByQq));
        await(MainActivity.class);
        String userId = app().getUserId_2();
        // The first QQ sign-in creates an account whose nickname comes from sharesdk.user.name.
        assertEquals("Qi " + openId, app().getNickname());

        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        tap(await(LoginActivity.class).findViewById(R.id.img_welcome_login_loginByQq));
        await(MainActivity.class);
        // Signing in again with the same open id reaches the same user rather than registering a
        // new one.
        assertEquals(userId, app().getUserId_2());
    }

    @Test
    public void resetPasswordBySmsCodeThenLogInWithTheNewOne() throws Exception {
        String phone = phone();
        Given.user(phone, "old1234");
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        Activity login = await(LoginActivity.class);
        type(login, R.id.edt_welcome_login_pNum, phone);
        tap(login.findViewById(R.id.txt_welcome_login_forgetPsw));
        Activity reset = await(ReSetPwdActivity.class);
        tap(reset.findViewById(R.id.txt_welcome_resetpsw_verificationCodeTimer));
        type(reset, R.id.edt_welcome_resetpsw_psw, "new1234");
        // The confirmation differs on purpose, to check the mismatch toast before the real submit.
        type(reset, R.id.edt_welcome_resetpsw_pswConfirm, "new12345");
        // The code exists on the backend only after the request is handled, so the test polls for
        // it.
        assertTrue(until(() -> code(phone) != null));
        type(reset, R.id.edt_welcome_resetpsw_verificationCode, code(phone));
        tap(reset.findViewById(R.id.btn_welcome_resetpsw_submit));
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edt_welcome_resetpsw_pswConfirm, "new1234");
        tap(reset.findViewById(R.id.btn_welcome_resetpsw_submit));
        assertTrue(until(() -> texts(ShadowDialog.getLatestDialog()).contains("重置密码成功!")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.widget_sweetalert_confirm));
        await(LoginActivity.class);
        logIn(phone, "new1234");
    }

    @Test
    public void bindAPhoneToTheSignInStandInAccountThenLogInWithIt() throws Exception {
        System.setProperty("sharesdk.user.id", "wb-" + phone());
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        tap(await(LoginActivity.class).findViewById(R.id.img_welcome_login_loginByWeibo));
        MainActivity main = await(MainActivity.class);
        String userId = app().getUserId_2();
        // For an account without a phone, this button asks the user to bind one first.
        tap(main.findViewById(R.id.txt_right));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).contains("您还没有绑定手机号"));
        tap(ask.findViewById(R.id.ok));
        Activity bind = await(SetPerInfoActivity.class);
        String phone = phone();
        type(bind, R.id.edt_welcome_setPerInfo_pNum, phone);
        tap(bind.findViewById(R.id.txt_welcome_setPerInfo_verificationCodeTimer));
        assertTrue(until(() -> code(phone) != null));
        type(bind, R.id.edt_welcome_setPerInfo_psw, "bind123");
        type(bind, R.id.edt_welcome_setPerInfo_verificationCode, code(phone));
        tap(bind.findViewById(R.id.btn_welcome_setPerInfo_ok));
        // The bind screen finishes on success; logging in later with the new phone must reach the
        // same user id.
        assertTrue(until(bind::isFinishing));

        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        logIn(phone, "bind123");
        assertEquals(userId, app().getUserId_2());
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndBackToStartPage() throws Exception {
        String phone = phone();
        Given.user(phone, "pass123");
        host.launch();
        tap(await(StartPageActivity.class).findViewById(R.id.btn_welcome_startPg_login));
        await(LoginActivity.class);
        MainActivity main = logIn(phone, "pass123");
        tap(tab(main, 4));
        host.run(300);
        tap(main.findViewById(R.id.tv_my_settings));
        Activity settings = await(SettingActivity.class);
        tap(settings.findViewById(R.id.logout_rl));
        // In this dialog, the button with the cancel id is the one that carries out the logout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.widget_sweetalert_cancel));
        await(StartPageActivity.class);
        // Both screens were ended by the host, not just marked finishing.
        assertTrue(main.isDestroyed() && settings.isDestroyed());
        assertFalse(app().isHasLogin());
        // The stored password is cleared, so the next launch stops at the start page.
        assertEquals("", SPUtils.get(app(), "password", ""));
        host.launch();
        await(StartPageActivity.class);
    }

    @Test
    public void backOnMainAndConfirmClosesEveryScreen() throws Exception {
        host.launch();
        Activity start = await(StartPageActivity.class);
        tap(start.findViewById(R.id.btn_welcome_startPg_visit));
        MainActivity main = await(MainActivity.class);
        // Back on the main screen opens an exit dialog instead of finishing at once.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.widget_exit_ok));
        host.run(200);
        assertTrue(main.isFinishing());
        // Confirming the exit finishes the start page beneath as well.
        assertTrue(start.isFinishing());
    }

    /**
     * Expects the login screen to be shown; returns the main screen that opens after a successful
     * login.
     */
    private MainActivity logIn(String phone, String password) throws Exception {
        Activity login = await(LoginActivity.class);
        type(login, R.id.edt_welcome_login_pNum, phone);
        type(login, R.id.edt_welcome_login_psw, password);
        tap(login.findViewById(R.id.btn_welcome_login_toLogin));
        return await(MainActivity.class);
    }

    /**
     * Requests a code, waits until the backend holds one for this phone, then fills the form and
     * submits.
     */
    private void register(Activity form, String phone, String password) throws Exception {
        type(form, R.id.edt_welcome_register_pNum, phone);
        tap(form.findViewById(R.id.txt_welcome_register_verificationCodeTimer));
        assertTrue(until(() -> code(phone) != null));
        type(form, R.id.edt_welcome_register_psw, password);
        type(form, R.id.edt_welcome_register_verificationCode, code(phone));
        tap(form.findViewById(R.id.btn_register_comfire));
    }

    /** A photo as the gallery or the crop screen leaves it. */
    private static File photo(File out) throws Exception {
        out.getParentFile().mkdirs();
        // A 30×30 blank JPEG; only that it decodes matters.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out;
    }

    /** The clickable view showing that text (or holding the TextView that does). */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // Climbs to the nearest ancestor with a click listener; if none has one, it returns
            // the topmost View, the window's decor view.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Depth first, so the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String phone() {
        // Gives numbers from 13700000000 up to 13999999999.
        return String.valueOf(13700000000L + RANDOM.nextInt(300000000));
    }

    private static String code(String phone) {
        try {
            return Given.code(phone);
        } catch (Exception e) {
            // Wraps the checked exception so the call can be used inside the lambdas passed to
            // until.
            throw new IllegalStateException(e);
        }
    }

    private static GarfieldPieApplication app() {
        return GarfieldPieApplication.getInstance();
    }

    private static View tab(MainActivity main, int index) {
        // The TabWidget's children are the tab indicators; RealTabHost makes the real TabHost code
        // put them there.
        return ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index);
    }

    private static java.util.List<String> texts(Dialog dialog) {
        // A null dialog gives an empty list, so until can poll before any dialog has appeared.
        return dialog == null ? java.util.Collections.<String>emptyList() : AppHost.texts(dialog.getWindow().getDecorView());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view; taps are a second apart, as the app ignores quicker ones. */
    private void tap(View v) throws InterruptedException {
        assertNotNull(v);
        // Sleeps until 1001 ms have passed since the last tap: a last tap at 10000 and a current
        // time of 10400 sleep 601 ms.
        Thread.sleep(Math.max(0, lastTap + 1001 - System.currentTimeMillis()));
        v.performClick();
        lastTap = System.currentTimeMillis();
    }

    private boolean until(BooleanSupplier done) {
        // Caps the wait at 15 s of wall time and returns false, so the caller's assertion fails
        // with its own message.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // run(0) still makes one pass of its do-while loop: 100 ms of looper time, started
            // activities and services, finished screens, then a 20 ms sleep.
            host.run(0);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T await(Class<T> screen) {
        // The failure message names the expected screen, the one showing and its texts.
        assertTrue("waiting for " + screen.getSimpleName() + ", showing " + host.current().getClass().getSimpleName() + " " + host.texts(),
                until(() -> screen.isInstance(host.current()) && !host.current().isFinishing()));
        return (T) host.current();
    }
}
