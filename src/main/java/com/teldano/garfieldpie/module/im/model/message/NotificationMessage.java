/*
 * Models a system notification carried inside the IM message stream. setBody reads a nested
 * "notification" object from the JSON body, Base64-decoding title and content and building a
 * UserInfo from an optional "user" object. getJsonBody writes the same keys back and re-encodes
 * title and content, so the two round-trip. compareTo orders instances newest first by their date
 * string, and the title serves as the message's description.
 */
package com.teldano.garfieldpie.module.im.model.message;

import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessage extends AbstractMessage implements Comparable<NotificationMessage> {
    private static final long serialVersionUID = 1L;

    /**
     * Integer codes compared against notificationType. A new message whose body lacks
     * "notificationType" stays at 0, which is Noraml.
     */
    public static class NotificationType{
        public static final int Noraml = 0;
        public static final int Task = 1;
        public static final int Wallet = 2;
        public static final int Credit = 3;
        public static final int Show = 4;
        public static final int UserInfo = 5;
        public static final int RedPackages = 6;
    }
    int notificationType;
    String title;
    String content;
    String itemId;
    String date;
    /**
     * Per-instance parser used only by compareTo. A date string in any other layout fails to parse
     * and makes the comparison return 0.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set only when the body carries a "user" object; getJsonBody leaves the "user" key out while
     * this is null.
     */
    UserInfo user;

    public NotificationMessage(String fromId, String toId, String ownerId) {
        super(fromId, toId, ownerId);
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public int compareTo(NotificationMessage another) {
        // Returns 1 when this date is earlier than the other, so sorting puts later notifications
        // first. For example, this at 10:00:00 and another at 11:00:00 on the same day gives 1. A
        // missing date on either side returns 0. A parse failure also returns 0, because result
        // has not yet been changed when the exception is thrown.
        int result = 0;
        if (this.getDate() == null || another.getDate() == null) {
            return result;
        }
        try {
            //通知按时间降序排列
            Date date1 = format.parse(this.getDate());
            Date date2 = format.parse(another.getDate());
            if (date1.getTime() < date2.getTime()){
                result = 1;
            } else if (date1.getTime() == date2.getTime()){
                result = 0;
            }else {
                result = -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 消息类型
     */
    @Override
    public String getType() {
        return "message_type_notification";
    }

    @Override
    public String getMessageDescription() {
        // This is the decoded title, and it is null if the body carried no title.
        return title;
    }

    @Override
    public String getMessageName() {
        String name = "消息通知";
        // Uses the inherited messageName when it is non-empty; otherwise falls back to "消息通知".
        if(! TextUtils.isEmpty(messageName)){
            name = messageName;
        }
        return name;
    }

    @Override
    public void setBody(String body) {
        // A null or empty body is ignored entirely, leaving the previous fields and the base body
        // untouched.
        if(body != null && !body.isEmpty()){
            super.setBody(body);
            JSONObject jsBody = null;
            try {
                jsBody = new JSONObject(body);
                if(jsBody.has("notification") && !jsBody.isNull("notification")){
                    JSONObject notification = jsBody.getJSONObject("notification");
                    if(notification.has("title") && !notification.isNull("title")){
                        // Title and content are stored decoded; getJsonBody encodes them again on
                        // the way out.
                        title = Base64Util.decodeFromBase64String(notification.getString("title"));
                    }
                    if(notification.has("content") && !notification.isNull("content")){
                        content = Base64Util.decodeFromBase64String(notification.getString("content"));
                    }
                    if(notification.has("notificationType") && !notification.isNull("notificationType")){
                        notificationType = notification.getInt("notificationType");
                    }
                    if(notification.has("item_id") && !notification.isNull("item_id")){
                        itemId = notification.getString("item_id");
                    }
                    // The date is kept as the raw string; it is only parsed inside compareTo.
                    if(notification.has("date") && !notification.isNull("date")){
                        date = notification.getString("date");
                    }
                    if(notification.has("user") && !notification.isNull("user")){
                        JSONObject userObj = notification.getJSONObject("user");
                        // A fresh UserInfo replaces any earlier user, and keys missing from the
                        // object stay unset on it.
                        UserInfo user = new UserInfo();
                        if(userObj.has("userId") && !userObj.isNull("userId")){
                            user.setUserid(userObj.getString("userId"));
                        }
                        if(userObj.has("nickName") && !userObj.isNull("nickName")){
                            user.setNickname(userObj.getString("nickName"));
                        }
                        if(userObj.has("headPic") && !userObj.isNull("headPic")){
                            user.setHeadPic(userObj.getString("headPic"));
                        }
                        setUser(user);
                    }
                }
            } catch (JSONException e) {
                // Fields read before the failing key keep their new values, because each one is
                // assigned as soon as it is read.
                Log.e("NotificationMessage", "Failed to parse body string to JSONObject. Body: " + body);
            }
        }
    }

    @Override
    public JSONObject getJsonBody() {
        // Starts from the base class's body and overwrites "notification" and "type". With
        // org.json, a null itemId or date leaves that key out of the object.
        JSONObject body = super.getJsonBody();
        try {
            JSONObject notification = new JSONObject();
            if(user != null){
                JSONObject usrJson = new JSONObject();
                usrJson.put("userId", user.getUserid());
                usrJson.put("headPic", user.getHeadPic());
                usrJson.put("nickName", user.getNickname());
                notification.put("user", usrJson);
            }
            notification.put("title", Base64Util.encodeToBase64String(title));
            notification.put("content", Base64Util.encodeToBase64String(content));
            notification.put("notificationType", notificationType);
            notification.put("item_id", itemId);
            notification.put("date", this.date);
            body.put("notification", notification);
            body.put("type", "message_type_notification");
        } catch (JSONException e) {
           Log.e("JSONException", "Json error occurred when construct Message's body!");
        }
        return body;
    }

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "notificationType=" + notificationType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", itemId='" + itemId + '\'' +
                ", date='" + date + '\'' +
                ", user=" + user +
                '}';
    }
}
