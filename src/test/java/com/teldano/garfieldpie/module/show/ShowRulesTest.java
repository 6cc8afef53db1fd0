/*
 * Checks ShowJsonAnalysisUtils parsing with the app's own Application class in place. A show list
 * becomes ShowInfo objects with nested user, images and tags, and fields that are missing get
 * defaults. A comment list becomes ShowComment objects. A category list replaces the stored
 * ShowCategoryInfo rows and the application's cached list, while unparsable input leaves the
 * stored rows alone.
 */
package com.teldano.garfieldpie.module.show;

import static org.junit.Assert.assertEquals;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.model.ShowComment;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GarfieldPieApplication.class)
public class ShowRulesTest {

    @Test
    public void showListAndCommentsAreParsed() {
        // The first show is complete, while the second has only an id, so it exercises every
        // default.
        ArrayList<ShowInfo> shows = ShowJsonAnalysisUtils.parseJsonShowInfoList("{\"result\":["
                + "{\"_id\":\"s1\",\"title\":\"Tea\",\"rewardMoney\":\"5\",\"likeCount\":\"3\",\"lat_lng\":[30.5,104.1],"
                + "\"user\":{\"userId\":\"u1\",\"nickName\":\"Ann\"},"
                + "\"imgs\":[{\"_id\":\"i1\",\"src\":\"/a.jpg\",\"tags\":[{\"index\":\"0\",\"brandDesc\":\"Acme\"}]}]},"
                + "{\"_id\":\"s2\"}]}");
        assertEquals(2, shows.size());
        ShowInfo first = shows.get(0);
        assertEquals("Tea", first.getTitle());
        // The reward "5" is formatted to two decimals as "5.00".
        assertEquals("5.00", first.getRewardMoney());
        assertEquals("3", first.getLikeCount());
        assertEquals("Ann", first.getUser().getNickname());
        assertEquals("/a.jpg", first.getShowImageInfos().get(0).getSrc());
        assertEquals("Acme", first.getShowImageInfos().get(0).getShowTagsInfos().get(0).getBrandDesc());
        // When fields are missing, the reward becomes "0.00", the comment count "0", and the image
        // list is empty rather than null.
        assertEquals("0.00", shows.get(1).getRewardMoney());
        assertEquals("0", shows.get(1).getCommentCount());
        assertEquals(0, shows.get(1).getShowImageInfos().size());
        // If result is an object instead of an array, the parse gives an empty list.
        assertEquals(0, ShowJsonAnalysisUtils.parseJsonShowInfoList("{\"result\":{}}").size());

        ArrayList<ShowComment> comments = ShowJsonAnalysisUtils.parseShowCommentList("{\"result\":["
                + "{\"_id\":\"c1\",\"content\":\"nice\",\"showId\":\"s1\",\"parentId\":\"c0\","
                + "\"commentUser\":{\"userId\":\"u2\",\"nickName\":\"Bo\"},\"commentedUser\":{\"userId\":\"u1\"}}]}");
        assertEquals(1, comments.size());
        ShowComment comment = comments.get(0);
        assertEquals("c1", comment.getCommentId());
        assertEquals("nice", comment.getContent());
        assertEquals("c0", comment.getParentId());
        assertEquals("Bo", comment.getCommentUser().getNickname());
        assertEquals("u1", comment.getCommentedUser().getUserid());
    }

    @Test
    public void categoryRowsAreReplacedByTheServersList() {
        // A stale row is stored first, so the test can see whether the parse replaces the table or
        // adds to it.
        ShowCategoryInfo stale = new ShowCategoryInfo();
        stale.setTypeId("old");
        stale.save();

        // Unparsable text changes nothing: the single stale row is still there.
        ShowJsonAnalysisUtils.parseShowCategoryInfoList("not json");
        assertEquals(1, ShowCategoryInfo.all().size());

        // The second category has no img, and both of its flags are 0, while the first has 1 for
        // both.
        ShowJsonAnalysisUtils.parseShowCategoryInfoList("{\"result\":["
                + "{\"_id\":\"t1\",\"title\":\"Food\",\"img\":\"/f.png\",\"enableFilter\":1,\"enablePub\":1},"
                + "{\"_id\":\"t2\",\"title\":\"Art\",\"enableFilter\":0,\"enablePub\":0}]}");
        List<ShowCategoryInfo> rows = ShowCategoryInfo.all();
        // Two rows remain, in server order, and the stale "old" row is gone.
        assertEquals(2, rows.size());
        assertEquals("t1", rows.get(0).getTypeId());
        assertEquals("/f.png", rows.get(0).getImg());
        assertEquals(1, rows.get(0).getEnableFilter());
        // A missing img is stored as an empty string, not null.
        assertEquals("", rows.get(1).getImg());
        // The parse also refreshes the application's in-memory category list with the same two
        // entries.
        assertEquals(2, GarfieldPieApplication.getInstance().getList_showCategoryInfos().size());
        // Only Food passes with 1. Because each category has the same value in both flags, this
        // does not show which flag is filtered.
        List<ShowCategoryInfo> published = ShowCategoryInfo.FilterByEnable(1);
        assertEquals(1, published.size());
        assertEquals("Food", published.get(0).getTitle());
    }
}
