/*
 * Stores each user's friend list in the SQLite table t_friends, with every row tagged by the
 * owning userId. Every method gets the database from the DBHelper set in the constructor and calls
 * closeDatabase in a finally block, so each open is paired with a close even when the work fails.
 * Writes run inside a transaction. Reads turn rows into FriendInfo objects through
 * parseFriendInfo. Database errors are caught and logged, so callers get an empty list, null, 0 or
 * false instead of an exception. Remark and profile updates also pass the new display name to the
 * recent-contact store kept by the application.
 */
package com.teldano.garfieldpie.module.im.util.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.util.DBHelper;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class FriendsDaoImpl extends FriendsDAO {
	private final static String TAG = "FriendsDaoImpl";
	/**
	 * Table name used by every statement below; it is public and not final, so other code can read
	 * or reassign it.
	 */
	public static String TABLE = "t_friends";
	private DBHelper dbHelper;

	public FriendsDaoImpl(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	@Override
	public void closeDB() {
		dbHelper.close();
	}

	/**
	 * Writes one friend as an upsert. A non-empty row id updates that row. Otherwise an existing
	 * friendId and userId pair is updated, and a missing pair is inserted. The userId argument is
	 * stored, not any userId held in the FriendInfo.
	 */
	@Override
	public void saveFriend(FriendInfo friend, String userId) {
		SQLiteDatabase db = dbHelper.openDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("friendId", friend.getFriendId());
			values.put("chatId", friend.getChatId());
			values.put("password", friend.getPassword());
			values.put("userPhone", friend.getUserPhone());
			values.put("nickName", friend.getNickName());
			values.put("gender", friend.getGender());
			values.put("age", friend.getAge());
			values.put("headPic", friend.getHeadPic());
			values.put("commonArea", friend.getCommonArea());
			values.put("creditValue", friend.getCreditValue());
			values.put("isCredauth", friend.getIsCredauth());
			values.put("registerTime", friend.getRegisterTime());
			values.put("signature", friend.getSignature());
			values.put("status", friend.getStatus());
			values.put("userId", userId);
			values.put("remarkName", friend.getRemarkName());

			// A known row id wins over the friendId lookup, so the row with that id is updated
			// even if friendId has changed.
			if (!TextUtils.isEmpty(friend.getId())) {
				db.update(TABLE, values, "id = ?",
						new String[] { friend.getId() });
			} else {
				if (isFriend(friend.getFriendId(), userId)) {
					db.update(TABLE, values, "friendId = ? and userId = ?",
							new String[] { friend.getFriendId(), userId });
				} else {
					db.insert(TABLE, null, values);
				}

			}

			// The transaction is marked successful only after the write, so an exception thrown
			// before this line leaves it unmarked and the finally block rolls it back.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			Log.e(TAG, "SQLException, Failed to save friendInfo for friendId:"
					+ friend.getFriendId());
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to save friendInfo for friendId :"
					+ friend.getFriendId());
		} finally {
			// inTransaction is true here only when an exception skipped the endTransaction above,
			// so a transaction is never ended twice.
			if (db.inTransaction()) {
				db.endTransaction();
			}
			dbHelper.closeDatabase();
		}
	}

	/**
	 * Removes every friend row owned by userId and returns the count reported by delete. It
	 * returns 0 when nothing matched or when the delete failed.
	 */
	@Override
	public int deleteAllFriends(String userId) {
		int bResult = 0;
		// Starts as null so the finally block can tell that openDatabase never returned and skip
		// the transaction check.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.openDatabase();
			db.beginTransaction();
			bResult = db.delete(TABLE,
					"userId = ?",
					new String[] { userId });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			Log.e(TAG,
					"SQLException, Failed to delete all friendInfo for user:"
							+ userId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to save friendInfo for user:"
					+ userId);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			dbHelper.closeDatabase();
		}
		return bResult;
	}

	/**
	 * Deletes the user's friends whose ids are not in friendIds and keeps the rest. The ids [a, b]
	 * give "delete from t_friends where userId = ? and friendId not in (?,?)" with the bind
	 * arguments [userId, a, b].
	 */
	@Override
	public void deleteFriendsNotIn(List<String> friendIds, String userId) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.openDatabase();
			db.beginTransaction();
			StringBuffer notInStrBuffer = new StringBuffer();
			List<Object> bindArgs = new ArrayList<Object>();
			// userId is bound first because its placeholder comes before the list placeholders.
			bindArgs.add(userId);
			for (String id : friendIds) {
				notInStrBuffer.append("?,");
				bindArgs.add(id);
			}
			String notInStr = notInStrBuffer.toString();
			// Drops the trailing comma left by the loop, turning "?,?," into "?,?".
			if (notInStr.endsWith(",")) {
				notInStr = notInStr.substring(0, notInStr.lastIndexOf(","));
			}
			String sql = "delete from " + TABLE + " where userId"
					+ " = ? and " + "friendId" + " not in ("
					+ notInStr + ")";
			db.execSQL(sql, bindArgs.toArray());
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			Log.e(TAG,
					"SQLException, Failed to delete all friendInfo for user:"
							+ userId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to save friendInfo for user:"
					+ userId);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			dbHelper.closeDatabase();
		}

	}

	/**
	 * Returns all friends of userId in the order the query yields them. It never returns null: no
	 * rows or a failure give an empty list.
	 */
	@Override
	public List<FriendInfo> queryAllFriends(String userId) {
		Cursor cursor = null;
		List<FriendInfo> friendsArray = new ArrayList<FriendInfo>();
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			cursor = db.query(TABLE, null, "userId = ?",
					new String[] { userId }, null, null, null, null);

			while (cursor.moveToNext()) {
				FriendInfo info = parseFriendInfo(cursor);
				friendsArray.add(info);
			}
		} catch (SQLException e) {
			Log.e(TAG,
					"SQLException, Failed to query all friendInfo for user:"
							+ userId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to query all friendInfo for user:"
					+ userId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		return friendsArray;
	}

	/**
	 * Returns the first row matching the pair, or null when none exists or the query fails. The
	 * early return still runs the finally block, which closes the cursor.
	 */
	@Override
	public FriendInfo queryFriend(String friendId, String userId) {
		FriendInfo friendInfo = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			cursor = db.query(TABLE, null, "friendId = ? and userId = ?",
					new String[] { friendId, userId }, null, null, null, null);

			if (cursor.moveToNext()) {
				friendInfo = parseFriendInfo(cursor);
				return friendInfo;
			}
		} catch (SQLException e) {
			Log.e(TAG, "SQLException, Failed to query friendInfo:" + friendId
					+ " for user:" + userId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to query friendInfo:" + friendId
					+ " for user:" + userId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		return friendInfo;
	}

	/**
	 * Matches userName anywhere in nickName and telePhone only as a prefix of userPhone, limited
	 * to the user's own rows. For example, "an" and "138" give nickName like '%an%' or userPhone
	 * like '138%'.
	 */
	@Override
	public List<FriendInfo> searchFriends(String telePhone, String userName,
			String userId) {
		Cursor cursor = null;
		List<FriendInfo> friendsArray = new ArrayList<FriendInfo>();
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			String sql = "select * from " +  TABLE + " where (nickName like ? or userPhone like ?) and userId = ?";
			// String concatenation turns a null argument into the text "null". An empty telePhone
			// gives "%", which matches every non-null phone, so the OR then matches almost every
			// row.
			String[] selectionArgs = new String[] {
					"%"+userName+"%", telePhone+"%", userId
			};
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				FriendInfo friendsInfo = parseFriendInfo(cursor);
				friendsArray.add(friendsInfo);
			}
		} catch (SQLException e) {
			Log.e(TAG,
					"SQLException, Failed to query friendInfo:telePhone:"
							+ telePhone + ",userName:" + userName + " for user:"
							+ userId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to query friendInfo:telePhone:"
							+ telePhone + ",userName:" + userName + " for user:"
							+ userId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		return friendsArray;
	}

	/**
	 * Reads every column by name, so the column order in the table does not matter. gender, age,
	 * creditValue, isCredauth and status are read as int, and registerTime as long. The id column
	 * is not read.
	 */
	private FriendInfo parseFriendInfo(Cursor cursor) {
		FriendInfo friendInfo = new FriendInfo();
		friendInfo.setUserId(cursor
				.getString(cursor.getColumnIndex("userId")));
		friendInfo.setFriendId(cursor.getString(cursor
				.getColumnIndex("friendId")));
		friendInfo.setChatId(cursor.getString(cursor
				.getColumnIndex("chatId")));
		friendInfo.setPassword(cursor.getString(cursor
				.getColumnIndex("password")));
		friendInfo.setUserPhone(cursor.getString(cursor
				.getColumnIndex("userPhone")));
		friendInfo.setNickName(cursor.getString(cursor
				.getColumnIndex("nickName")));
		friendInfo.setGender(cursor.getInt(cursor
				.getColumnIndex("gender")));
		friendInfo.setAge(cursor.getInt(cursor
				.getColumnIndex("age")));
		friendInfo.setHeadPic(cursor.getString(cursor
				.getColumnIndex("headPic")));
		friendInfo.setCommonArea(cursor.getString(cursor
				.getColumnIndex("commonArea")));
		friendInfo.setCreditValue(cursor.getInt(cursor
				.getColumnIndex("creditValue")));
		friendInfo.setIsCredauth(cursor.getInt(cursor
				.getColumnIndex("isCredauth")));
		friendInfo.setRegisterTime(cursor.getLong(cursor
				.getColumnIndex("registerTime")));
		friendInfo.setSignature(cursor.getString(cursor
				.getColumnIndex("signature")));

		friendInfo.setStatus(cursor.getInt(cursor
				.getColumnIndex("status")));
		friendInfo.setRemarkName(cursor.getString(cursor
				.getColumnIndex("remarkName")));
		return friendInfo;
	}

	/**
	 * Checks whether the user's list contains friendId. A query failure also returns false, so
	 * callers cannot tell an error from a missing friend. The finally block closes the cursor
	 * before either return completes.
	 */
	@Override
	public boolean isFriend(String friendId, String userId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			cursor = db.rawQuery("select friendId from "
					+ TABLE
					+ "  where friendId = ? and userId = ? ", new String[] {
					friendId, userId });
			if (cursor.moveToFirst()) {
				return true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		return false;
	}

	@Override
	public void
			saveFriends(List<FriendInfo> friends, String userId) {
		Assert.assertFalse("saveFriends method Not implement.", true);
	}

	/**
	 * Sets remarkName for one friend. It returns false without writing when friendId or userId is
	 * empty, or when the update throws. It returns true even if no row matched, because the update
	 * count is ignored.
	 */
	@Override
	public boolean updateFriendRemarkName(String remarkName, String friendId,
			String userId) {
		SQLiteDatabase db = dbHelper.openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("remarkName", remarkName);
			if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(userId)) {
				db.beginTransaction();
				db.update(TABLE, values, "friendId = ? and "
						+ "userId = ? ", new String[] { friendId,
						userId });
				db.setTransactionSuccessful();
				db.endTransaction();
			} else {
				// This return is inside the try, so the finally block still calls closeDatabase.
				return false;
			}
		} catch (SQLException e) {
			Log.e(TAG,
					"SQLException, Failed to update friend remark name for friendId:"
							+ friendId);
			return false;
		} catch (Exception e) {
			Log.e(TAG,
					"Exception, Failed to update friend remark name for friendId:"
							+ friendId);
			return false;
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			dbHelper.closeDatabase();
		}
		
		// Runs only after the local update has committed. The cast assumes the application map
		// holds a RecentContactDao under this key, so the recent-contact entry shows the new
		// remark as its name.
		RecentContactDao contactDao = (RecentContactDao) GarfieldPieApplication.getInstance().dababases.get("RecentContactDaoImpl");
		contactDao.updataContactInfo(remarkName, null, null, friendId, userId);
		
		return true;
	}

	/**
	 * Changes only the fields whose arguments are non-null, so a null argument leaves that column
	 * as it is. When all three are null, nothing is written and true is returned.
	 */
	@Override
	public boolean updateFriendInfo(String friendName, String remarkName,
			String friendHeadPic, String friendId, String userId) {
		if (friendName != null || remarkName != null || friendHeadPic != null) {
			SQLiteDatabase db = dbHelper.openDatabase();
			try {
				ContentValues values = new ContentValues();
				if (friendName != null) {
					values.put("nickName", friendName);
				}
				if (friendHeadPic != null) {
					values.put("headPic", friendHeadPic);
				}
				if (remarkName != null) {
					values.put("remarkName", remarkName);
				}
				if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(userId)) {
					db.beginTransaction();
					db.update(TABLE, values, "friendId = ? and "
							+ "userId = ? ", new String[] {
							friendId, userId });
					db.setTransactionSuccessful();
					db.endTransaction();
					
					// Listeners get only userId, friendId, nickName and headPic, and any of these
					// may be null. remarkName is not passed on.
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setUserId(userId);
					friendInfo.setFriendId(friendId);
					friendInfo.setNickName(friendName);
					friendInfo.setHeadPic(friendHeadPic);
					// Listeners run inside the try after the commit, so an exception from a
					// listener is logged and gives false even though the row was already updated.
					for(FriendChangeListener listener : dataChangedListener){
						listener.onFriendInfoChanged(friendInfo);
					}
				} else {
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG,
						"SQLException, Failed to update friend remarkName/nickName/headPic for friendId:"
								+ friendId);
				return false;
			} catch (Exception e) {
				Log.e(TAG,
						"Exception, Failed to update friend remarkName/nickName/headPic for friendId:"
								+ friendId);
				return false;
			} finally {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				dbHelper.closeDatabase();
			}
			
			// The recent contact prefers the remark and falls back to friendName. For example,
			// remark "" with friendName "Tom" gives "Tom", and both null gives null.
			String contactName = remarkName;
			if(TextUtils.isEmpty(remarkName)){
				contactName = friendName;
			}
			
			RecentContactDao contactDao = (RecentContactDao) GarfieldPieApplication.getInstance().dababases.get("RecentContactDaoImpl");
			contactDao.updataContactInfo(contactName, friendHeadPic, null, friendId, userId);
			
		}
		return true;
	}

	/**
	 * Deletes one friend of userId. It returns true whenever no exception is thrown, even when no
	 * row matched.
	 */
	@Override
	public boolean deleteFriend(String friendId, String userId) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.openDatabase();
			db.beginTransaction();
			db.delete(TABLE, "userId = ? and "
					+ "friendId = ?", new String[] { userId,
					friendId });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			Log.e(TAG,
					"SQLException, Failed to delete all friendInfo for user:"
							+ userId);
			return false;
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to save friendInfo for user:"
					+ userId);
			return false;
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			dbHelper.closeDatabase();
		}
		return true;
	}
}
