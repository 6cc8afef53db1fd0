/*
 * Builds the concrete message objects for the IM module. getMesssage parses a raw JSON body and
 * reads its "type" key to pick a subclass. It then hands the whole body to that subclass's
 * setBody, which fills in the subclass's own fields. The other getters build one kind of message
 * straight from their arguments. Every builder first checks its ID and content strings with
 * checkString; when a check fails it logs and returns null, so callers must handle a null result.
 * A red-packet body can come back as a LabelMessage rather than a RedPacketMessage.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.util.Log;

import com.teldano.garfieldpie.common.config.LogTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息工厂
 */
public class MessageFactory {
    /**
     * Used only by the parse-failure log in getMesssage; the argument-check logs use their own
     * tags.
     */
    private static final String TAG = "MessageFactory";

    /**
     * Returns null in three cases: any of the four strings is null or empty, the body is not valid
     * JSON (logged), or the body has no non-null "type" key (not logged). A type string that
     * matches no branch still produces a message; see the fallback at the end.
     */
    public static AbstractMessage getMesssage(String fromId, String toId, String ownerId, String body){
        AbstractMessage message = null;
        if(checkString(fromId) && checkString(toId) && checkString(body) && checkString(ownerId)){
            //解析body
            try {
                // The body is parsed here only to read its type; each subclass parses it again
                // inside its own setBody.
                JSONObject jsBody = new JSONObject(body);
                if(jsBody.has("type") && !jsBody.isNull("type")){
                    String type = jsBody.getString("type");
                    if("message_type_text".equals(type)){
                        message = new TextMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_picture".equals(type)){
                        message = new PictureMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_voice".equals(type)){
                        message = new VoiceMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_map".equals(type)){
                        message = new MapMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_share".equals(type)){
                        message = new ShareMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_task_status_flow".equals(type)){
                        message = new TaskStatusFlowMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }
                    else if("message_type_red_packages".equals(type)){
                        // The red packet is parsed first so that its status, creator and sender
                        // fields can be checked before deciding what to return.
                        RedPacketMessage rpm = new RedPacketMessage(fromId, toId, ownerId);
                        rpm.setBody(body);
                        message = rpm;
                        //如果这是一个红包消息
                        //并且他的状态是"2"
                        //创建者是我
                        //那就改为显示一条领取提示
                        if(("2".equals(rpm.getRedPackagesStatus()))
                                && rpm.getCreatorId() != null
                                && rpm.getCreatorId().equals(ownerId)){
                            // A status of "2" whose creator equals this message's owner turns into
                            // a text label instead. Example: a sender nickname "Tom" gives
                            // "Tom领取了你的红包".
                            String formatStr  =rpm.getFromNickname() + "领取了你的红包";
                            // All four IDs have already passed checkString and formatStr always
                            // carries its fixed suffix, so lm is never null here.
                            LabelMessage lm = getLabelMesssage(fromId, toId, ownerId, formatStr);
                            lm.setFromNickname(rpm.getFromNickname());
                            lm.setFromHeaderPic(rpm.getFromHeaderPic());
                            // The span covers the trailing "红包". For "Tom领取了你的红包", lastIndexOf
                            // returns 8 and the length is 2, so characters 8 and 9 are marked. The
                            // colour, the 6 and the red packet id are passed to createAttribute
                            // unchanged.
                            JSONObject attr = LabelMessage.createAttribute(formatStr.lastIndexOf("红包"),"红包".length(), "FFF68B2E", 6,rpm.getRedPackagesId());
                            if(attr != null){
                                JSONArray atts = new JSONArray();
                                atts.put(attr);
                                lm.setAttributes(atts);
                            }
                            // The caller receives the label, which is built from the text alone
                            // and not from the body; the RedPacketMessage is dropped.
                            message = lm;
                        }
                    }
                    else if("message_type_label".equals(type)){
                        message = new LabelMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_cmd".equals(type)){
                        message = new CmdMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }else if("message_type_notification".equals(type)){
                        message = new NotificationMessage(fromId, toId, ownerId);
                        message.setBody(body);
                    }
                    else {
                        //不支持该类型消息并且是一条兼容消息
                        message = new TextMessage(fromId, toId, ownerId);
                        message.setBody(body);
                        String textCotent = "你收到了一条["+message.getMessageName()+"]消息，当前版本还不支持，快去升级最新版本吧";
                        ((TextMessage)message).setTextContent(textCotent);
                    }
                }
            } catch (JSONException e) {
              // The full body is logged. The method then returns whatever message holds, which is
              // null when the body is not JSON at all.
              Log.e(TAG, "Failed to get type from body. Body:" + body);
            }
        }else {
            Log.e("InvalidParamterError", "fromId or toId or body is null or empty!");
        }
        return message;
    }

    /**
     *
     * @param fromId
     * @param toId
     * @param ownerId 消息所属人Id
     * @param content 文本内容
     * @return
     */
    public static TextMessage getTextMesssage(String fromId, String toId, String ownerId, String content){
        TextMessage textMessage = null;
        // All four strings must be non-empty. The content goes straight to the TextMessage
        // constructor, and no JSON body is involved.
        if(checkString(fromId) && checkString(toId) && checkString(content) && checkString(ownerId)){
            textMessage = new TextMessage(fromId, toId,ownerId, content);
        }else {
            Log.e("InvalidParamterError", "fromId or toId or content is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId + " content:" + content);
        }
        return textMessage;
    }

    /**
     *
     * @param fromId
     * @param toId
     * @param ownerId 消息所属人Id
     * @param content 样式文本
     * @return
     */
    public static LabelMessage getLabelMesssage(String fromId, String toId, String ownerId, String content){
        LabelMessage labelMessage = null;
        if(checkString(fromId) && checkString(toId) && checkString(content) && checkString(ownerId)){
            // Same checks as getTextMesssage. The content is the styled text shown by the label.
            labelMessage = new LabelMessage(fromId, toId,ownerId, content);
        }else {
            Log.e("InvalidParamterError", "fromId or toId or content is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId + " content:" + content);
        }
        return labelMessage;
    }

    /**
     *
     * @param fromId
     * @param toId
     * @param ownerId 消息所属人Id
     * @param cmd 功能码
     * @return
     */
    public static CmdMessage getCmdMesssage(String fromId, String toId, String ownerId, String cmd){
        CmdMessage cmdMessage = null;
        if(checkString(fromId) && checkString(toId) && checkString(cmd) && checkString(ownerId)){
            // The command string is treated like content and must be non-empty along with the
            // three IDs.
            cmdMessage = new CmdMessage(fromId, toId, ownerId, cmd);
        }else {
            Log.e("InvalidParamterError", "fromId or toId or content is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId + " cmd:" + cmd);
        }
        return cmdMessage;
    }

    public static PictureMessage getPictureMesssage(String fromId, String toId, String ownerId){
        PictureMessage pictureMessage = null;
        // Only fromId and toId are checked here, so ownerId may be null or empty. The message
        // starts with no thumbnail, URL, path or size; callers set these afterwards.
        if(checkString(fromId) && checkString(toId)){
            pictureMessage = new PictureMessage(fromId, toId, ownerId);
        }else {
            Log.e("InvalidParamterError", "fromId or toId is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId);
        }
        return pictureMessage;
    }

    /**
     * 获取语音消息对象
     * @param fromId
     * @param toId
     * @param ownerId  消息所属人id
     * @param path
     * @param duration
     * @return
     */
    public static VoiceMessage getVoiceMesssage(String fromId, String toId, String ownerId, String path, float duration){
        VoiceMessage voiceMessage = null;
        // The path must be non-empty. Duration is not range-checked, so zero or negative values
        // are stored as given.
        if(checkString(fromId) && checkString(toId) && checkString(path) && checkString(ownerId)){
            voiceMessage = new VoiceMessage(fromId, toId, ownerId, path, duration);
        }else {
            Log.e("InvalidParamterError", "fromId or toId or voicePath is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId + " voicePath:" + path);
        }
        return voiceMessage;
    }

    /**
     * 获取地图消息对象
     *
     * @param fromId
     * @param toId
     * @param ownerId
     * @param name         地点名称
     * @param address      详细地址
     * @param latitude
     * @param longitude
     * @return
     */
    public static MapMessage getMapMesssage(String fromId, String toId, String ownerId, String name, String address,
            double latitude, double longitude) {
        MapMessage mapMessage = null;
        // Only the three IDs are validated. The name and address may be null, and latitude and
        // longitude are wrapped in a Coordinate as given.
        if (checkString(fromId) && checkString(toId) && checkString(ownerId)) {
            mapMessage = new MapMessage(fromId, toId, ownerId);
            mapMessage.setTitle(name);
            mapMessage.setDetail(address);
            mapMessage.setCoordinate(new MapMessage.Coordinate(latitude, longitude));
        } else {
            Log.e("InvalidParamterError", "fromId or toId or voicePath is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId );
        }
        return mapMessage;
    }

    /**
     * 获取分享消息对象
     * @param fromId
     * @param toId
     * @param ownerId
     */
    public static ShareMessage getShareMessage(String fromId, String toId, String ownerId){
        ShareMessage shareMessage = null;
        // Only the three IDs are validated, and the share content starts empty.
        if(checkString(fromId) && checkString(toId) && checkString(ownerId)){
            shareMessage = new ShareMessage(fromId,toId,ownerId);
        }else {
            Log.e("InvalidParamterError", "fromId or toId or voicePath is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId);
        }
        return shareMessage;
    }

    /**
     * 获取红包消息对象
     * @param fromId
     * @param toId
     * @param ownerId
     */
    public static RedPacketMessage getRedPacketMessage(String fromId, String toId, String ownerId,String title,String rpid,String creatorId, String reciputId, String money, String status){
        RedPacketMessage redPacketMessage = null;
        // Only the three IDs are checked, and the six red-packet fields are stored as given, even
        // when null. The status and creator set here are the same fields getMesssage inspects when
        // it decides whether to turn a red packet into a label.
        if(checkString(fromId) && checkString(toId) && checkString(ownerId)){
            redPacketMessage = new RedPacketMessage(fromId,toId,ownerId);
            redPacketMessage.setTitle(title);
            redPacketMessage.setRedPackagesId(rpid);
            redPacketMessage.setCreatorId(creatorId);
            redPacketMessage.setRecipientId(reciputId);
            redPacketMessage.setMoney(money);
            redPacketMessage.setRedPackagesStatus(status);
        }else {
            Log.e("InvalidParamterError", "fromId or toId or voicePath is null or empty!");
            Log.e(LogTag.SYS, "无法确定消息对象，创建消息失败！>>>>>fromId:" + fromId + " toId:" + toId);
        }
        return redPacketMessage;
    }

    private static boolean checkString(String content){
        // True only for a non-null string of at least one character; a string of spaces passes.
        return  content != null && !content.isEmpty() ;
    }
}
