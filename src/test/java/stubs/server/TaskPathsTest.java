/*
 * Tests the errand-task paths against a fresh stub server. Users are registered through the real
 * calls and then given a starting balance directly. The main test follows one task from publish
 * through take, done and confirm, checking where the tip and the deposit go. The other test checks
 * who may take a task.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TaskPathsTest {

    private StubServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = StubServer.start(port);
        base = "http://api-server.example:" + port + "/mobileserver2.0/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void publishTakeDoneConfirmMovesTipAndDeposit() throws Exception {
        String publisher = register("13900000011", "20");
        String taker = register("13900000012", "10");
        // The 5.0 tip leaves the publisher's balance when the task is published: 20 - 5 = 15.00.
        assertEquals("0000", publish(publisher, "5.0", "2").getString("recode"));
        assertEquals("15.00", money(publisher, "balance"));

        JSONObject listed = post("task/queryTaskByWhereList.do", "currpage=1&searchkey=&label=1&lookid=" + taker)
                .getJSONArray("result").getJSONObject(0);
        String taskId = listed.getString("_id");
        assertEquals(publisher, listed.getJSONObject("taskUser").getString("userId"));
        // The relative audio path sent at publish comes back as an absolute URL.
        assertTrue(listed.getString("audiofileurl").startsWith("http://"));

        assertEquals("0000", post("task/applyTask.do", "publisherid=" + publisher + "&receiptorid=" + taker
                + "&taskid=" + taskId + "&taskstatus=1").getString("recode"));
        // Taking the task records the 2 deposit in the taker's depositDollor, not by lowering the
        // balance, so the taker's balance stays at 10.
        assertEquals("2.00", money(taker, "depositDollor"));
        // The taker's confirmation answers with status "5". The publisher's confirmation below
        // answers with "51", which is also the stored taskstatus.
        assertEquals("5", post("task/confirmTask.do", "status=1&taskid=" + taskId + "&taskstatus=4&userid=" + taker)
                .getJSONObject("result").getString("strobj"));
        assertEquals("51", post("task/confirmTaskByPublisher.do", "publisherid=" + publisher + "&taskid=" + taskId
                + "&taskstatus=5&userid=" + taker).getJSONObject("result").getString("strobj"));

        JSONObject task = post("task/querySingleTask.do", "taskid=" + taskId + "&lookid=" + publisher).getJSONObject("result");
        assertEquals("51", task.getString("taskstatus"));
        assertEquals(taker, task.getJSONObject("recUser").getString("userId"));
        assertEquals("15.00", money(publisher, "balance"));
        // The taker gets the tip, 10 + 5 = 15.00, and the deposit goes back to 0.00. The publisher
        // stays at 15.00.
        assertEquals("15.00", money(taker, "balance"));
        assertEquals("0.00", money(taker, "depositDollor"));
    }

    @Test
    public void ownOrTakenTaskCannotBeTaken() throws Exception {
        String publisher = register("13900000021", "10");
        String taker = register("13900000022", "0");
        String late = register("13900000023", "0");
        // A deposit of "0" lets takers with a zero balance take the task.
        publish(publisher, "3.0", "0");
        String taskId = post("task/queryTaskByWhereList.do", "currpage=1").getJSONArray("result").getJSONObject(0).getString("_id");
        String apply = "task/applyTask.do";
        String rest = "&taskid=" + taskId + "&taskstatus=1&publisherid=" + publisher;

        // The publisher cannot take its own task (4016). Once one taker has it, a later one gets
        // 4015.
        assertEquals("4016", post(apply, "receiptorid=" + publisher + rest).getString("recode"));
        assertEquals("0000", post(apply, "receiptorid=" + taker + rest).getString("recode"));
        assertEquals("4015", post(apply, "receiptorid=" + late + rest).getString("recode"));
    }

    private String register(String phone, String balance) throws Exception {
        post("user/getverifycode.do", "phone=" + phone + "&type=0");
        String id = post("user/register.do", "phone=" + phone + "&loginPwd=a1&confirmPwd=a1&verifyCode=" + server.lastCode(phone))
                .getJSONObject("result").getString("userId");
        // Overwrites the balance set at registration.
        UserPaths.user(server, id).put("balance", balance);
        return id;
    }

    private JSONObject publish(String publisher, String tip, String deposit) throws Exception {
        return post("task/insertTask.do", "taskdesc=help&publisherid=" + publisher + "&paynum=" + tip + "&lat=30.5&lng=114.3"
                + "&tasklabel=1&prodctprice=0&audiofileurl=/upload/v.aac&picfileurl=&city=here&iscoupuse=0&coupondollor=0.0"
                + "&couponId=&users=&cashDollor=" + deposit + "&expressId=&expressReceiptor=&urgentId=0");
    }

    private String money(String userId, String field) {
        // setScale(2) with no rounding mode only pads the value. It throws an ArithmeticException
        // if the value has more than two decimals.
        return UserPaths.money(UserPaths.user(server, userId), field).setScale(2).toPlainString();
    }

    private JSONObject post(String path, String form) throws Exception {
        return Given.post(base + path, form);
    }
}
