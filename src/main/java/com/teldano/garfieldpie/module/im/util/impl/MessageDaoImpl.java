/*
 * Stores chat messages in one SQLite table and reads them back as AbstractMessage objects. Each
 * operation gets the database from the shared DBHelper through openDatabase() and hands it back
 * with closeDatabase() in a finally block, so these calls stay paired even when the work throws.
 * Writes run inside transactions. Every read maps rows through getMessageFromCurosr, which reads
 * columns by position. save() inserts new messages and passes already-stored ones to
 * updateMessage(). The paged query returns each page oldest-first, whichever sort order it used in
 * SQL.
 */
package com.teldano.garfieldpie.module.im.util.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.util.DBHelper;
import com.teldano.garfieldpie.module.im.util.MessageDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDaoImpl implements MessageDAO {

    private static final String TAG = "MessageDaoImpl";
    /**
     * Comes from DBHelper.getInstance, so every DAO built from a Context shares the same helper
     * and its open/close bookkeeping.
     */
    private DBHelper dbHelper;
    /**
     * Table name joined into every statement here, including the raw SQL in queryMessage(String)
     * and setAllSendingMessageFailed().
     */
    public static String TABLE = "t_messages";

    public MessageDaoImpl(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * An id of -1 marks a message that has not been stored yet. Any other id is treated as an
     * existing row and updated, and that id is returned whether or not the update matched a row. A
     * new message is inserted and gets the new row id, or -1 on failure.
     */
    @Override
    public int save(AbstractMessage msg) {
        int result;
        if (msg.getId() != -1) {//已有的数据
            updateMessage(msg);
            result = (int) msg.getId();
        } else {
            // Stays -1 if opening the database or inserting throws, so callers see -1 for every
            // failed insert.
            long resultInt = -1;
            try {
                SQLiteDatabase db = dbHelper.openDatabase();
                db.beginTransaction();
                try {
                ContentValues values = new ContentValues();
                values.put("fromId", msg.getFromId());
                values.put("fromHeaderPic", msg.getFromHeaderPic());
                values.put("fromNickname", msg.getFromNickname());
                values.put("toId", msg.getToId());
                values.put("status", msg.getStatus().getIndex());
                values.put("timestamp", msg.getTimestamp());
                values.put("body", msg.getBody());
                values.put("ownerId", msg.getOwnerId());
                resultInt = db.insert(TABLE, null, values);
                // SQLiteDatabase.insert reports failure as -1 rather than throwing. The message
                // keeps id -1 in that case, so a later save() tries to insert it again.
                if (resultInt == -1) {
                    Log.e(TAG, "Insert error: -1. Failed to save message to database.");
                } else {
                    msg.setId(resultInt);
                }
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                Log.i(TAG, "Succeed to save message to database.");
            } catch (SQLException e) {
                Log.e(TAG, "SQLException occurred. Failed to save message to database.");
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred. Failed to save message to database.");
            } finally {
                // Runs on success and on every caught exception, matching the openDatabase() call
                // above.
                dbHelper.closeDatabase();
            }
            result = (int) resultInt;
        }
        return result;
    }

    @Override
    public List<AbstractMessage> queryMessage(int currentPage, int pageSize,
                                              String friendId, String userId) {
        // Defaults to descending order, so page 1 holds the newest messages of the conversation.
        return queryMessage(currentPage, pageSize, friendId, userId, false);
    }

    /**
     * Selects both directions of the conversation between friendId and userId, limited to copies
     * owned by userId. currentPage counts from 1. For page 3 with pageSize 20, the limit string is
     * "40,20", which skips 40 rows and returns the next 20. Errors are logged, and the rows read
     * so far are returned.
     */
    @Override
    public List<AbstractMessage> queryMessage(int currentPage, int pageSize,
                                              String friendId, String userId, boolean timeAscending) {
        List<AbstractMessage> result = new ArrayList<AbstractMessage>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            cursor = db
                    .query(TABLE,
                            null,
                            "((fromId = ? and toId=?)"
                                    + " or (fromId = ? and toId=?)) and ownerId = ?",
                            new String[]{friendId, userId, userId, friendId,
                                    userId}, null, null,
                            timeAscending ? "timestamp asc" : "timestamp desc",
                            (currentPage - 1) * pageSize + ","
                                    + pageSize);

            while (cursor.moveToNext()) {
                AbstractMessage msg = getMessageFromCurosr(cursor);
                result.add(msg);
            }
        } catch (SQLException e) {
            Log.e("MessageDaoImpl",
                    "SQLException occurred. Failed to get messges for friend: "
                            + friendId + ", userId" + userId);
        } catch (Exception e) {
            Log.e("MessageDaoImpl",
                    "Exception occurred. Failed to get messges for friend: "
                            + friendId + ", userId" + userId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        // A descending query returns the newest row first. Reversing the page gives
        // oldest-to-newest order, the same order an ascending query produces.
        if (!timeAscending) {
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Reads columns 0 to 8 in the order id, fromId, fromHeaderPic, fromNickname, toId, status,
     * timestamp, body, ownerId. Adding or reordering table columns changes what each index
     * returns. The factory builds the message from sender, receiver, owner and body, and the other
     * fields are set afterwards.
     */
    private AbstractMessage getMessageFromCurosr(Cursor cursor) {
        long msgId = cursor.getLong(0);
        String fromId = cursor.getString(1);
        String fromHeaderPic = cursor.getString(2);
        String fromNickname = cursor.getString(3);
        String toId = cursor.getString(4);
        int status = cursor.getInt(5);
        long timestamp = cursor.getLong(6);
        String body = cursor.getString(7);
        String ownerId = cursor.getString(8);

        AbstractMessage msg = MessageFactory.getMesssage(fromId, toId, ownerId,
                body);

        msg.setId(msgId);
        msg.setFromHeaderPic(fromHeaderPic);
        msg.setFromNickname(fromNickname);
        // Turns the stored integer back into a state. It is the inverse of the getIndex() value
        // written by save() and updateMessage().
        MsgEnum.MSG_STATE state = MsgEnum.MSG_STATE.valueOf(status);
        msg.setStatus(state);
        msg.setTimestamp(timestamp);
        return msg;
    }

    @Override
    public void closeDB() {
        // Closes the helper itself, not the per-operation closeDatabase() used elsewhere.
        dbHelper.close();
    }

    /**
     * Rewrites every column of the row whose id equals message.getId(). Returns true only if at
     * least one row changed, so an unknown id or any exception gives false.
     */
    @Override
    public boolean updateMessage(AbstractMessage message) {
        int numberOfRowsAffected = 0;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("fromId", message.getFromId());
            values.put("fromHeaderPic", message.getFromHeaderPic());
            // Unlike save(), this string concatenation stores a null nickname as the text "null".
            values.put("fromNickname", "" + message.getFromNickname());
            values.put("toId", message.getToId());
            values.put("status", message.getStatus().getIndex());
            values.put("timestamp", message.getTimestamp());
            values.put("body", message.getBody());
            values.put("ownerId", message.getOwnerId());

            db.beginTransaction();
            try {
            numberOfRowsAffected = db.update(TABLE, values, "id = ?",
                    new String[]{"" + message.getId()});
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("MessageDaoImpl",
                    "SQLException occurred. Failed to update messges for fromId: "
                            + message.getFromId() + ", toId: "
                            + message.getToId());
        } finally {
            dbHelper.closeDatabase();
        }
        return numberOfRowsAffected > 0;
    }

    @Override
    public AbstractMessage queryMessage(String msgId) {
        Cursor cursor = null;
        AbstractMessage result = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();

            String sql = "SELECT * FROM " + TABLE + " WHERE id = ? ";
            String[] args = {msgId};
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                AbstractMessage mes = getMessageFromCurosr(cursor);
                result = mes;
                // Only the first match is mapped, even if several rows match.
                break;
            }
        } catch (SQLException e) {
            Log.e("MessageDaoImpl",
                    "SQLException occurred. Failed to get messges for friend: "
                            + msgId);
        } catch (Exception e) {
            Log.e("MessageDaoImpl",
                    "Exception occurred. Failed to get messges for friend: "
                            + msgId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }

        return result;
    }

    @Override
    public List<AbstractMessage> queryMessageFromId(long msgId,
                                                    String userId) {
        Cursor cursor = null;
        List<AbstractMessage> result = new ArrayList<AbstractMessage>();
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            cursor = db.query(TABLE, null, "ownerId = ? AND id >= ?",
                    new String[]{userId, "" + msgId}, null, null,
                    "timestamp asc");
            while (cursor.moveToNext()) {
                AbstractMessage mes = getMessageFromCurosr(cursor);
                result.add(mes);
            }
        } catch (SQLException e) {
            Log.e("MessageDaoImpl",
                    "SQLException occurred. Failed to get messges from id: "
                            + msgId + ", userId" + userId);
        } catch (Exception e) {
            Log.e("MessageDaoImpl",
                    "Exception occurred. Failed to get messges from id: "
                            + msgId + ", userId" + userId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return result;
    }

    @Override
    public boolean clearMessage(String friendId, String ownerId) {
        Cursor cursor = null;
        boolean result = true;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            db.beginTransaction();
            try {
            db.delete(TABLE, "ownerId = ? AND ((fromId = ? and toId=?)"
                    + " or (fromId = ? and toId=?))", new String[]{ownerId,
                    friendId, ownerId, ownerId, friendId});
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Log.e("MessageDaoImpl",
                    "SQLException occurred. Failed to clear messges for friend: "
                            + friendId + ", userId" + ownerId);
            return false;
        } catch (Exception e) {
            Log.e("MessageDaoImpl",
                    "Exception occurred. Failed to clear messges for friend: "
                            + friendId + ", userId" + ownerId);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }

        return result;
    }

    @Override
    public boolean setAllSendingMessageFailed() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            db.beginTransaction();
            try {

            // Only enum index integers are joined into this SQL, so it needs no bound arguments.
            // The else branch keeps rows in other states unchanged instead of setting them to
            // NULL.
            String sql = "update "
                    + TABLE
                    + " set status = case when status="
                    + MsgEnum.MSG_STATE.SENDDING_MESSAGE.getIndex()
                    + " then "
                    + MsgEnum.MSG_STATE.MESSAGE_FAILED.getIndex()
                    + " when status = "
                    + MsgEnum.MSG_STATE.SENDDING_RESOURCE.getIndex()
                    + " then "
                    + MsgEnum.MSG_STATE.SOUCRCE_FAILED.getIndex()
                    + " else "
                    + "status"
                    + " end";

            db.execSQL(sql);

            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Log.e("MessageDaoImpl",
                    "SQLException occurred. Failed to set messges status to failed.");
            return false;
        } catch (Exception e) {
            Log.e("MessageDaoImpl",
                    "Exception occurred. Failed to set messges status to failed.");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return true;
    }
}
