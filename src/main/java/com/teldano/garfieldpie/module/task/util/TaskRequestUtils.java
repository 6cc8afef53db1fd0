package com.teldano.garfieldpie.module.task.util;

import android.content.Context;
import android.text.TextUtils;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.VolleyRequestManager;
import com.teldano.garfieldpie.module.task.config.TaskParameterManager;
import com.teldano.garfieldpie.module.task.config.TaskUrlDefine;

import java.util.HashMap;

/**
 * 任务信息请求类
 */
public class TaskRequestUtils {

    /**
     * 查询所有未处理的任务
     *
     * @param mContext           上下文
     * @param currentPageNum     当前页
     * @param CompositorCode     是否价格排序标识
     * @param lat                纬度（用于排序距离）
     * @param lgn                经度（用于排序距离）
     * @param lookid             查询者id（计算优先级）
     * @param label              任务标签
     */
    public static void HomePullRefresh(Context mContext, int currentPageNum, String CompositorCode,String lat, String lgn, String lookid,String label) {
        // The request type comes from the page number. The page is sent as text, so page 3 becomes
        // "3". Subscribers find the response by the fixed tag "home_pull_load", so renaming it
        // breaks the home list.
        VolleyRequestManager.volley_post(
                VolleyRequestManager.getRequestTypeByCurrpage(currentPageNum),
                TaskUrlDefine.Query_TaskByWhereList,
                TaskParameterManager.QueryTaskByWhereList(CompositorCode,String.valueOf(currentPageNum), lat,lgn,lookid,label), mContext, "home_pull_load");
    }


    /**
     * 查询用户(发布,派送,完成)的帮助
     *
     * @param mContext       上下文
     * @param status         任务状态
     * @param userid         用户编号
     * @param lookid         查询者id（计算优先级）
     * @param currpage       当前页
     * @param EventBusTag    EventBusTag
     */
    public static void QueryUserCenterTask(Context mContext,
                                           String status,
                                           String userid,
                                           String lookid,
                                           int currpage,
                                           String EventBusTag){
        // For page 1, type 0 is sent; for any other page, including 0 or negative values, type 1
        // is sent. The other paged queries derive the type from
        // VolleyRequestManager.getRequestTypeByCurrpage instead.
        int requestType = 0;
        if (currpage == 1) {
            requestType = 0;
        } else {
            requestType = 1;
        }
        // The page is sent as text, and the caller's EventBusTag routes the response.
        VolleyRequestManager.volley_post(requestType, TaskUrlDefine.QueryUserTaskList,
                TaskParameterManager.QueryUserCenterTask(status,userid, lookid, String.valueOf(currpage)), mContext, EventBusTag);
    }


    /**
     * 任务帮助详情(一次性)
     *
     * @param mContext                上下文
     * @param currentPage             当前页
     * @param taskId                  任务编号
     * @param resultPraiseCommentType 返回图片
     * @param TaskDetailRequestType   0:点赞;1:评论;2:点赞、评论及任务详情
     */
    public static void TaskDetail(Context mContext, int currentPage, String taskId,String resultPraiseCommentType,int TaskDetailRequestType) {
        // Any TaskDetailRequestType other than 0, 1 or 2 sends nothing. Case 2 fires three
        // independent requests with three different event tags ("taskdetail_praise_pullload",
        // "taskdetail_comment_pullload" and "etag_querysingletask_home"). A screen using case 2
        // must subscribe to all three tags to get the full detail. Nothing here makes them wait
        // for each other.
        switch (TaskDetailRequestType){
            case 0:
                TaskDetail_QueryTaskPraise(mContext,currentPage,taskId,resultPraiseCommentType);
                break;
            case 1:
                TaskDetail_QueryTaskComment(mContext,currentPage,taskId,resultPraiseCommentType);
                break;
            case 2:
                // The same currentPage and resultPraiseCommentType go to both the praise and the
                // comment lists. Both lists are always on the same page when loaded together.
                TaskDetail_QueryTaskPraise(mContext,currentPage,taskId,resultPraiseCommentType);
                TaskDetail_QueryTaskComment(mContext,currentPage,taskId,resultPraiseCommentType);
                // TextUtils.isEmpty treats null and "" alike, so the viewer id sent here is never
                // null. A missing user id goes out as "". A signed-in user's id is sent as it
                // stands.
                querySingleTask(mContext, taskId, TextUtils.isEmpty(GarfieldPieApplication.getInstance()
                        .getUserId_2()) ? "" : GarfieldPieApplication.getInstance().getUserId_2(), "etag_querysingletask_home");
                break;
            default:
                break;
        }
    }

    /**
     * 查询点赞列表
     *
     * @param mContext   上下文
     * @param currpage   当前页
     * @param taskId     任务编号
     * @param resultPraiseType    返回图片
     */
    public static void TaskDetail_QueryTaskPraise(Context mContext, int currpage, String taskId,String resultPraiseType) {
        // The request type comes from the page number. Both the page and the type must follow the
        // same counter the screen uses for paging.
        int requestType = VolleyRequestManager.getRequestTypeByCurrpage(currpage);
        VolleyRequestManager.volley_post(requestType, TaskUrlDefine.Query_TaskPraiseList, TaskParameterManager.QueryTaskPraiseList(taskId, String.valueOf(currpage), resultPraiseType),mContext, "taskdetail_praise_pullload");
    }

    /**
     * 查询评论列表
     *
     * @param mContext   上下文
     * @param currpage   当前页
     * @param taskId     任务编号
     * @param resultCommentType   返回图片
     */
    public static void TaskDetail_QueryTaskComment(Context mContext, int currpage, String taskId,String resultCommentType) {
        int requestType = VolleyRequestManager.getRequestTypeByCurrpage(currpage);
        VolleyRequestManager.volley_post(requestType, TaskUrlDefine.Query_TaskCommentList, TaskParameterManager.QueryTaskCommentList(taskId, String.valueOf(currpage),resultCommentType),mContext, "taskdetail_comment_pullload");
    }

    /**
     * 添加评论
     *
     * @param mContext          上下文
     * @param taskId            任务编号
     * @param commentUserId     评论者编号
     * @param commentId         评论编号
     * @param retext            留言内容
     */
    public static void Add_TaskComment(Context mContext, String taskId,String commentUserId,String commentId,String retext) {
        // Two user ids are sent. The sender is always the signed-in user from
        // GarfieldPieApplication, while commentUserId is the id given by the caller. Swapping them
        // changes who the comment is posted as.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.Add_TaskComment,TaskParameterManager.AddTaskComment(
                taskId,
                GarfieldPieApplication.getInstance().getUserId_2(),
                commentUserId,
                commentId,
                retext), mContext,"taskdetail_add_taskcomment");
    }


    /**
     * 点赞、取消点赞
     *
     * @param mContext          上下文
     * @param EventBusTag       事件标识
     * @param taskid            任务编号
     * @param userid            用户编号
     * @param operationtype     操作类型
     */
    public static void TaskDetail_taskPraise(Context mContext, String EventBusTag,String taskid,String userid,String operationtype) {
        // Unlike the paged lists, this write always posts with request type 2. The same holds for
        // every non-paged call in this class. The caller's EventBusTag is what routes the response
        // back.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.TaskPraise,
                TaskParameterManager.TaskPraise(taskid,userid,operationtype), mContext, EventBusTag);
    }

    /****
     * 更新隐藏任务状态
     * @param mContext   上下文
     * @param taskid     任务Id
     * @param status     发布者隐藏状态
     */
    public static void UpdateHiddenTask(Context mContext, String taskid, String status) {
        // The response tag is always "usercenter_update_hidden_task".
        VolleyRequestManager.volley_post(2,
                TaskUrlDefine.UpdateHiddenTask,
                TaskParameterManager.UpdateHiddenTask(taskid, status), mContext, "usercenter_update_hidden_task");
    }

    /**
     * 接受任务
     *
     * @param mContext           上下文
     * @param publisherid        发布者id
     * @param taskid             任务编号
     * @param taskstatus         当前任务状态
     * @param EventBusTag        EventBus通信标识
     */
    public static void ApplyTask(Context mContext, String publisherid,String taskid,String taskstatus,String EventBusTag) {
        // The applicant is always the signed-in user, sent second after publisherid.
        VolleyRequestManager.volley_post(2,
                TaskUrlDefine.ApplyTask,
                TaskParameterManager.ApplyTask(publisherid,GarfieldPieApplication.getInstance().getUserId_2(), taskid,taskstatus),
                mContext, EventBusTag);
    }

    /**
     * 领取红包
     *
     * @param mContext           上下文
     * @param publisherId        发布者id
     * @param receiptorId        领取者id
     * @param taskId             任务id
     * @param EventBusTag        EventBus通信标识
     */
    public static void getRedPacket(Context mContext, String publisherId,String receiptorId,String taskId,String EventBusTag) {
        // publisherId and receiptorId both come from the caller. The signed-in user is not added.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.getRedPacket,
                TaskParameterManager.getRedPacket(publisherId,receiptorId,taskId),
                mContext, EventBusTag);
    }

    /**
     * 确认任务
     *
     * @param mContext          上下文
     * @param status            帮助状态
     * @param taskId            任务编号
     * @param taskStatus        当前任务状态
     * @param userId            当前用户编号
     * @param EventBusTag       EventBus通信标识
     */
    public static void ConfirmTask(Context mContext,
                                   String status,
                                   String taskId,
                                   String taskStatus,
                                   String userId,String EventBusTag) {
        VolleyRequestManager.volley_post(2,
                TaskUrlDefine.ConfirmTask,
                TaskParameterManager.ConfirmTask(status, taskId, taskStatus, userId),
                mContext, EventBusTag);
    }

    /**
     * 发布者确认任务
     * @param mContext          上下文
     * @param publisherid       发布者id
     * @param taskid            任务编号
     * @param taskstatus        当前任务状态
     * @param userid            当前用户编号
     * @param EventBusTag       EvenBus通信标识
     */
    public static void ConfirmTaskByPublisher(Context mContext,String publisherid,String taskid,String taskstatus,String userid,String EventBusTag){
        // Unlike ConfirmTask, this sends the publisher id rather than a help status. The two
        // confirmations go to different endpoints.
        VolleyRequestManager.volley_post(2,
                TaskUrlDefine.ConfirmTaskByPublisher,
                TaskParameterManager.confirmTaskByPublisher(publisherid, taskid, taskstatus,userid),
                mContext, EventBusTag);

    }

    /**
     * 新建任务
     *
     * @param mContext          上下文
     * @param taskdesc          任务描述
     * @param tasklabel         任务标签
     * @param paynum            任务报酬
     * @param lat               发布位置纬度
     * @param lng               发布位置经度
     * @param voiceaddr         任务描述语音文件
     * @param picaddr           任务描述图片文件
     * @param city              发布位置城市
     * @param iscoupuse         是否使用优惠券入库(0:不使用，1：使用)
     * @param coupondollor      优惠券金额
     * @param couponid          优惠券id号
     * @param taskusers         指定某些人可见
     * @param _province         包裹发出地（省）
     * @param _city             包裹发出地（市）
     * @param _area             包裹发出地（区）
     * @param _school           学校区域
     * @param cashDollor        现金优惠
     * @param expressId         快递公司id
     * @param expressReceiptor  快递领取人
     * @param tip               加急类型
     */
    public static void InsertTask(Context mContext, String taskdesc,
                                  String tasklabel,
                                  String paynum,
                                  String lat,
                                  String lng,
                                  String voiceaddr,
                                  String picaddr,
                                  String city,
                                  String iscoupuse,
                                  String coupondollor,
                                  String couponid,
                                  String taskusers,
                                  String _province,
                                  String _city,
                                  String _area,
                                  String _school,
                                  String cashDollor,
                                  String expressId,
                                  String expressReceiptor,
                                  String tip) {
        // Field order here differs from the parameter list. The publisher is always the signed-in
        // user and is sent second. tasklabel is sent after lng. A fixed "0" always sits between
        // tasklabel and voiceaddr, and callers cannot set it. Any reordering must follow the order
        // TaskParameterManager.InsertTask expects, or values land under the wrong keys. Every
        // value stays a String, including money and coordinates, so formatting is the caller's
        // job. The response tag is always "taskdetail_insert_task".
        VolleyRequestManager.volley_post(
                2,
                TaskUrlDefine.InsertTask,
                TaskParameterManager.InsertTask(
                        taskdesc,
                        GarfieldPieApplication.getInstance().getUserId_2(),
                        paynum,
                        lat,
                        lng,
                        tasklabel,
                        "0",
                        voiceaddr,
                        picaddr,
                        city,
                        iscoupuse,
                        coupondollor,
                        couponid,
                        taskusers,
                        _province,
                        _city,
                        _area,
                        _school,
                        cashDollor,
                        expressId,
                        expressReceiptor,
                        tip
                ), mContext, "taskdetail_insert_task");
    }

    /**
     * 发布心愿
     *
     * @param mContext         上下文
     * @param retext           心愿内容
     * @param isAnonymous      是否匿名
     */
    public static void InsertUserWishList(Context mContext, String retext,String isAnonymous) {
        // The wish is always posted as the signed-in user. isAnonymous is passed through unchanged
        // as a String.
        VolleyRequestManager.volley_post(2,  TaskUrlDefine.insertUserWishList,
                 TaskParameterManager.InsertUserWishList(GarfieldPieApplication.getInstance().getUserId_2(), retext,isAnonymous), mContext, "wishwall_issuewish");
    }

    /**
     * 展示心愿(分页)
     *
     * @param mContext      上下文
     * @param currpage      当前页
     */
    public static void QueryUserWishList(Context mContext ,int currpage) {
        int requestType = VolleyRequestManager.getRequestTypeByCurrpage(currpage);
        VolleyRequestManager.volley_post(requestType, TaskUrlDefine.QueryUserWishList, TaskParameterManager.QueryUserWishList(String.valueOf(currpage)),mContext, "wishwall_getwish");
    }

    /**
     * 举报
     *
     * @param mContext       上下文
     * @param reportitemid   举报Id
     * @param retext         举报内容
     * @param retype         业务类型
     * @param EventBusTag    跟踪标识
     */
    public static void AddReport(Context mContext, String reportitemid, String retext,String retype,String EventBusTag){
        // The reporter is always the signed-in user. Only the reported item, text and type come
        // from the caller.
        VolleyRequestManager.volley_post(2, TaskUrlDefine.AddReport,
                TaskParameterManager.AddReport(GarfieldPieApplication.getInstance().getUserId_2(), reportitemid, retext,retype), mContext,EventBusTag);
    }

    /**
     * 任务评分
     *
     * @param mContext       上下文
     * @param taskid         任务id
     * @param publisherid    发布者id
     * @param receiptorid    领取者id
     * @param judegescore    任务得分
     * @param judgetext      评价语
     * @param state          0:发布者评价;1:领取着评价
     */
    public static void InsertTaskJudge(Context mContext, String taskid, String publisherid, String receiptorid,String judegescore,String judgetext,String state) {
        // state chooses whose rating this is (0 for the publisher, 1 for the receiver). The same
        // taskid, publisherid and receiptorid are sent either way.
        VolleyRequestManager.volley_post(2, TaskUrlDefine.InsertTaskJudge,
                TaskParameterManager.InsertTaskJudge(taskid, publisherid, receiptorid,judegescore,judgetext,state), mContext, "etag_inserttaskjudge");
    }

    /**
     * 查询单条任务
     *
     * @param mContext    上下文
     * @param taskid      任务id
     * @param lookid      查询者id
     * @param EventBusTag 事件标识
     */
    public static void querySingleTask(Context mContext, String taskid, String lookid,String EventBusTag) {
        // Request type 2 is used, and the caller's tag decides who gets the response. TaskDetail
        // case 2 always uses "etag_querysingletask_home".
        VolleyRequestManager.volley_post(2, TaskUrlDefine.querySingleTask,
                TaskParameterManager.querySingleTask(taskid, lookid), mContext, EventBusTag);
    }

    /**
     * 发布中取消订单
     *
     * @param mContext       上下文
     * @param taskid         任务id
     * @param publisherid    发布者id
     * @param taskstatus     当前任务状态
     * @param cancelreason   取消原因
     * @param EventBusTag    EventBus通信标识
     */
    public static void cancelTaskWhenProcessing(Context mContext, String taskid, String publisherid, String taskstatus, String cancelreason, String EventBusTag) {
        // The cancel reason and current task status go with the request. cancelTaskWhenNoRecipient
        // posts only the task id to a different endpoint.
        VolleyRequestManager.volley_post(2, TaskUrlDefine.cancelTaskByPublisher,
                TaskParameterManager.cancelTaskByPublisher(taskid, publisherid, taskstatus,cancelreason), mContext, EventBusTag);
    }

    /**
     * 任务无人接单取消
     *
     * @param mContext       上下文
     * @param taskid         任务id
     * @param publisherid    发布者id
     * @param EventBusTag    事件标识
     */
    public static void cancelTaskWhenNoRecipient(Context mContext, String taskid, String publisherid,String EventBusTag){
        // Only taskid is put into the request parameters.
        VolleyRequestManager.volley_post(2, TaskUrlDefine.cancelTask,TaskParameterManager.cancelTask(taskid),mContext,EventBusTag);
    }

    /**
     * 插入任务取消列表
     *
     * @param mContext          上下文
     * @param taskid            帮助编号
     * @param publishid         发布者id
     * @param cancelreason      取消原因
     * @param taskstatus        当前任务状态
     */
    public static void insertTaskCancel(Context mContext,
                                        String taskid,
                                        String publishid,
                                        String cancelreason,
                                        String taskstatus){
        // The canceller sent with the request is always the signed-in user, next to the caller's
        // publishid. The response tag is fixed as "etag_inserttaskcancel".
        VolleyRequestManager.volley_post(2,TaskUrlDefine.insertTaskCancel, TaskParameterManager.insertTaskCancel(taskid,publishid, GarfieldPieApplication.getInstance().getUserId_2(),cancelreason,taskstatus), mContext, "etag_inserttaskcancel");

    }

    /**
     * 投诉
     *
     * @param mContext         上下文
     * @param taskid           任务id
     * @param comuserid        投诉人
     * @param comphone         投诉人电话
     * @param complainttext    投诉内容
     * @param resuserid        被投诉人
     * @param resphone         被投诉人电话
     * @param EventBusTag      事件标识
     */
    public static void insertTaskComplaint(Context mContext,String taskid,String comuserid,String comphone,String complainttext,String resuserid,String resphone,String EventBusTag){
        // Both parties' ids and phone numbers come from the caller. None of them are filled from
        // the signed-in user.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.insertTaskComplaint, TaskParameterManager.insertTaskComplaint(taskid, comuserid,comphone, complainttext,resuserid,resphone), mContext, EventBusTag);
    }

    /**
     * 获取快递公司列表
     *
     * @param mContext    上下文
     */
    public static void queryTaskExpress (Context mContext){
        // An empty map is posted, so this request carries no parameters of its own.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.queryTaskExpressinfoList,new HashMap<String,String>(),mContext,"query_task_express");
    }

    /**
     * 获取商家列表
     *
     * @param mContext    上下文
     * @param tasktype    指定栏目    doing(正在举办)  future(即将举办)
     * @param currpage    当前页
     * @param lat         当前纬度
     * @param lng         当前经度
     * @param orderType   排序方式    location(坐标排序)  distance(距离排序)
     */
    public static void queryTaskCommercialTenantList(Context mContext,int currpage,String orderType,String merchantName,String tasktype,String lat,String lng,String EventBusTag) {
        // merchantName and EventBusTag are not listed in the Javadoc above. The page is sent as
        // text, so page 2 becomes "2".
        int requestType = VolleyRequestManager.getRequestTypeByCurrpage(currpage);
        VolleyRequestManager.volley_post(requestType, TaskUrlDefine.queryTaskCommercialTenantList, TaskParameterManager.queryTaskCommercialTenantList(orderType,merchantName,String.valueOf(currpage),tasktype,lat, lng), mContext, EventBusTag);
    }

    /**
     * 人才招募
     *
     * @param mContext        上下文
     * @param taskType        指定栏目    doing(正在举办)  future(即将举办)
     * @param currentPage     当前页
     * @param lat             当前纬度
     * @param lng             当前经度
     * @param orderType       排序方式    location(坐标排序)  distance(距离排序)
     * @param EventBusTag     事件标识
     */
    public static void queryTasTalentList(Context mContext,int currentPage,String orderType,String merchantName,String taskType,String lat,String lng,String EventBusTag) {
        // The request type comes from the page number, as in the other paged lists.
        int requestType = VolleyRequestManager.getRequestTypeByCurrpage(currentPage);
        // The parameters are built with the same builder as the merchant list. The talent endpoint
        // therefore gets the same keys, in the same order, as queryTaskCommercialTenantList.
        VolleyRequestManager.volley_post(requestType, TaskUrlDefine.queryTaskTalentList, TaskParameterManager.queryTaskCommercialTenantList(orderType,merchantName,String.valueOf(currentPage),taskType,lat, lng), mContext, EventBusTag);
    }

    /**
     * 获取任务标签
     *
     * @param mContext          上下文
     * @param EventBusTag       事件标识
     * @param updateTime        获取最新时间之后的标签
     */
    public static void queryTaskLabel(Context mContext,String EventBusTag,String updateTime){
        // updateTime is passed through unchanged. The format the server expects is decided by
        // TaskParameterManager.queryTaskLabel and the endpoint, not here.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.queryTaskLabel,TaskParameterManager.queryTaskLabel(updateTime),mContext,EventBusTag);
    }

    /**
     * 获取首页滚动通知
     *
     * @param mContext       上下文
     * @param EventBusTag    事件标识
     * @param userid         用户编号
     */
    public static void queryHomeScrollNotice(Context mContext,String EventBusTag,String userid){
        // userid comes from the caller, not from the signed-in user.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.queryHomeScrollNotice,TaskParameterManager.queryHomeScrollNotice(userid),mContext,EventBusTag);
    }

    /**
     * 删除任务评论
     *
     * @param mContext       上下文
     * @param commentId      评论id
     * @param EventBusTag    事件标识
     */
    public static void deleteTaskComment(Context mContext,String commentId,String EventBusTag){
        // Only the comment id is sent. The caller's tag routes the result.
        VolleyRequestManager.volley_post(2,TaskUrlDefine.deleteTaskComment,TaskParameterManager.deleteTaskComment(commentId),mContext,EventBusTag);
    }

}
