/*
 * Sends GET and POST requests to a fixed base address through the shared Volley queue, with
 * headers taken from the application's headerParagramMap. Each outcome is reported by posting an
 * EventBusUser on EventBus under the caller's tag. The event carries the caller's request type, a
 * transport status (0 or -1) and a server status (0 only when "recode" is "0000"). It also carries
 * either the raw response or the error string. POST additionally reports success or failure to
 * MonitorManager with the full URL and logs known server error codes. Subscribers should check
 * both statuses, since a completed HTTP call can still carry a server failure.
 */
package com.teldano.garfieldpie.common.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 功能描述：项目专用接口请求管理
 * 1、设置固定的根路径加载url
 * 2、设置请求头的头信息
 *
 */
public class VolleyRequestManager {
    /**
     * Prefix added to every log line from this class.
     */
    private static String TAG = "VolleyRequestManager————> ";
    public VolleyRequestManager() {

    }

    /**
     * get请求
     */
    public static void volley_get(int type,String url, Context mContext, final String EventBusTag) {
        // The type is carried back unchanged in the event, so subscribers on one tag can tell
        // requests apart, for example the 0 or 1 from getRequestTypeByCurrpage.
        final EventBusUser ebv = new EventBusUser();
        ebv.setRequestType(type);
        Log.i(LogTag.Http, TAG + "url(get):" + "http://api-server.example:9090" +url);
        RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
        // The constructor without a method argument issues a GET; url is a path appended to the
        // base address.
        StringRequest mStringRequest = new StringRequest("http://api-server.example:9090" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Transport status 0 means an HTTP response arrived. The server status is
                        // decided separately: {"recode":"0000"} gives 0, {"recode":"1004"} gives
                        // -1, and non-JSON or a missing recode also gives -1.
                        ebv.setVolleyRequestStatus(0);
                        ebv.setResponse(response);
                        Log.i(LogTag.Http, TAG + "volley请求成功:" + response);
                        // 服务器返回状态码成功
                        if (CommonJsonAnlysisManager.parseJsonStatues(response)
                                .equals("0000")) {
                            ebv.setServerRequestStatus(0);
                        } else {
                            ebv.setServerRequestStatus(-1);
                        }
                        // The same ebv instance is posted on both the success and error paths,
                        // each time under the caller's tag.
                        EventBus.getDefault().post(ebv, EventBusTag);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error, only the volley status and the error string are set; the
                // server status and response keep EventBusUser's defaults.
                ebv.setVolleyRequestStatus(-1);
                ebv.setErrString(error.toString());
                EventBus.getDefault().post(ebv, EventBusTag);
                Log.i(LogTag.Http, TAG + "volley请求错误:" + error.toString());
            }
        }) {
            // Headers are read when Volley builds the request, so they reflect the application map
            // at send time.
            @Override
            public HashMap<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeader();
            }
        };

        mRequestQueue.add(mStringRequest);
    }

    /**
     * post请求
     *
     * @param requestType
     * @param url
     * @param requestHashMap
     * @param mContext
     * @param EventBusTag
     */
    public static void volley_post(final int requestType, String url,
                                   final HashMap<String, String> requestHashMap,Context mContext, final String EventBusTag) {
        // requestHashMap is final because getParams below captures it; it becomes the form-encoded
        // body.
        final EventBusUser ebv = new EventBusUser();
        ebv.setRequestType(requestType);
        Log.i(LogTag.Http, TAG + "url(post):" + "http://api-server.example:9090" + url);
        // Logs the outgoing parameters before the request is queued.
        CommonUtils.printHashMap(requestHashMap);

        StringRequest strRequest = new StringRequest(Request.Method.POST, "http://api-server.example:9090" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ebv.setVolleyRequestStatus(0);
                        ebv.setResponse(response);
                        Log.i(LogTag.Http, TAG + "volley请求成功:" + response);
                        HashMap<String, String> successMap = new HashMap<>();
                        successMap.put("url", "http://api-server.example:9090" + url);
                        // The success event 400001 is reported for every HTTP response, even when
                        // the server recode indicates failure.
                        MonitorManager.getInstance().action(400001, 0, successMap);
                        String serverStatusCode = CommonJsonAnlysisManager.parseJsonStatues(response);
                        if (serverStatusCode
                                .equals("0000")) {
                            ebv.setServerRequestStatus(0);
                        } else {
                            ebv.setServerRequestStatus(-1);
                            // The recode is stored only on failure and is parsed again, giving the
                            // same value as serverStatusCode.
                            ebv.setServerRecode(CommonJsonAnlysisManager.parseJsonStatues(response));
                            // Codes not listed in LogServerRequestFail produce no extra log.
                            LogServerRequestFail(serverStatusCode);
                        }
                        EventBus.getDefault().post(ebv, EventBusTag);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ebv.setVolleyRequestStatus(-1);
                ebv.setErrString(error.toString());
                // Subscribers are notified before the monitor report is sent.
                EventBus.getDefault().post(ebv, EventBusTag);
                Log.i(LogTag.Http, TAG + "volley请求错误:" + error.toString());
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("url", "http://api-server.example:9090" + url);// post方法http请求地址全
                // The "error" key is always present in the report; it holds "" when the error
                // string is empty.
                if (!TextUtils.isEmpty(error.toString())) {
                    errorMap.put("error", error.toString());
                } else {
                    errorMap.put("error", "");
                }
                // The failure event 400002 is reported with the full URL and the error text.
                MonitorManager.getInstance().action(400002, 0, errorMap);
            }
        }) {

            @Override
            public HashMap<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeader();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return requestHashMap;
            }
        };

        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
    }

    /**
     * Returns the map held by GarfieldPieApplication itself, not a copy, so changes there show up
     * in the next request's headers.
     */
    private static HashMap<String, String> getRequestHeader() {
        HashMap<String, String> headerParagramMap = new HashMap<String, String>();
        headerParagramMap = GarfieldPieApplication.getInstance().headerParagramMap;
        return headerParagramMap;
    }

    /**
     * Maps a page number to a request type: 1 gives 0, 3 gives 1, and 0 or a negative number keeps
     * the initial 0.
     */
    public static int getRequestTypeByCurrpage(int currpage) {
        int type = 0;
        if (currpage == 1) {
            type = 0;
        } else if (currpage > 1) {
            type = 1;
        }
        return type;
    }

    /**
     * 2.1 后台返回状态码错误处理 recode tips
     *
     * @param serverStatusCode
     */
    private static void LogServerRequestFail(String serverStatusCode) {
        // Each listed code writes the same message to both the Http and SYS logs. Unlisted values,
        // including "" from a parse failure and "NO_TAG:recode", fall to default and log nothing;
        // parseJsonStatues never returns null, so the string switch does not throw.
        switch (serverStatusCode) {
            case "0002":
                //头参数校验失败
                Log.e(LogTag.Http, TAG + "头参数校验失败:");
                Log.e(LogTag.SYS, TAG + "头参数校验失败:");
                break;
            case "0003":
                //请求参数校验失败
                Log.e(LogTag.Http, TAG + "请求参数校验失败:");
                Log.e(LogTag.SYS, TAG + "请求参数校验失败:");
                break;
            case "1003":
                //已经存在该用户
                Log.e(LogTag.Http, TAG + "已经存在该用户:");
                Log.e(LogTag.SYS, TAG + "已经存在该用户:");
                break;
            case "1004":
                //登录或用户名密码错误
                Log.e(LogTag.Http, TAG + "登录或用户名密码错误:");
                Log.e(LogTag.SYS, TAG + "登录或用户名密码错误:");
                break;
            case "1005":
                //重置密码两次密码不一致
                Log.e(LogTag.Http, TAG + "重置密码两次密码不一致:");
                Log.e(LogTag.SYS, TAG + "重置密码两次密码不一致:");
                break;
            case "1006":
                //修改密码 两次密码不一致
                Log.e(LogTag.Http, TAG + "修改密码两次密码不一致:");
                Log.e(LogTag.SYS, TAG + "修改密码两次密码不一致:");
                break;
            case "1007":
                //查询无此用户
                Log.e(LogTag.Http, TAG + "查询无此用户:");
                Log.e(LogTag.SYS, TAG + "查询无此用户:");
                break;
            case "1008":
                //缓存异常
                Log.e(LogTag.Http, TAG + "缓存异常:");
                Log.e(LogTag.SYS, TAG + "缓存异常:");
                break;
            case "1009":
                //用户模块异常
                Log.e(LogTag.Http, TAG + "用户模块异常:");
                Log.e(LogTag.SYS, TAG + "用户模块异常:");
                break;
            case "3003":
                //已经是好友
                Log.e(LogTag.Http, TAG + "已经是好友:");
                Log.e(LogTag.SYS, TAG + "已经是好友:");
                break;
            case "99999":
                //数据库操作异常
                Log.e(LogTag.Http, TAG + "数据库操作异常:");
                Log.e(LogTag.SYS, TAG + "数据库操作异常:");
                break;
            case "4002":
                //必填参数为空
                Log.e(LogTag.Http, TAG + "必填参数为空:");
                Log.e(LogTag.SYS, TAG + "必填参数为空:");
                break;
            case "4031":
                //重复投诉
                Log.e(LogTag.Http, TAG + "重复投诉:");
                Log.e(LogTag.SYS, TAG + "重复投诉:");
                break;
            case "4004":
                //余额不足
                Log.e(LogTag.Http, TAG + "余额不足:");
                Log.e(LogTag.SYS, TAG + "余额不足:");
                break;
            case "1016":
                //1分钟内验证码有效，没有发送验证码
                Log.e(LogTag.Http, TAG + "1分钟内验证码有效，没有发送验证码");
                Log.e(LogTag.SYS, TAG + "1分钟内验证码有效，没有发送验证码");
                break;
            case "1002":
                //验证码输入错误
                Log.e(LogTag.Http, TAG + "验证码输入错误");
                Log.e(LogTag.SYS, TAG + "验证码输入错误");
                break;
            case "4040":
                //已抢过红包
                Log.e(LogTag.Http, TAG + "已抢过红包");
                Log.e(LogTag.SYS, TAG + "已抢过红包");
                break;
            case "4041":
                //该任务的发单人匹配不一致
                Log.e(LogTag.Http, TAG + "该任务的发单人匹配不一致");
                Log.e(LogTag.SYS, TAG + "该任务的发单人匹配不一致");
                break;
            case "4042":
                //此任务不是红包任务
                Log.e(LogTag.Http, TAG + "此任务不是红包任务");
                Log.e(LogTag.SYS, TAG + "此任务不是红包任务");
                break;
            case "4044":
                //红包金额数组异常
                Log.e(LogTag.Http, TAG + "红包金额数组异常");
                Log.e(LogTag.SYS, TAG + "红包金额数组异常");
                break;
            case "4043":
                //抢红包失败
                Log.e(LogTag.Http, TAG + "抢红包失败");
                Log.e(LogTag.SYS, TAG + "抢红包失败");
                break;
            case "4010":
                //操作失败
                Log.e(LogTag.Http, TAG + "操作失败");
                Log.e(LogTag.SYS, TAG + "操作失败");
                break;
            case "4013":
                //任务状态非抢单状态
                Log.e(LogTag.Http, TAG + "任务状态非抢单状态");
                Log.e(LogTag.SYS, TAG + "任务状态非抢单状态");
                break;
            case "4014":
                //该任务不存在
                Log.e(LogTag.Http, TAG + "该任务不存在");
                Log.e(LogTag.SYS, TAG + "该任务不存在");
                break;
            case "4015":
                //此单已被抢
                Log.e(LogTag.Http, TAG + "此单已被抢:");
                Log.e(LogTag.SYS, TAG + "此单已被抢:");
                break;
            case "4018":
                //接单人校验失败、日志已记录
                Log.e(LogTag.Http, TAG + "接单人确认失败、日志已记录");
                Log.e(LogTag.SYS, TAG + "接单人确认失败、日志已记录");
                break;
            case "4023":
                //发单人确认完成-任务状态不相符、需当前任务状态为5
                Log.e(LogTag.Http, TAG + "发单人确认完成任务状态不相符、需当前任务状态为5:");
                Log.e(LogTag.SYS, TAG + "发单人确认完成任务状态不相符、需当前任务状态为5:");
                break;
            case "10012":
                //用户当天已经签到过
                Log.e(LogTag.Http, TAG + "用户当天已经签到过:");
                Log.e(LogTag.SYS, TAG + "用户当天已经签到过:");
                break;
            // Unknown codes are ignored here; callers still receive the recode through the event.
            default:
                break;
        }
    }

}
