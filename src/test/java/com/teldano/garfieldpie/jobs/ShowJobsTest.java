package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.ui.ShowActivity;
import com.teldano.garfieldpie.module.show.ui.ShowDetailsActivity;
import com.teldano.garfieldpie.module.show.ui.ShowHomeLeftFragment;
import com.teldano.garfieldpie.module.show.ui.ShowHomeMidleFragment;
import com.teldano.garfieldpie.module.show.ui.ShowHomeRightFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import stubs.server.StubServer;

/** The show jobs (32 to 36) through the app's screens against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowJobsTest {
    private static final String PASSWORD = "secret1";
    private AppHost host;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        server = StubServer.start();
        assertNotNull("the stand-in server must run in this JVM", server);
    }

    @Test
    public void browseShowsOnTheThreeTabsAndOpenOne() throws Exception {
        JSONObject poster = register();
        String title = "Browse " + System.nanoTime();
        postShow(poster, "1", title);
        login(register());
        showTab();
        assertNotNull(find(page(ShowHomeLeftFragment.class), title));
        tap("最新");
        assertNotNull(find(page(ShowHomeMidleFragment.class), title));
        tap("分类");
        assertFalse(ShowCategoryInfo.all().isEmpty());
        click(find(page(ShowHomeRightFragment.class), ShowCategoryInfo.all().get(0).getTitle()));
        host.run(1500);
        assertTrue(host.current() instanceof ShowActivity);
        tap(title);
        assertTrue(host.current() instanceof ShowDetailsActivity);
        assertTrue(host.texts().contains("#" + title + "#"));
    }

    // ---- the app's start, logged in as the app logs in ----

    private void login(JSONObject user) {
        host.launch();
        host.run(2000);
        tap(R.id.btn_welcome_startPg_login);
        ((EditText) host.current().findViewById(R.id.edt_welcome_login_pNum)).setText(user.getString("userPhone"));
        ((EditText) host.current().findViewById(R.id.edt_welcome_login_psw)).setText(PASSWORD);
        tap(R.id.btn_welcome_login_toLogin);
        host.run(2000);
        assertTrue(host.current() instanceof MainActivity);
    }

    private void showTab() {
        ((TabWidget) host.current().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        host.run(1500);
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- taps ----

    private void tap(int id) {
        host.current().findViewById(id).performClick();
        host.run(1000);
    }

    /** Taps the view showing that text (in the open dialog, else on the screen), as a list row when it sits in one. */
    private void tap(String text) {
        View v = find(root(), text);
        assertNotNull("no view shows " + text + " in " + host.texts(), v);
        click(v);
        host.run(1500);
    }

    private static void click(View v) {
        for (View child = v; ; child = (View) child.getParent()) {
            if (child.hasOnClickListeners() || child.isClickable()) {
                child.performClick();
                return;
            }
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) {
                v.performClick();
                return;
            }
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : host.current().getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- other users, played by requests to the server ----

    private JSONObject register() throws Exception {
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        String password = StringUtils.Md5(PASSWORD);
        post("/mobileserver2.0/user/getverifycode.do", "phone", phone, "type", "0");
        return post("/mobileserver2.0/user/register.do", "phone", phone, "loginPwd", password, "confirmPwd", password,
                "verifyCode", server.lastCode(phone)).getJSONObject("result");
    }

    private String postShow(JSONObject user, String type, String title) throws Exception {
        return post("/mobileshow/show/addShow.do", "userId", user.getString("userId"), "type", type, "title", title,
                "desc", "", "imgIds", "").getJSONObject("result").getString("strobj");
    }

    private static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9090" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject reply = JSON.parseObject(s.useDelimiter("\\A").next());
            assertEquals(reply.toString(), "0000", reply.getString("recode"));
            return reply;
        }
    }
}
