package com.teldano.garfieldpie.module.im.util.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.RecentContact;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.util.DBHelper;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近对话人的缓存的数据库，用于显示最近对话人列表
 */
public class RecentContactDaoImpl extends RecentContactDao {

    private static final String TAG = "RecentContactDaoImpl";
    private DBHelper dbHelper;
    public static String TABLE = "t_recent_contacts";

    public RecentContactDaoImpl(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    @Override
    public List<RecentContact> findAllRecentContacts(String userId, int currentPage, int pageSize) {
        List<RecentContact> list = new ArrayList<RecentContact>();

        Cursor cursor = null;
        try {

            SQLiteDatabase db = dbHelper.openDatabase();

            String sqlStr = "select " + TABLE + ".friendId," + TABLE + ".friendHeadPic," + TABLE + ".friendNickName,"
                    + TABLE + ".userId," + TABLE + ".lastMessage," + TABLE + ".messageStatus," + TABLE + ".timestamp," + TABLE + ".unreadCount,"
                    + FriendsDaoImpl.TABLE + ".remarkName," + FriendsDaoImpl.TABLE + ".headPic"
                    + " from " + TABLE + " left outer join " + FriendsDaoImpl.TABLE + " on " + TABLE + ".friendId=" + FriendsDaoImpl.TABLE + ".friendId and "
                    + TABLE + ".userId=" + FriendsDaoImpl.TABLE + ".userId "
                    + "where " + TABLE + ".userId=? ";

            sqlStr += "order by unreadCount desc, timestamp desc ";
            sqlStr += "limit ";
            if (currentPage == 1) {
                sqlStr += "0," + pageSize;
            } else {
                sqlStr += (currentPage - 1) * pageSize + "," + pageSize;
            }

            cursor = db.rawQuery(sqlStr, new String[]{userId});

            boolean isTaskNotification = false;

            while (cursor.moveToNext()) {
                RecentContact contact = new RecentContact();
                contact.setId(cursor.getInt(0));
                contact.setFriendId(cursor.getString(cursor
                        .getColumnIndex("friendId")));
                String headPic = cursor.getString(cursor.getColumnIndex("headPic"));
                if (TextUtils.isEmpty(headPic)) {
                    headPic = cursor.getString(cursor.getColumnIndex("friendHeadPic"));
                }
                contact.setFriendHeadPic(headPic);
                String remarName = cursor.getString(cursor.getColumnIndex("remarkName"));
                if (TextUtils.isEmpty(remarName)) {
                    remarName = cursor.getString(cursor.getColumnIndex("friendNickName"));
                }
                contact.setFriendNickName(remarName);
                contact.setUserId(cursor.getString(cursor
                        .getColumnIndex("userId")));
                contact.setLastMessage(cursor.getString(cursor
                        .getColumnIndex("lastMessage")));
                contact.setMessageStatus(MsgEnum.MSG_STATE.valueOf(cursor.getInt(cursor
                        .getColumnIndex("messageStatus"))));
                contact.setTimestamp(cursor.getLong(cursor
                        .getColumnIndex("timestamp")));
                contact.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
                contact.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));

                if ("10001".equals(contact.getFriendId())) {
                    list.add(0, contact);
                    isTaskNotification = true;
                } else {
                    list.add(contact);
                }
            }
            if (!isTaskNotification) {
                RecentContact contact = new RecentContact();
                contact.setUserId(userId);
                contact.setFriendId("10001");
                contact.setFriendNickName("任务提醒");
                contact.setLastMessage("任务状态提醒");
                contact.setUnreadCount(0);
                contact.setMessageStatus(MsgEnum.MSG_STATE.ARRIVED);
                contact.setTimestamp(System.currentTimeMillis());
                list.add(0, contact);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return list;
    }

    @Override
    public boolean updateRecentContactByNewMessage(AbstractMessage message, String userId, String friendId, String friendNickName, String friendHeaderPic, boolean isCurrentIM) {
        SQLiteDatabase db = null;
        try {


            db = dbHelper.openDatabase();

            // 判断是否已经存在这个最近联系人
            if (hasRecentContact(userId, friendId)) {
                // 更新
                db.beginTransaction();
                String sqlstr = "update "
                        + TABLE
                        + " set unreadCount = unreadCount+" + (isCurrentIM ? 0 : 1) + ","
                        + " friendHeadPic = ?,"
                        + " friendNickName = ?,"
                        + " lastMessage = ?,"
                        + " messageStatus = " + message.getStatus().getIndex() + ","
                        + " timestamp = " + message.getTimestamp() + " where userId = ? and friendId = ?";
                String description = message.getMessageDescription();
                db.execSQL(sqlstr, new Object[]{
                        friendHeaderPic == null ? "" : friendHeaderPic,
                        friendNickName == null ? "" : friendNickName,
                        description == null ? "" : description,
                        userId, friendId});
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                // 插入
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("friendId", friendId);
                values.put("friendHeadPic", friendHeaderPic);
                values.put("friendNickName", friendNickName);
                values.put("userId", userId);
                values.put("lastMessage", message.getMessageDescription());
                values.put("messageStatus", message.getStatus().getIndex());
                values.put("timestamp", message.getTimestamp());
                values.put("unreadCount", isCurrentIM ? 0 : 1);
                long resultInt = db.insert(TABLE, null, values);
                if (resultInt == -1) {
                    Log.e(TAG,
                            "Failed to add recent contact to database. Contact: "
                                    + friendId);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            notifyChange(0);
        } catch (SQLException e) {

            Log.e(TAG,
                    "SQLException: Failed to add recent contact to database. Contact: "
                            + friendId);
            return false;
        } catch (Exception e) {

            Log.e(TAG,
                    "Exception: Failed to add recent contact to database. Contact: "
                            + friendId);
            return false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            dbHelper.closeDatabase();
        }
        return true;
    }

    /**
     * 判断是否有最近对话人
     */
    private boolean hasRecentContact(String userId, String friendId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            cursor = db.query(TABLE, null, "userId = ? and friendId = ?",
                    new String[]{userId, friendId}, null, null,
                    null, null);
            if (cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG,
                    "Exception: Failed to query recent contact to database. Contact: "
                            + friendId);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
    }

    @Override
    public boolean setRecentContactUnread(String userId, String friendId) {
        return false;
    }

    @Override
    public boolean setRecentContactAllRead(String userId, String friendId) {
        SQLiteDatabase db = null;
        try {

            db = dbHelper.openDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("unreadCount", 0);
            int rows = db.update(TABLE, cv, "userId= ? AND friendId = ? AND unreadCount > 0", new String[]{userId, friendId});

            db.setTransactionSuccessful();
            db.endTransaction();
            if (rows > 0) {
                notifyChange(1);
            }
        } catch (Exception e) {

            Log.e(TAG, "Exception: Failed to query recent contact to database. Contact: " + friendId);
            return false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            dbHelper.closeDatabase();
        }
        return false;
    }

    @Override
    public boolean addRecentContactUnreadCount(String userId, String friendId, AbstractMessage lastMessage, int count) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = dbHelper.openDatabase();
            db.beginTransaction();

            String sql = "update " + TABLE + " set unreadCount=unreadCount+" + count + " , lastMessage=? , timestamp=" + lastMessage.getTimestamp() + " where userId = ? and friendId = ?";
            db.execSQL(sql, new Object[]{String.valueOf(lastMessage.getMessageDescription()), userId, friendId});
            db.setTransactionSuccessful();
            db.endTransaction();
            notifyChange(1);
        } catch (Exception e) {

            Log.e(TAG, "Exception: Failed to query recent contact to database. Contact: " + friendId);
            result = false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            dbHelper.closeDatabase();
        }
        return result;
    }

    @Override
    public boolean removeRecentContact(String userId, String friendId) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {

            db = dbHelper.openDatabase();
            db.beginTransaction();
            db.delete(TABLE, "userId= ? AND friendId = ?", new String[]{userId, friendId});

            db.setTransactionSuccessful();
            db.endTransaction();
            notifyChange(1);
        } catch (Exception e) {

            Log.e(TAG, "Exception: Failed to query recent contact to database. Contact: " + friendId);
            result = false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            dbHelper.closeDatabase();
        }
        return result;
    }

    @Override
    public int getAllUnreadCount(String userId) {
        Cursor cursor = null;
        int result = 0;

        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            String sql = "select sum(unreadCount) from " + TABLE + " where userId = ?";
            cursor = db.rawQuery(sql, new String[]{userId});
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: Failed to query recent contact unread count from database. Contact: " + userId);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }

        return result;
    }

    @Override
    public boolean clearRecentContacts(String userId) {
        return false;
    }

    @Override
    public boolean updataContactInfo(String newNickName, String newHeadPic,
                                     String newLastMessage, String senderId, String userId) {
        // 没有需要更新的字段
        if (newNickName == null && newHeadPic == null && newLastMessage == null) {
            return true;
        }
        SQLiteDatabase db = dbHelper.openDatabase();
        ContentValues values = new ContentValues();
        boolean result = false;
        try {
            if (newNickName != null) {
                values.put("friendNickName", newNickName.trim());
            }
            if (newHeadPic != null) {
                values.put("friendHeadPic", newHeadPic.trim());
            }
            if (newLastMessage != null) {
                values.put("lastMessage", newLastMessage);
            }
            if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(userId)) {
                return false;
            }
            db.beginTransaction();
            db.update(TABLE, values, "friendId = ? and userId = ? ",
                    new String[]{senderId, userId});
            db.setTransactionSuccessful();
            db.endTransaction();
            result = true;
        } catch (SQLException e) {
            Log.e(TAG,
                    "SQLException, Failed to update friend remark name for friendId:"
                            + senderId);
            result = false;
        } catch (Exception e) {
            Log.e(TAG,
                    "Exception, Failed to update friend remark name for friendId:"
                            + senderId);
            result = false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            dbHelper.closeDatabase();
            notifyChange(1);
        }
        return result;
    }

    /**
     * 通知改变
     */
    private void notifyChange(int type) {
        for (ContactChangeListener listener : dataChangedListener) {
            listener.onContactHistoryDataChanged(type);
        }
    }

    //特殊处理
    public String sqliteEscape(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return "";
        }
        keyWord = keyWord.replace("'", "''");
        return keyWord;
    }

}
