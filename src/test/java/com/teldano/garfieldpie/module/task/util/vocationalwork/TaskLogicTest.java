/*
 * Drives TaskLogic.setTaskActionRequest with hand-built TaskInfo objects and checks the effect
 * each status has: a queued Volley request, a dialog, or an EvaluateActivity started for a result.
 * Requests are inspected without being sent, by walking the shared Volley queue with a cancelAll
 * filter that rejects every request. Each test builds its own tasks through the task and user
 * helpers.
 */
package com.teldano.garfieldpie.module.task.util.vocationalwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.ui.EvaluateActivity;
import com.teldano.garfieldpie.module.user.model.TaskJudgeInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** setTaskActionRequest: what each task status does for the signed-in user "200". */
@RunWith(RobolectricTestRunner.class)
@Config(application = GarfieldPieApplication.class)
public class TaskLogicTest {

    /**
     * A fresh plain activity is made before each test. It is passed as both of the first two
     * arguments.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The role checks in every test compare the task's users against this id.
        GarfieldPieApplication.getInstance().setUserId("200");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openTaskIsAppliedForByAnyoneButThePublisher() {
        // Status "1": a1, published by 100, gets an applyTask request, while a2, published by this
        // user, gets none.
        TaskLogic.setTaskActionRequest(activity, activity, task("a1", "1", "100", null, null), 0);
        TaskLogic.setTaskActionRequest(activity, activity, task("a2", "1", "200", null, null), 0);

        List<String> sent = queued();
        assertTrue(sent.contains("/mobileserver2.0/task/applyTask.do taskid=a1"));
        assertFalse(sent.toString().contains("taskid=a2"));
    }

    @Test
    public void grabbedTaskIsConfirmedOnlyByItsReceiptor() {
        // Status "4": only c1, whose receiptor is this user, is confirmed; c2's receiptor is 300.
        TaskLogic.setTaskActionRequest(activity, activity, task("c1", "4", "100", "200", null), 1);
        TaskLogic.setTaskActionRequest(activity, activity, task("c2", "4", "200", "300", null), 1);

        List<String> sent = queued();
        assertTrue(sent.contains("/mobileserver2.0/task/confirmTask.do taskid=c1"));
        assertFalse(sent.toString().contains("taskid=c2"));
    }

    @Test
    public void publisherConfirmsCompletionInADialogBeforeAnyRequest() {
        // Status "5", with this user as publisher, shows a dialog, and nothing for p1 is queued
        // yet.
        TaskLogic.setTaskActionRequest(activity, activity, task("p1", "5", "200", "300", null), 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(queued().toString().contains("taskid=p1"));
    }

    @Test
    public void completedTaskOpensEvaluationUntilThisSideHasCommented() {
        ShadowActivity shadow = shadowOf(activity);
        // Status "51", with this user as receiptor and no judgement, starts EvaluateActivity for a
        // result. The call uses request code 6 and puts the task in the "taskInfo" extra.
        TaskLogic.setTaskActionRequest(activity, activity, task("e1", "51", "100", "200", null), 1);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(EvaluateActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(6, started.requestCode);
        assertEquals("e1", ((TaskInfo) started.intent.getSerializableExtra("taskInfo")).get_id());

        // Once the judgement holds a receiptor comment, the same call starts nothing.
        TaskJudgeInfo judged = new TaskJudgeInfo();
        judged.setRecomment("quick and friendly");
        TaskLogic.setTaskActionRequest(activity, activity, task("e2", "51", "100", "200", judged), 1);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    /**
     * The receiptor is set only when an id is given. The judge may be null.
     */
    private static TaskInfo task(String id, String status, String publisherId, String receiptorId, TaskJudgeInfo judge) {
        TaskInfo task = new TaskInfo();
        task.set_id(id);
        task.setTaskstatus(status);
        task.setPublisher(user(publisherId));
        if (receiptorId != null) {
            task.setReceiptor(user(receiptorId));
        }
        task.setTaskJudgeInfo(judge);
        return task;
    }

    private static UserInfo user(String id) {
        UserInfo user = new UserInfo();
        user.setUserid(id);
        return user;
    }

    /** "path taskid=..." of each request still in the Volley queue (none is delivered while the main looper is paused). */
    private List<String> queued() {
        final List<String> sent = new ArrayList<>();
        // cancelAll is used only to visit each queued request: apply returns false for every one,
        // so no request is cancelled and the queue is left as it was.
        VolleyRequestUtil.getInstance(activity).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                try {
                    // Other tests in this JVM may leave bodiless requests (images) in the shared queue.
                    if (request.getBody() == null) {
                        return false;
                    }
                    String body = new String(request.getBody(), "UTF-8");
                    // This keeps only the taskid pair, e.g. "a=1&taskid=a1&b=2" gives "taskid=a1".
                    // A body with no taskid does not match the pattern and is kept whole.
                    String taskId = body.replaceAll(".*(taskid=[^&]*).*", "$1");
                    sent.add(request.getUrl().replaceAll("^https?://[^/]+", "") + " " + taskId);
                } catch (AuthFailureError | java.io.UnsupportedEncodingException e) {
                    // getBody may throw AuthFailureError, and the decoding declares a checked
                    // exception; either one fails the test.
                    throw new AssertionError(e);
                }
                return false;
            }
        });
        return sent;
    }
}
