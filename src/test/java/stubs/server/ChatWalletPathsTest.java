/*
 * Drives the stub server over HTTP through the friend-application, chat red-packet and withdrawal
 * paths. Each test gets a fresh server on a free port. Users are made through the real verify-code
 * and register calls, and their balances are then seeded directly in the server's user records.
 * The tests read back results through the same query paths the app uses.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChatWalletPathsTest {

    private StubServer server;
    private String base;

    @Before
    public void start() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port. The socket is closed at once so StubServer.start
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = StubServer.start(port);
        // Every request path below is appended to this prefix.
        base = "http://api-server.example:" + port + "/mobileserver2.0/";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void agreedFriendApplyPutsEachInTheOthersList() throws Exception {
        String a = register("13900000011");
        String b = register("13900000012");
        assertEquals("0000", post("chat/friendApply.do", "proposerId=" + a + "&invitedId=" + b).getString("recode"));
        // Applying again to the same person is answered with 3001.
        assertEquals("3001", post("chat/friendApply.do", "proposerId=" + a + "&invitedId=" + b).getString("recode"));
        // With resultType=1 the reply carries a count, and it is 1, not 2, after the repeated
        // application.
        JSONObject count = post("chat/queryFriendApplyList.do", "userId=" + b + "&resultType=1");
        assertEquals(1, count.getJSONObject("result").getIntValue("totalCount"));

        // operate=0 agrees to the application from a, named by applyId.
        assertEquals("0000", post("chat/agreeFriendApply.do", "userId=" + b + "&applyId=" + a + "&operate=0").getString("recode"));
        assertEquals(b, onlyFriend(a));
        assertEquals(a, onlyFriend(b));
        // Once they are friends, an application in the other direction is answered with 3003.
        assertEquals("3003", post("chat/friendApply.do", "proposerId=" + b + "&invitedId=" + a).getString("recode"));
    }

    @Test
    public void collectedChatRedPacketMovesMoneyFromSenderToCollector() throws Exception {
        String sender = register("13900000021");
        String collector = register("13900000022");
        UserPaths.user(server, sender).put("balance", "20.00");
        // 25.0 is more than the sender's 20.00, so sending fails with 4039.
        assertEquals("4039", post("coupon/chatSendCoupon.do", "sendUserid=" + sender + "&collectUserid=" + collector
                + "&couponDesc=hi&couponBalance=25.0").getString("recode"));

        JSONObject sent = post("coupon/chatSendCoupon.do", "sendUserid=" + sender + "&collectUserid=" + collector
                + "&couponDesc=hi&couponBalance=5.5");
        // The new packet's id comes back in result.strobj.
        String id = sent.getJSONObject("result").getString("strobj");
        // Before collection the packet's status is "1".
        assertEquals("1", post("coupon/queryCouponInfo.do", "couponid=" + id).getJSONObject("result").getString("couponStatus"));
        assertEquals("0000", post("coupon/chatCollectCoupon.do", "couponid=" + id + "&collectUserid=" + collector).getString("recode"));
        // Collecting a packet a second time is answered with 4040.
        assertEquals("4040", post("coupon/chatCollectCoupon.do", "couponid=" + id + "&collectUserid=" + collector).getString("recode"));

        // 20.00 - 5.5 = 14.5. The collector started at zero, so it ends with exactly 5.5.
        assertEquals(14.5f, balance(sender), 0.001f);
        assertEquals(5.5f, balance(collector), 0.001f);
        JSONArray records = post("pay/getUserPayRecord.do", "userid=" + collector + "&currpage=1").getJSONArray("result");
        // The newest pay record of the collector has payType "13".
        assertEquals("13", records.getJSONObject(0).getString("payType"));
    }

    @Test
    public void withdrawalOverTheAvailableBalanceFails() throws Exception {
        String user = register("13900000031");
        UserPaths.user(server, user).put("balance", "30.00");
        UserPaths.user(server, user).put("depositDollor", "10.00");
        // With balance 30 and deposit 10, the available amount is 30 - 10 = 20. Asking for 25
        // fails with 2007 and leaves the balance at 30.
        assertEquals("2007", post("pay/getUserTakeMoney.do", "userid=" + user + "&balance=25&buyerEmail=a@b.example&name=A").getString("recode"));
        assertEquals(30f, balance(user), 0.001f);

        // 20 is exactly the available amount, so it succeeds and the balance drops to 30 - 20 =
        // 10.
        assertEquals("0000", post("pay/getUserTakeMoney.do", "userid=" + user + "&balance=20&buyerEmail=a@b.example&name=A").getString("recode"));
        assertEquals(10f, balance(user), 0.001f);
        assertEquals("1", post("pay/getUserTakeMoneyCount.do", "userid=" + user).getString("result"));
    }

    private String register(String phone) throws Exception {
        // A code has to be requested first so that lastCode(phone) has one to give register.do.
        post("user/getverifycode.do", "phone=" + phone + "&type=0");
        JSONObject r = post("user/register.do", "phone=" + phone + "&loginPwd=abc&confirmPwd=abc&verifyCode=" + server.lastCode(phone));
        return r.getJSONObject("result").getString("userId");
    }

    private String onlyFriend(String userId) throws Exception {
        JSONArray list = post("chat/queryFriendList.do", "userId=" + userId).getJSONArray("result");
        // Fails the test unless the user has exactly one friend.
        assertEquals(1, list.size());
        return list.getJSONObject(0).getString("userId");
    }

    private float balance(String userId) throws Exception {
        return post("pay/getUserBalance.do", "userid=" + userId).getJSONObject("result").getFloatValue("balance");
    }

    private JSONObject post(String path, String form) throws Exception {
        return Given.post(base + path, form);
    }
}
