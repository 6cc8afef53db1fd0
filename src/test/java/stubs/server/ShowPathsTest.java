/*
 * Tests the stub server's show paths under /mobileshow/show/. Each test starts a fresh server on a
 * free port and seeds two users straight into its "users" table: OWNER at 0.00 and FAN at 8.00.
 * postShow uploads one tagged image as multipart form data and then posts OWNER's show with that
 * image id. The tests cover listing and details, comments and praise, and rewards moving money
 * from FAN to OWNER.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShowPathsTest {

    private static final String OWNER = "300001";
    private static final String FAN = "300002";

    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = StubServer.start(port);
        base = "http://api-server.example:" + port + "/mobileshow/show/";
        // The users are seeded straight into the table, so no registration is needed; only these
        // fields exist on them.
        server.table("users").put(OWNER, StubServer.obj("userId", OWNER, "chatId", OWNER, "nickName", "owner", "headPic", "/h.png", "balance", "0.00"));
        server.table("users").put(FAN, StubServer.obj("userId", FAN, "chatId", FAN, "nickName", "fan", "headPic", "/h.png", "balance", "8.00"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postedShowIsListedWithItsImageTagsVoiceAndPlace() throws Exception {
        String showId = postShow();

        // A single show was posted, so page 1 holds it first.
        JSONArray newest = post("queryShowList.do", "page=1&pageSize=10&status=1&showtype=").getJSONArray("result");
        assertEquals(showId, newest.getJSONObject(0).getString("_id"));
        JSONObject show = post("queryShowDetails.do", "showId=" + showId + "&userId=" + FAN + "&rewardId=").getJSONObject("result");
        assertEquals("title", show.getString("title"));
        assertEquals(OWNER, show.getJSONObject("user").getString("userId"));
        assertEquals("brand", show.getJSONArray("imgs").getJSONObject(0).getJSONArray("tags").getJSONObject(0).getString("brandDesc"));
        // The uploaded image's src is returned as an absolute URL under /upload/ with a
        // word-character name and a .jpg extension.
        assertTrue(show.getJSONArray("imgs").getJSONObject(0).getString("src").matches("http://.*/upload/\\w+\\.jpg"));
        // The relative audio path sent to addShow.do comes back as an absolute URL.
        assertTrue(show.getString("audio").matches("http://.*/upload/v\\.aac"));
        // lat_lng was sent as "31.2,121.5", so element 1 is 121.5.
        assertEquals(121.5, show.getJSONArray("lat_lng").getDoubleValue(1), 0);
        // Page 2, with pageSize 10 and one show, is empty.
        assertEquals(0, post("queryShowList.do", "page=2&pageSize=10&status=1").getJSONArray("result").size());

        assertEquals("0000", post("hiddenShow.do", "showId=" + showId + "&userId=" + OWNER).getString("recode"));
        // After hiddenShow.do the owner's own list is empty.
        assertEquals(0, post("queryUserShowList.do", "page=1&pageSize=10&userId=" + OWNER).getJSONArray("result").size());
    }

    @Test
    public void commentAndPraiseOnceEach() throws Exception {
        String showId = postShow();
        // The new comment's id is returned in result.strobj.
        String commentId = post("addComment.do", "showId=" + showId + "&parentId=&content=nice&userId=" + FAN + "&commentedUserId=" + OWNER)
                .getJSONObject("result").getString("strobj");
        JSONObject comment = post("queryComments.do", "showId=" + showId + "&page=1&pageSize=10").getJSONArray("result").getJSONObject(0);
        assertEquals(commentId, comment.getString("_id"));
        assertEquals(FAN, comment.getJSONObject("commentUser").getString("userId"));

        assertEquals("0000", post("addPraise.do", "showId=" + showId + "&userId=" + FAN + "&toUserId=" + OWNER).getString("recode"));
        // A second praise by the same user on the same show is answered with 1003.
        assertEquals("1003", post("addPraise.do", "showId=" + showId + "&userId=" + FAN + "&toUserId=" + OWNER).getString("recode"));
        assertEquals(FAN, post("queryPraiseUsers.do", "showId=" + showId + "&page=1&pageSize=6").getJSONArray("result").getJSONObject(0).getString("userId"));
        JSONObject show = post("queryShowDetails.do", "showId=" + showId).getJSONObject("result");
        // Both counts come back as strings. The praise was refused the second time, so each count
        // is "1".
        assertEquals("1", show.getString("likeCount"));
        assertEquals("1", show.getString("commentCount"));

        assertEquals("0000", post("removeComment.do", "showId=" + showId + "&commentId=" + commentId).getString("recode"));
        assertEquals(0, post("queryComments.do", "showId=" + showId).getJSONArray("result").size());
    }

    @Test
    public void rewardLeavesTheGiverAndIsClaimedOnceByTheOwner() throws Exception {
        String showId = postShow();
        // FAN's 8.00 covers 5.0.
        assertEquals("0000", post("addReward.do", "showId=" + showId + "&userId=" + FAN + "&toUserId=" + OWNER + "&money=5.0&gold=0").getString("recode"));
        // That leaves 8.00 - 5.0 = 3.00, which cannot cover 3.5, so the reward fails with 4004 and
        // the balance stays at 3.00.
        assertEquals("4004", post("addReward.do", "showId=" + showId + "&userId=" + FAN + "&toUserId=" + OWNER + "&money=3.5&gold=0").getString("recode"));
        assertEquals("3.00", UserPaths.user(server, FAN).getString("balance"));
        assertEquals("5.00", post("queryShowDetails.do", "showId=" + showId).getJSONObject("result").getString("rewardMoney"));

        // An empty showId still finds this reward among OWNER's rewards. State 0 marks it as not
        // yet claimed.
        JSONObject reward = post("queryRewardDetailsList.do", "showId=&userId=" + OWNER + "&page=1&pageSize=10").getJSONArray("result").getJSONObject(0);
        assertEquals(FAN, reward.getJSONObject("payUser").getString("userId"));
        assertEquals(0, reward.getIntValue("state"));
        String claim = "showId=" + showId + "&_id=" + reward.getString("_id") + "&payUserId=" + FAN + "&toUserId=" + OWNER;
        assertEquals("0000", post("getReward.do", claim).getString("recode"));
        // A second claim of the same reward is answered with 0003. OWNER's balance only moves
        // once, from 0.00 to 5.00, and the reward's state becomes 1.
        assertEquals("0003", post("getReward.do", claim).getString("recode"));
        assertEquals("5.00", UserPaths.user(server, OWNER).getString("balance"));
        assertEquals(1, post("queryRewardDetailsList.do", "showId=" + showId + "&userId=" + OWNER).getJSONArray("result").getJSONObject(0).getIntValue("state"));
    }

    /** Uploads one tagged image, then posts the owner's show with it and a voice path. */
    private String postShow() throws Exception {
        String boundary = "b0undary";
        // Each part starts with "--" plus the boundary and CRLF, its headers end with a blank
        // line, and the body ends with "--boundary--". The tagsJson part puts one tag, "brand", at
        // index 0. The file part's content is only the bytes JPEG.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"tagsJson\"\r\n\r\n[{\"index\":0,\"brandDesc\":\"brand\"}]\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"filepath\"; filename=\"a.jpg\"\r\n\r\nJPEG\r\n"
                + "--" + boundary + "--\r\n";
        JSONObject upload = send("uploadShowImage.do", "multipart/form-data; boundary=" + boundary, body);
        // The upload answer lists the stored images; the first one's _id is what addShow.do takes
        // in imgIds.
        String imgId = upload.getJSONArray("result").getJSONObject(0).getString("_id");
        return post("addShow.do", "type=1&title=title&desc=d&imgIds=" + imgId + "&userId=" + OWNER + "&lat_lng=31.2,121.5&province=p&city=c"
                + "&district=d&building=&location=here&audio=/upload/v.aac&video=&coverImg=").getJSONObject("result").getString("strobj");
    }

    private JSONObject post(String path, String form) throws Exception {
        return Given.post(base + path, form);
    }

    private JSONObject send(String path, String type, String body) throws Exception {
        return Given.send(base + path, type, body);
    }
}
