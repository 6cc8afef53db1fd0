/*
 * Checks TaskJsonAnlysisUtils on JSON like the server's: a task list becomes TaskInfo objects with
 * location, pay and the users in their roles. A friend whose gender is null still parses, with
 * gender 0. A single task detail carries its judgement, its urgency and the appointed user field.
 */
package com.teldano.garfieldpie.module.task.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.task.model.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskJsonAnlysisUtilsTest {

    @Test
    public void taskListBecomesTaskInfos() {
        // Two tasks: t1 is open (status 1) and has a publisher; t2 is grabbed (status 4), has a
        // receiptor, and writes "userid" in lowercase.
        String json = "{\"recode\":\"0000\",\"result\":["
                + "{\"_id\":\"t1\",\"taskdesc\":\"buy milk\",\"publisherid\":\"100\",\"paynum\":12.5,"
                + "\"tasklng_lat\":\"[30.5,114.3]\",\"taskstatus\":\"1\",\"tasklabel\":\"9\","
                + "\"taskUser\":{\"userId\":\"100\",\"nickName\":\"pub\"}},"
                + "{\"_id\":\"t2\",\"taskstatus\":\"4\",\"receiptorid\":\"200\",\"recUser\":{\"userid\":\"200\"}}]}";

        ArrayList<TaskInfo> tasks = TaskJsonAnlysisUtils.parseJsonArrayTask(json);

        assertEquals(2, tasks.size());
        TaskInfo open = tasks.get(0);
        assertEquals("t1", open.get_id());
        // The pay 12.5 comes back as the string "12", without the fraction.
        assertEquals("12", open.getPaynum());
        // tasklng_lat is a string that holds a JSON array; its first number becomes lat and its
        // second lng.
        assertEquals("30.5", open.getLat());
        assertEquals("114.3", open.getLng());
        assertEquals("9", open.getTasklabel());
        // Both publisherid and taskUser carry 100, so this holds whichever of them the parser
        // reads.
        assertEquals("100", open.getPublisher().getUserid());
        assertEquals("pub", open.getTaskuser().getNickname());
        // Counts that are absent default to "0".
        assertEquals("0", open.getRetextcount());
        assertEquals("0", open.getRedPacketDollor());
        // t1 has no receiptor fields, so its receiptor stays null; t2 has no publisher fields, so
        // its publisher stays null.
        assertNull(open.getReceiptor());
        TaskInfo grabbed = tasks.get(1);
        assertEquals("4", grabbed.getTaskstatus());
        assertEquals("200", grabbed.getReceiptor().getUserid());
        assertNull(grabbed.getPublisher());
    }

    @Test
    public void friendWithoutGenderStaysInTheFriendList() {
        // An explicit null gender must not drop the entry; it comes back as 0.
        String json = "{\"recode\":\"0000\",\"result\":[{\"userId\":\"300\",\"nickName\":\"Ann\",\"gender\":null}]}";

        ArrayList<FriendInfo> friends = TaskJsonAnlysisUtils.parseJsonArrayFriendInfo(json);

        assertEquals(1, friends.size());
        assertEquals("Ann", friends.get(0).getNickName());
        assertEquals(0, friends.get(0).getGender());
    }

    @Test
    public void taskDetailCarriesJudgementAndAppointee() {
        // The judgement has only the publisher side filled in, so the receiptor comment must
        // default to an empty string.
        String json = "{\"_id\":\"t3\",\"taskstatus\":\"51\",\"urgentId\":1,\"users\":\"300\","
                + "\"taskUser\":{\"userId\":\"100\"},\"recUser\":{\"userId\":\"200\"},"
                + "\"taskJudge\":{\"taskid\":\"t3\",\"pubscore\":\"5\",\"pubcomment\":\"good\"}}";

        TaskInfo task = TaskJsonAnlysisUtils.parseJsonTaskInfo(json);

        assertEquals("51", task.getTaskstatus());
        assertEquals(1, task.getUrgentId());
        assertEquals("300", task.getUsers());
        assertEquals("good", task.getTaskJudgeInfo().getPubcomment());
        assertEquals("", task.getTaskJudgeInfo().getRecomment());
        // The receiptor here comes from recUser alone, since no receiptorid is given.
        assertEquals("200", task.getReceiptor().getUserid());
    }
}
