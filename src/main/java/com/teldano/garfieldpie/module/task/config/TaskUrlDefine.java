/*
 * Gathers the task module's server endpoint paths as public static strings, one per action. The
 * actions cover listing and fetching tasks, comments and likes, and publishing, applying,
 * confirming, cancelling, judging and reporting tasks. Further paths read express companies,
 * merchants, talents, labels and home notices, with one extra full page address for the red packet
 * ranking. The fields are static but not final, so a value read here is whatever was last assigned
 * to it.
 */
package com.teldano.garfieldpie.module.task.config;

/**
 * Task endpoint paths relative to the server base (VolleyRequestManager adds the host), on the
 * same /mobileserver2.0/task/ scheme as the task paths the other modules name.
 */
public class TaskUrlDefine {
    /**
     * Field names follow no single case style (Query_TaskByWhereList, querySingleTask,
     * InsertTask), so callers must use each name exactly as declared.
     */
    public static String Query_TaskByWhereList = "/mobileserver2.0/task/queryTaskByWhereList.do";
    public static String querySingleTask = "/mobileserver2.0/task/querySingleTask.do";
    public static String QueryUserTaskList = "/mobileserver2.0/task/queryUserTaskList.do";
    public static String Query_TaskPraiseList = "/mobileserver2.0/task/queryTaskPraiseList.do";
    public static String Query_TaskCommentList = "/mobileserver2.0/task/queryTaskCommentList.do";
    public static String Add_TaskComment = "/mobileserver2.0/task/addTaskComment.do";
    public static String deleteTaskComment = "/mobileserver2.0/task/deleteTaskComment.do";
    public static String TaskPraise = "/mobileserver2.0/task/taskPraise.do";
    public static String UpdateHiddenTask = "/mobileserver2.0/task/updateHiddenTask.do";
    public static String InsertTask = "/mobileserver2.0/task/insertTask.do";
    public static String ApplyTask = "/mobileserver2.0/task/applyTask.do";
    public static String getRedPacket = "/mobileserver2.0/task/getRedPacket.do";
    public static String ConfirmTask = "/mobileserver2.0/task/confirmTask.do";
    /**
     * ConfirmTask and ConfirmTaskByPublisher are distinct endpoints, as are cancelTask and
     * cancelTaskByPublisher, so swapping one for the other sends the request to a different server
     * action.
     */
    public static String ConfirmTaskByPublisher = "/mobileserver2.0/task/confirmTaskByPublisher.do";
    public static String cancelTask = "/mobileserver2.0/task/cancelTask.do";
    public static String cancelTaskByPublisher = "/mobileserver2.0/task/cancelTaskByPublisher.do";
    /**
     * insertTaskCancel is a separate path from cancelTask and cancelTaskByPublisher.
     */
    public static String insertTaskCancel = "/mobileserver2.0/task/insertTaskCancel.do";
    public static String InsertTaskJudge = "/mobileserver2.0/task/insertTaskJudge.do";
    public static String insertUserWishList = "/mobileserver2.0/task/insertUserWishList.do";
    public static String QueryUserWishList = "/mobileserver2.0/task/queryUserWishList.do";
    public static String AddReport = "/mobileserver2.0/task/addReport.do";
    public static String insertTaskComplaint = "/mobileserver2.0/task/insertTaskComplaint.do";
    public static String queryTaskExpressinfoList = "/mobileserver2.0/task/queryTaskExpressinfoList.do";
    public static String queryTaskCommercialTenantList = "/mobileserver2.0/task/queryTaskCommercialTenantList.do";
    public static String queryTaskTalentList = "/mobileserver2.0/task/queryTaskTalentList.do";
    public static String queryTaskLabel = "/mobileserver2.0/task/queryTaskLabel.do";
    public static String queryHomeScrollNotice = "/mobileserver2.0/task/queryHomeScrollNotice.do";
    /** A web page, so a full address; callers append "?taskid=". */
    public static String redPacketRankListUrl = "http://app.example:9090/mobileserver2.0/task/redPacketRankList.jsp";
}
