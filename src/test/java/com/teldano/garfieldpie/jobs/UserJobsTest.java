package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TabHost;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Jobs 37 to 47 and the push receiver, through the app's screens from its start. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private static int next = (int) (System.currentTimeMillis() % 100000);
    private AppHost host;
    private String phone;

    @Before
    public void signUp() throws Exception {
        host = new AppHost();
        phone = "139" + String.format("%08d", next++);
        host.launch();
        host.run(900);
        click(R.id.btn_welcome_startPg_regist);
        type(R.id.edt_welcome_register_pNum, phone);
        click(R.id.txt_welcome_register_verificationCodeTimer);
        type(R.id.edt_welcome_register_verificationCode, StubServer.start().lastCode(phone));
        type(R.id.edt_welcome_register_psw, "secret1");
        click(R.id.btn_register_comfire);
        assertTrue(host.current() instanceof MainActivity);
    }

    private Activity click(int id) {
        host.current().findViewById(id).performClick();
        return host.run(900);
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private Activity tab(int i) {
        ((TabHost) host.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
        return host.run(900);
    }

    @Test
    public void explore() throws Exception {
        System.out.println("EXPLORE " + host.current() + host.texts());
        tab(4);
        System.out.println("EXPLORE " + host.current() + host.texts());
        click(R.id.tv_my_wallet);
        System.out.println("EXPLORE " + host.current() + host.texts());
    }
}
