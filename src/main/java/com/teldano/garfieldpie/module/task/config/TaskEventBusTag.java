/*
 * Holds string tags that code posting an event bus event and code subscribing to it both use to
 * tell events apart. The tags are grouped by screen into nested interfaces, whose fields are
 * implicitly public static final. Every value shown is distinct, so no two tags can be confused. A
 * new tag should keep that property, since subscribers match on the string itself.
 */
package com.teldano.garfieldpie.module.task.config;

public class TaskEventBusTag {
    //event bus tag
    public static final String ETAG_QUERYTASKEXPRESS = "query_task_express";
    /**
     * Three commercial-tenant query tags for sorting by distance, sorting by credit and a fuzzy
     * search. Each has its own value, so each result reaches only the subscriber listening for
     * that mode.
     */
    public static final String ETAG_QUERYTASKCOMMERCIALTENANT_BY_DISTANCE = "etag_querytaskcommercialtenant_by_distance";
    public static final String ETAG_QUERYTASKCOMMERCIALTENANT_BY_CREDIT = "etag_querytaskcommercialtenant_by_credit";
    public static final String ETAG_QUERYTASKCOMMERCIALTENANT_VAGUEQUERY = "etag_querytaskcommercialtenant_vaguequery";
    public static final String ETAG_INSERTTASKCANCEL = "etag_inserttaskcancel";
    public static final String ETAG_InsertTaskJudge = "etag_inserttaskjudge";
    public static final String ETAG_CANCELTASK_TASKCANCEL = "etag_canceltask_taskcancel";
    public static final String ETAG_CANCELTASK_TASKDETAIL = "etag_canceltask_taskdetail";
    /**
     * The no-recipient cancel has a separate tag for the user center, with a longer value, so the
     * two subscribers can react differently to the same kind of cancel.
     */
    public static final String ETAG_CANCELTASK_NO_RECIPIENT = "etag_canceltask_no_recipient";
    public static final String ETAG_CANCELTASK_NO_RECIPIENT_USER_CENTER = "etag_canceltask_no_recipient_user_center";

    //home
    public interface EventBusTag_Home{
        String ETAG_HOME_PULL_LOAD   = "home_pull_load";
        String ETAG_HOME_PRAISE = "home_praise";
        String ETAG_HOME_APPLY_TASK = "home_apply_task";
        /**
         * These two tags sit in the home group but carry taskdetail prefixes in both name and
         * value. Code must reach them through EventBusTag_Home.
         */
        String ETAG_TASKDETAIL_GET_TASKTYPETAG = "etag_taskdetail_get_tasktypetag";
        String ETAG_TASKDETAIL_GET_REDPACKET = "etag_taskdetail_get_redpacket";
        String ETAG_SCROLL_NOTICE_HOME = "etag_scroll_notice_home";
        String ETAG_HOME_DOUBLE_CLICK_REFRESH = "home_double_click_refresh";
        /**
         * The constant's name spells READPACKET while its value spells redpacket. Its value also
         * differs from ETAG_TASKDETAIL_GET_REDPACKET, so the two red-packet events stay separate.
         */
        String ETAG_HOME_GET_READPACKET = "etag_home_get_redpacket";
    }

    //user center
    public interface EventBusTag_UserCenter{
        //menu userCenter
        String ETAG_QUERY_FRIEND_FINISH_TASK = "query_friend_finish_task";
        /**
         * Friend and user task lists each have separate finish and publish tags, giving four
         * distinct values for the four lists.
         */
        String ETAG_QUERY_FRIEND_PUBLISH_TASK = "query_friend_publish_task";
        String ETAG_QUERY_USER_FINISH_TASK = "query_user_finish_task";
        String ETAG_QUERY_USER_PUBLISH_TASK = "query_user_publish_task";
        String ETAG_USERCENTER_UPDATE_HIDDEN_TASK = "usercenter_update_hidden_task";
    }

    //TaskDetail
    public interface EventBusTag_TaskDetail{
        String ETAG_TASKDETAIL_PRAISE_PULLLOAD = "taskdetail_praise_pullload";
        String ETAG_TASKDETAIL_COMMENT_PULLLOAD = "taskdetail_comment_pullload";
        String ETAG_TASKDETAIL_ADD_TASKCOMMENT = "taskdetail_add_taskcomment";
        String ETAG_TASKDETAIL_PRAISE = "taskdetail_praise";
        /**
         * This apply-task tag has a value distinct from home_apply_task in the home group and from
         * taskdetail_apply_task below. Each source of an apply action is told apart.
         */
        String ETAG_TASKHOME_APPLY_TASK = "etag_taskhome_apply_task";
        String ETAG_TASKDETAIL_APPLY_TASK = "taskdetail_apply_task";
        /**
         * Praise on user-center task lists uses its own tags, kept separate from taskdetail_praise
         * and home_praise.
         */
        String ETAG_USERCENTER_USER_TASK_PRAISE = "usercenter_user_task_praise";
        String ETAG_USERCENTER_FRIEND_TASK_PRAISE = "usercenter_friend_task_praise";
        String ETAG_TASKDETAIL_DELETE_TASKCOMMENT = "taskdetail_delete_taskcomment";
    }

    //taskInsert
    public interface EventBusTag_TaskINSERT{
        String ETAG_TASKDETAIL_INSERT_TASK = "taskdetail_insert_task";
        String ETAG_TASKDETAIL_UP_FILE_TAG = "taskdetail_up_file_tag";
        String ETAG_TASKDETAIL_GET_APPOINTCOMMERCIALTENANT = "etag_taskdetail_get_appointcommercialtenant";
        String ETAG_TASKDETAIL_GET_APPOINTPEO = "etag_taskdetail_get_appointpeo";
        String ETAG_TASKDETAIL_SELECT_COMMERCIALTENANT = "etag_taskdetail_select_commercialtenant";
    }

    //心愿墙
    public interface EventBusTag_WishWall{
        String ETAG_WISHWALL_ISSUEWISH = "wishwall_issuewish";
        String ETAG_WISHWALL_GETWISH = "wishwall_getwish";
    }


    //举报
    public interface EventBusTag_AddReport{
        String ETAG_AddReport_Complain = "etag_addreport_complain";
        String ETAG_AddReport_BadInfo = "etag_addreport_badinfo";
    }

    /**
     * Confirming a task has one tag for the home screen and one for task detail, so each screen
     * handles its own result.
     */
    public interface EventBusTag_ConfirmTask{
        String ETAG_ConfirmTask_Home = "etag_confirmtask_home";
        String ETAG_ConfirmTask_TaskDetail = "etag_confirmtask_taskdetail";
    }

    /**
     * Only a home variant of the single-task query tag is defined.
     */
    public interface EventBusTag_querySingleTask{
        String ETAG_QuerySingleTask_Home = "etag_querysingletask_home";
    }


}
