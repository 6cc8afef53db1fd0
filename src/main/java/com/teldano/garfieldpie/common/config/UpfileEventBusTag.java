/*
 * Groups string tags by app area, one nested interface per area, so that file-upload results can
 * be sent and received on an event bus under a shared key; interface fields are implicitly public
 * static final.
 */
package com.teldano.garfieldpie.common.config;

/**
 * 文件上传使用的eventBusTag，按模块划分
 *
 */
public class UpfileEventBusTag {
    // 个人中心模块
    public interface EventBusTag_UserCenter {
        String ETAG_UP_USERHEAD = "up_userhead";
        String ETAG_UP_USERCARD = "up_usercard";
        String ETAG_UP_USEALBUM = "up_useralbum";
    }

    // 任务发布
    public interface EventBusTag_Task {
        String ETAG_UP_TASK_PIC = "up_task_pic";
        String ETAG_UP_TASK_AUDIO = "up_task_audio";
    }

    // im模块
    public interface EventBusTag_IM {
        String ETAG_UP_CHAT_HISTORY = "up_chat_history";
    }

    // 基础模块
    public interface EventBusTag_Monitor {
        String ETAG_UP_USER_MONITOR = "up_user_monitor";
    }
}
