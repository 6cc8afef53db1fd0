package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The task jobs (jobs 11 to 22) from the app's start; a second user is played over HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskJobsTest {

    private static final String API = "http://api-server.example:9090/mobileserver2.0/";
    private static final String PASSWORD = "abc123";
    private static int seq;

    private AppHost host;
    private StubServer server;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
        server = StubServer.start();
    }

    @Test
    public void browseFeedAndOpenTask() throws Exception {
        String other = register("10");
        String desc = "Fetch my parcel " + other;
        String sale = "Old bike for sale " + other;
        publish(other, desc, "1", "3");
        publish(other, sale, "2", "1");
        login(register("0"));
        assertNotNull(find(sale));
        click(find("筛选"));
        click(find(host.current().findViewById(R.id.scrollLayout_home), "跑腿"));
        assertNull(find(sale));
        click(find(desc));
        host.run(1500);
        assertTrue(host.current() instanceof TaskDetailActivity);
        dump();
        assertNotNull(find(desc));
    }

    @Test
    public void dailySignIn() throws Exception {
        String other = register("10");
        publish(other, "Walk my dog " + other, "1", "2");
        login(register("0"));
        click(find("Sign in"));
        assertNotNull(find("恭喜你获得了1金币"));
        click(find(dialog(), "我知道了"));
        dump();
        assertNull(find("Sign in"));
        assertEquals("1", wallet(R.id.goldcoin_num));
    }

    // ---- app side

    /** The wallet's text in that view, reached from the main screen: tab Me, then My wallet. */
    private String wallet(int id) {
        click(tab(4));
        click(host.current().findViewById(R.id.tv_my_wallet));
        host.run(800);
        String text = ((TextView) host.current().findViewById(id)).getText().toString();
        host.current().onBackPressed();
        host.run(300);
        return text;
    }

    private View tab(int index) {
        return ((android.widget.TabHost) host.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index);
    }

    private View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    private void login(String phone) {
        host.launch();
        host.run(800);
        click(host.current().findViewById(R.id.btn_welcome_startPg_login));
        type(R.id.edt_welcome_login_pNum, phone);
        type(R.id.edt_welcome_login_psw, PASSWORD);
        click(host.current().findViewById(R.id.btn_welcome_login_toLogin));
        host.run(2500);
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** Clicks the view, or the list row it lies in. */
    private void click(View v) {
        assertNotNull(v);
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                host.run(600);
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                host.run(600);
                return;
            }
        }
        v.performClick();
        host.run(600);
    }

    /** The shown view whose text is that, on the current screen or a dialog over it. */
    private View find(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        roots.add(host.current().getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under root whose text is that. */
    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tree(View v, String ind) {
        System.out.println("TREE " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tree(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }

    private void dump() {
        System.out.println("SCREEN " + host.current().getClass().getSimpleName() + " " + host.texts());
    }

    // ---- the second user and the server

    /** A new user with that balance, registered over HTTP; returns the phone. */
    private String register(String balance) throws Exception {
        String phone = "1390" + String.format("%04d", (System.currentTimeMillis() / 1000) % 10000) + String.format("%03d", ++seq);
        post("user/getverifycode.do", "phone=" + phone + "&type=0");
        String pw = MD5.Md5(PASSWORD);
        post("user/register.do", "phone=" + phone + "&loginPwd=" + pw + "&confirmPwd=" + pw + "&verifyCode=" + server.lastCode(phone));
        server.userByPhone(phone).put("balance", balance);
        return phone;
    }

    private String id(String phone) {
        return server.userByPhone(phone).getString("userId");
    }

    private void publish(String phone, String desc, String label, String tip) throws Exception {
        JSONObject r = post("task/insertTask.do", "taskdesc=" + desc + "&publisherid=" + id(phone) + "&paynum=" + tip
                + "&lat=30.5&lng=114.3&tasklabel=" + label + "&city=Wuhan&cashDollor=0&urgentId=0");
        assertEquals("0000", r.getString("recode"));
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
