/*
 * Static helpers that each build a fresh HashMap from request parameter names to string values.
 * Each call assigns the new map to the shared static requestHashMap field, fills it and returns
 * it. A map returned earlier is not changed by later calls, while the field only ever refers to
 * the most recent one. Key spelling and case differ between methods, such as taskId against taskid
 * and searchkey against searchKey, so each helper must match the request it is used for. HashMap
 * accepts null values, so a null argument is stored under its key rather than left out.
 */
package com.teldano.garfieldpie.module.task.config;

import java.util.HashMap;

public class TaskParameterManager {
    /**
     * Reassigned by every helper; nothing reads it back across calls.
     */
    private static HashMap<String,String> requestHashMap;


    //根据where条件查询任务
    public static HashMap<String,String> QueryTaskByWhereList(String searchKey,
                                                              String currentPageNum,
                                                              String lat, String lng,String lookId,String label){
        // The page argument goes under "currpage", as in most list queries here. The search text
        // goes under the lowercase "searchkey".
        requestHashMap = new HashMap<String,String>();
        requestHashMap.put("searchkey", searchKey);
        requestHashMap.put("currpage", currentPageNum);
        requestHashMap.put("lat", lat);
        requestHashMap.put("lng", lng);
        requestHashMap.put("lookid", lookId);
        requestHashMap.put("label",label);
        return requestHashMap;
    }

    //查询用户中心的任务
    public static HashMap<String, String> QueryUserCenterTask(String status, String userid, String lookid,String currpage){
        // Takes the status, user, viewer and page, and sends each under its lowercase parameter
        // name.
        requestHashMap = new HashMap<String,String>();
        requestHashMap.put("status",status);
        requestHashMap.put("userid", userid);
        requestHashMap.put("lookid", lookid);
        requestHashMap.put("currpage", currpage);
        return requestHashMap;
    }

    //根据任务查看赞
    public static HashMap<String, String> QueryTaskPraiseList(String taskId,
                                                              String currpage,
                                                              String resultType){
        requestHashMap = new HashMap<String,String>();
        // This helper and QueryTaskCommentList send the same three keys. Unlike most helpers here,
        // both spell taskId in camel case.
        requestHashMap.put("taskId", taskId);
        requestHashMap.put("currpage", currpage);
        requestHashMap.put("resultType", resultType);
        return requestHashMap;
    }

    //查看任务评论列表
    public static HashMap<String, String> QueryTaskCommentList(String taskId, String currpage, String resultType) {
        requestHashMap = new HashMap<String,String>();
        requestHashMap.put("taskId", taskId);
        requestHashMap.put("currpage", currpage);
        requestHashMap.put("resultType", resultType);
        return requestHashMap;
    }

    //添加任务评论
    public static HashMap<String, String> AddTaskComment(String taskId,
                                                         String userId,
                                                         String commentUserId,
                                                         String commentId,
                                                         String retext) {
        // Sends the task, the commenting user, the user being replied to, a comment id and the
        // text, each under its camel-case or lowercase key exactly as written.
        requestHashMap = new HashMap<String,String>();
        requestHashMap.put("taskId", taskId);
        requestHashMap.put("userId", userId);
        requestHashMap.put("commentUserId", commentUserId);
        requestHashMap.put("commentId", commentId);
        requestHashMap.put("retext", retext);
        return requestHashMap;
    }

    //删除任务评论
    public static HashMap<String, String> deleteTaskComment(String commentId) {
        // A one-key map holding only the comment id.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("commentId", commentId);
        return requestHashMap;
    }

    //点赞
    public static HashMap<String, String> TaskPraise(String taskId, String userId, String operationType) {
        // Sends the task, the user and the operation type in camel case.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("taskId", taskId);
        requestHashMap.put("userId", userId);
        requestHashMap.put("operationType", operationType);
        return requestHashMap;
    }

    //接下任务
    public static HashMap<String, String> ApplyTask(String publisherid, String receiptorid,
                                                    String taskid, String taskstatus) {
        // Sends the publisher, the receiver, the task and its status, all in lowercase.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("publisherid", publisherid);
        requestHashMap.put("receiptorid", receiptorid);
        requestHashMap.put("taskid", taskid);
        requestHashMap.put("taskstatus", taskstatus);
        return requestHashMap;
    }

    //领取红包
    public static HashMap<String, String> getRedPacket(String publisherid, String receiptorid,
                                                       String taskid) {
        // Sends the same keys as ApplyTask except taskstatus.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("publisherid", publisherid);
        requestHashMap.put("receiptorid", receiptorid);
        requestHashMap.put("taskid", taskid);
        return requestHashMap;
    }

    //确定任务
    public static HashMap<String, String> ConfirmTask(String status, String taskid, String taskstatus,
                                                       String userid) {
        // ConfirmTask sends "status" and "userid", while confirmTaskByPublisher below sends
        // "publisherid" in place of "status". The two are not interchangeable.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("status", status);
        requestHashMap.put("taskid", taskid);
        requestHashMap.put("taskstatus", taskstatus);
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    //发布者确认任务
    public static HashMap<String, String> confirmTaskByPublisher(String publisherid, String taskid,
                                                       String taskstatus, String userid) {
        // Sends the publisher, task, task status and user.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("publisherid", publisherid);
        requestHashMap.put("taskid", taskid);
        requestHashMap.put("taskstatus", taskstatus);
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }

    //创建任务
    public static HashMap<String, String> InsertTask (String taskdesc, String publisherid
            ,String paynum, String lat, String lng, String tasklabel
            ,String prodctprice, String audiofileurl, String picfileurl
            ,String city, String iscoupuse, String coupondollor, String couponId, String users, String _province, String _city, String _area,String _school, String cashDollor, String expressId, String expressReceiptor, String urgentId){
        // Each of the 22 arguments maps one to one to a key of the same spelling, and both "city"
        // and "_city" are sent. All parameters are Strings, so arguments passed in the wrong order
        // compile without error and land under the wrong keys.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("taskdesc", taskdesc);
        requestHashMap.put("publisherid", publisherid);
        requestHashMap.put("paynum", paynum);
        requestHashMap.put("lat", lat);
        requestHashMap.put("lng", lng);
        requestHashMap.put("tasklabel", tasklabel);
        requestHashMap.put("prodctprice", prodctprice);
        requestHashMap.put("audiofileurl", audiofileurl);
        requestHashMap.put("picfileurl", picfileurl);
        requestHashMap.put("city", city);
        requestHashMap.put("iscoupuse", iscoupuse);
        requestHashMap.put("coupondollor", coupondollor);
        requestHashMap.put("couponId", couponId);
        requestHashMap.put("users", users);
        requestHashMap.put("_province", _province);
        requestHashMap.put("_city", _city);
        requestHashMap.put("_area", _area);
        requestHashMap.put("_school", _school);
        requestHashMap.put("cashDollor", cashDollor);
        requestHashMap.put("expressId", expressId);
        requestHashMap.put("expressReceiptor", expressReceiptor);
        requestHashMap.put("urgentId", urgentId);
        return requestHashMap;
    }

    //修改任务隐藏状态
    public static HashMap<String, String> UpdateHiddenTask(String taskid, String staus){
        // The parameter staus is sent under the key "status".
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("taskid",taskid);
        requestHashMap.put("status",staus);
        return requestHashMap;
    }

    //新增我的心愿
    public static  HashMap<String, String> InsertUserWishList(String userid, String retext, String isAnonymous){
        // The anonymity flag is sent as a string under "isAnonymous".
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("userid",userid);
        requestHashMap.put("retext",retext);
        requestHashMap.put("isAnonymous",isAnonymous);
        return requestHashMap;
    }

    //查询心愿墙列表
    public static  HashMap<String, String> QueryUserWishList(String currpage){
        // A one-key map holding only the page.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("currpage",currpage);
        return requestHashMap;
    }

    //添加举报
    public static HashMap<String, String> AddReport(String reportid, String reportitemid,
                                                      String retext, String retype) {
        // Sends the report id, the reported item id, the text and the report type.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("reportid",reportid);
        requestHashMap.put("reportitemid",reportitemid);
        requestHashMap.put("retext",retext);
        requestHashMap.put("retype",retype);
        return requestHashMap;
    }

    //评价任务
    public static HashMap<String, String> InsertTaskJudge(String taskid,
                                                           String publisherid,
                                                           String receiptorid,
                                                           String judgeScore,
                                                           String judgeText,
                                                           String state) {
        // The score is sent as a string, like every other value here.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("taskid",taskid);
        requestHashMap.put("publisherid",publisherid);
        requestHashMap.put("receiptorid",receiptorid);
        requestHashMap.put("judgeScore",judgeScore);
        requestHashMap.put("judgeText",judgeText);
        requestHashMap.put("state",state);
        return requestHashMap;
    }

    //单个任务查询
    public static HashMap<String,String> querySingleTask(String taskid, String lookid) {
        // Sends the task id and the viewer id.
        requestHashMap = new HashMap<String,String>();
        requestHashMap.put("taskid",taskid);
        requestHashMap.put("lookid",lookid);
        return requestHashMap;
    }

    //插入任务投诉
    public static HashMap<String, String> insertTaskComplaint(String taskid, String comuserid,
                                                      String comphone, String complainttext, String resuserid,
                                                      String resphone) {
        // Sends the complaining user and phone, the complaint text, and the responding user and
        // phone, together with the task id.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("taskid", taskid);
        requestHashMap.put("comuserid", comuserid);
        requestHashMap.put("comphone", comphone);
        requestHashMap.put("complainttext", complainttext);
        requestHashMap.put("resuserid", resuserid);
        requestHashMap.put("resphone", resphone);
        return requestHashMap;
    }



    //取消任务
    public static HashMap<String, String> cancelTask(String taskid) {
        requestHashMap = new HashMap<String, String>();
        // The status is always fixed to "1" and is not a parameter. For example, cancelTask("42")
        // yields {taskid=42, status=1}.
        requestHashMap.put("taskid",taskid);
        requestHashMap.put("status", "1");
        return requestHashMap;
    }

    //发布者取消任务
    public static HashMap<String, String> cancelTaskByPublisher(String taskid,
                                                     String publisherid,
                                                     String taskstatus,
                                                     String reason) {
        requestHashMap = new HashMap<String, String>();
        // publisherid is put before taskid even though taskid comes first in the signature.
        // HashMap does not keep insertion order, so the order of the put calls has no effect.
        requestHashMap.put("publisherid",publisherid);
        requestHashMap.put("taskid",taskid);
        requestHashMap.put("taskstatus",taskstatus);
        requestHashMap.put("reason",reason);
        return requestHashMap;
    }

    //添加任务取消记录
    public static HashMap<String, String> insertTaskCancel(String taskid, String publishid,
                                                          String cancelpesonid, String cancelreason, String taskstatus) {
        requestHashMap = new HashMap<String, String>();
        // This helper uses the key "publishid", unlike the "publisherid" the other helpers send.
        requestHashMap.put("taskid",taskid);
        requestHashMap.put("publishid",publishid);
        requestHashMap.put("cancelpesonid",cancelpesonid);
        requestHashMap.put("cancelreason",cancelreason);
        requestHashMap.put("taskstatus",taskstatus);
        return requestHashMap;
    }

    //模糊查询任务商圈
    public static HashMap<String, String> queryTaskCommercialTenantList(String orderType, String merchantName, String currentPage, String taskType, String lat, String lng) {
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("currpage",currentPage);
        // "state" is always "0". orderType is sent under "cardId", and merchantName under
        // "searchKey" with a capital K, unlike "searchkey" in QueryTaskByWhereList.
        requestHashMap.put("state","0");
        requestHashMap.put("tasktype",taskType);
        requestHashMap.put("cardId",orderType);
        requestHashMap.put("searchKey",merchantName);
        requestHashMap.put("lat",lat);
        requestHashMap.put("lng",lng);
        return requestHashMap;
    }

    //查询任务标签
    public static HashMap<String, String> queryTaskLabel(String updateTime) {
        // Sends only the update time, as given.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("updateTime", updateTime);
        return requestHashMap;
    }

    //查询home滚动title
    public static HashMap<String, String> queryHomeScrollNotice(String userid) {
        // Sends only the user id.
        requestHashMap = new HashMap<String, String>();
        requestHashMap.put("userid", userid);
        return requestHashMap;
    }
}
