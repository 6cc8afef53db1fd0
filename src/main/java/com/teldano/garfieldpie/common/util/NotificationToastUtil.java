/*
 * Shows incoming chat messages and push notices one at a time as Snackbars on the current
 * activity. Toasts wait in the shared allToast list, and only its head is ever displayed. Adding
 * to an empty list shows the toast at once. Each dismissal removes the head and shows the next
 * one. Queued but not yet shown messages from the same sender merge by raising sameCount. If there
 * is no usable activity, the toast is dropped and the queue moves on. Every access to the list
 * synchronizes on the list itself.
 */
package com.teldano.garfieldpie.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.model.PushInfo;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationToastUtil {

    /**
     * snackbar is non-null only while this toast is on screen, and coalescing uses that to skip
     * toasts already shown.
     */
    public static class NotificationToast {
        public Snackbar snackbar;
        public int sameCount = 1;
        public String message;
        /**
         * Holds either an AbstractMessage or a PushInfo; only AbstractMessage origins take part in
         * sender coalescing.
         */
        public Object originData;
        public View.OnClickListener onClickListener;

        public NotificationToast(String _message, Object _originData, View.OnClickListener _onClick) {
            this.message = _message;
            this.originData = _originData;
            this.onClickListener = _onClick;
        }
    }

    private static final List<NotificationToast> allToast = new ArrayList<>();

    /**
     * The lock covers only the add and the size test, and the show happens outside it. A size of 1
     * means nothing else is queued or showing. For example, when a second toast arrives while the
     * first is visible, the size becomes 2 and it waits for the first dismissal.
     */
    public static void addNotificationToast(NotificationToast toast) {
        boolean showNow;
        synchronized (allToast) {
            allToast.add(toast);
            showNow = allToast.size() == 1;
        }
        if (showNow) {
            showNotificatinToast(toast);
        }
    }

    public static void addNotificationToastForMessage(final AbstractMessage comMsg) {
        if (comMsg != null) {
            synchronized (allToast) {
                for (NotificationToast toast : allToast) {
                    if (toast.originData != null && toast.originData instanceof AbstractMessage) {
                        AbstractMessage tmpMsg = (AbstractMessage) toast.originData;
                        // A match needs a non-null stored sender equal to the new one, so messages
                        // with a null fromId never merge. A toast already visible has snackbar
                        // set, so a new message from that sender queues a fresh toast instead.
                        if (tmpMsg.getFromId() != null && tmpMsg.getFromId().equals(comMsg.getFromId())
                                && toast.snackbar == null) {
                            toast.sameCount++;
                            return;
                        }
                    }
                }
            }
            String message = comMsg.getFromNickname() + ": " + comMsg.getMessageDescription();
            NotificationToast toast = new NotificationToast(message, comMsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doActionForMessage(comMsg);
                }
            });
            addNotificationToast(toast);
        }
    }

    private static void doActionForMessage(AbstractMessage comMsg) {
        // The message itself is not read; every message click posts the same "etag_back_im"
        // back-navigation notice.
        CommonLogic.noticeBackNavPage("etag_back_im");
    }

    public static void addNotificationToastForJPush(final PushInfo pushInfo) {
        if (pushInfo != null) {
            String message = pushInfo.getContent();
            NotificationToast toast = new NotificationToast(message, pushInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doActionForPushInfo(pushInfo);
                }
            });
            addNotificationToast(toast);
        }
    }

    private static void doActionForPushInfo(PushInfo pushInfo) {
        String taskId = pushInfo.getExtend();
        String msg = pushInfo.getContent();
        String type = pushInfo.getTag();
        HashMap<String, String> data = new HashMap<>();
        data.put("tag", taskId);
        data.put("content", msg);
        // 20030 is passed through unchanged, with the push's extend and content values as "tag"
        // and "content".
        MonitorManager.getInstance().action(20030, 0, data);
        // Tag "1" opens or refreshes task detail, and tags "5" and "6" go back to the IM page.
        // Other tags only get the monitor event, and a null tag throws on equals.
        if (type.equals("1")) {
            Context mContext = GarfieldPieApplication.getInstance();
            String topName = AppUtils.getTopActivity(mContext);
            // When task detail is already on top, it is refreshed through a notice rather than
            // started a second time.
            if (topName.contains("TaskDetailActivity")) {
                CommonLogic.noticeCommonPageRefresh("etag_refresh_taskdetail");
            } else {
                Intent intent = new Intent();
                intent.putExtra("taskid", taskId);
                // The activity is started from the application context, which Android only allows
                // with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, TaskDetailActivity.class);
                mContext.startActivity(intent);
            }
        } else if (type.equals("6") ||
                type.equals("5")) {
            CommonLogic.noticeBackNavPage("etag_back_im");
        }
    }

    private static void showNotificatinToast(final NotificationToast toast) {
        final Activity activity = GarfieldPieApplication.getInstance().getCurActiveActivity();
        if (activity != null && !activity.isFinishing()) {
            final View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (view != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The count suffix appears only above 2: sameCount 3 adds "(等3条消息)", while
                        // 2 shows the bare message.
                        final Snackbar snackBar = Snackbar.make(view, toast.message + (toast.sameCount > 2 ? ("(等" + toast.sameCount + "条消息)") : ""), Snackbar.LENGTH_SHORT);
                        // Once snackbar is set, this toast stops absorbing later messages from its
                        // sender.
                        toast.snackbar = snackBar;
                        SnackBarUtils.setupSnackbarStyle(snackBar);
                        // Dismissal, whether by timeout, swipe or the action below, is the only
                        // path that advances the queue while an activity is available.
                        snackBar.setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                                // Java monitors are reentrant, so the nested show can take this
                                // lock again if it reaches its own synchronized block.
                                synchronized (allToast) {
                                    toast.snackbar = null;
                                    allToast.remove(toast);
                                    if (allToast.size() > 0) {
                                        showNotificatinToast(allToast.get(0));
                                    }
                                }
                            }
                        });
                        if (toast.onClickListener != null) {
                            snackBar.setAction("查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toast.onClickListener.onClick(v);
                                    // Dismissing after the click handler runs fires onDismissed,
                                    // which removes this toast and shows the next one.
                                    snackBar.dismiss();
                                }
                            });
                        }
                        snackBar.show();
                    }

                });
                return;
            }
        }
        // With no live activity or content view, the toast is discarded and the next head is
        // tried. Under that condition, the recursion drops the queued toasts one by one.
        synchronized (allToast) {
            allToast.remove(toast);
            if (allToast.size() > 0) {
                showNotificatinToast(allToast.get(0));
            }
        }
    }
}
