/*
 * Keeps a local blacklist of (fromId, toId) pairs in the SQLite table t_black_list, reached
 * through the shared DBHelper instance. Every method opens the database from the helper, runs its
 * statements and calls closeDatabase in a finally block, so the close runs on every path. Most
 * methods wrap their work in a transaction. Errors are caught and only logged, so callers see no
 * exception: writes return nothing, and reads fall back to null, an empty list or false, which
 * cannot be told apart from "no such row". Rows are turned into objects by parseBlackListInfo, and
 * closeDB closes the helper itself rather than one use of it.
 */
package com.teldano.garfieldpie.module.im.util.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单操作接口
 */
public class BlackListDaoImpl implements BlackListDAO {
	
	public static String TABLE = "t_black_list";
	private static final String TAG = "BlackListDaoImpl";
	private DBHelper dbHelper = null;

	public BlackListDaoImpl(Context context) {
		// DBHelper.getInstance is used, so every instance of this DAO works through the same
		// helper.
		dbHelper = DBHelper.getInstance(context);
	}

	@Override
	public void save(BlackListInfo blackListInfo) {
		
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			try {
			
			ContentValues cv = new ContentValues();
			// A null or empty id is stored as "", never as NULL. A record with a null toId is
			// therefore saved with toId "" and matches later queries for "".
			cv.put("fromId", TextUtils.isEmpty(blackListInfo.getFromId()) ? "" : blackListInfo.getFromId());
			cv.put("toId", TextUtils.isEmpty(blackListInfo.getToId()) ? "" : blackListInfo.getToId());
			
			// A non-empty id updates the row with that id; an empty id inserts a new row. An
			// update whose id matches no row changes nothing and inserts nothing.
			if(!TextUtils.isEmpty(blackListInfo.getId())){
				db.update(TABLE, cv, " id = ? ", new String[]{blackListInfo.getId()});
			}else{
				db.insert(TABLE, null, cv);
			}
			
			// The work is committed only if this line is reached; an exception skips it, and
			// endTransaction then rolls back.
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
		} catch (android.database.SQLException e) {
			Log.e(TAG, "SQLException, Failed to save BlackListInfo:" + blackListInfo + " for user:" + blackListInfo.getFromId());
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to save BlackListInfo:" + blackListInfo + " for user:" + blackListInfo.getFromId());
		} finally{
			// This runs after either catch as well, so the database is closed even when the save
			// fails.
			dbHelper.closeDatabase();
		}
		
	}

	@Override
	public void delete(String formId, String toId) {
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			try {
			
			// Only the exact ordered pair is removed. Deleting (A, B) leaves a row (B, A) in
			// place.
			db.delete(TABLE, " fromId = ? and toId = ? ", new String[]{formId,toId});
			
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (android.database.SQLException e) {
			Log.e(TAG, "SQLException, Failed to delete BlackListInfo: for user:" + formId);
		} catch ( Exception e) {
			Log.e(TAG, "Exception, Failed to delete BlackListInfo: for user:" + formId);
		} finally{
			dbHelper.closeDatabase();
		}
	}

	@Override
	public void deleteAll(String formId) {
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			try {
			
			// Both directions are cleared for the user. With formId "A", rows (A, B) and (C, A)
			// are both deleted, and the shared transaction applies both deletes or neither.
			db.delete(TABLE, " fromId = ? ", new String[]{formId});
			db.delete(TABLE, " toId = ? ", new String[]{formId});
			
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (android.database.SQLException e) {
			Log.e(TAG, "SQLException, Failed to delete All BlackListInfo");
		} catch ( Exception e) {
			Log.e(TAG, "Exception, Failed to delete All BlackListInfo");
		} finally{
			dbHelper.closeDatabase();
		}
	}

	@Override
	public void update(BlackListInfo blackListInfo) {
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			try {
			
			ContentValues cv = new ContentValues();
			cv.put("fromId", TextUtils.isEmpty(blackListInfo.getFromId()) ? "" : blackListInfo.getFromId());
			cv.put("toId", TextUtils.isEmpty(blackListInfo.getToId()) ? "" : blackListInfo.getToId());
			
			// This is the same insert-or-update logic as save, so an empty id here inserts a new
			// row.
			if(!TextUtils.isEmpty(blackListInfo.getId())){
				db.update(TABLE, cv, " id = ? ", new String[]{blackListInfo.getId()});
			}else{
				db.insert(TABLE, null, cv);
			}
			
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
		} catch (android.database.SQLException e) {
			Log.e(TAG, "SQLException, Failed to save BlackListInfo:" + blackListInfo + " for user:" + blackListInfo.getFromId());
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to save BlackListInfo:" + blackListInfo + " for user:" + blackListInfo.getFromId());
		} finally{
			dbHelper.closeDatabase();
		}
		
	}

	@Override
	public BlackListInfo query(String formId, String toId) {
		
		Cursor cursor = null;
		BlackListInfo blackListInfo = null;
		
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			try {
			
			cursor = db.query(TABLE, null, " fromId = ? and toId = ? ", new String[]{formId, toId}, null, null, null, null);
			
			// If several rows hold the same pair, only the first one the cursor returns is used.
			if(cursor.moveToFirst()){
				blackListInfo = parseBlackListInfo(cursor);
			}
			
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
		} catch (android.database.SQLException e) {
			Log.e(TAG, "SQLException, Failed to query BlackListInfo: for user:" + formId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to query BlackListInfo: for user:" + formId);
		} finally{
			// The cursor is closed before closeDatabase so it is not left open on the released
			// database.
			if(cursor != null){
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		
		return blackListInfo;
	}

	@Override
	public List<BlackListInfo> queryList(String formId) {

		Cursor cursor = null;
		// The list is created before the try, so an error returns an empty list, never null.
		List<BlackListInfo> blackListInfos = new ArrayList<BlackListInfo>();
		
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			try {
			
			cursor = db.query(TABLE, null, " fromId = ? ", new String[]{formId}, null, null, null, null);
			
			while(cursor.moveToNext()){
				blackListInfos.add(parseBlackListInfo(cursor));
			}
			
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (android.database.SQLException e) {
			Log.e(TAG, "SQLException, Failed to queryList<BlackListInfo>: for user:" + formId);
		} catch (Exception e) {
			Log.e(TAG, "Exception, Failed to queryList<BlackListInfo>: for user:" + formId);
		} finally{
			if(cursor != null){
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		
		return blackListInfos;
	}
	
	/**
	 * 判断是否是黑名单好友 
	 * @param fromId	谁 我
	 * @param toId	 	和谁 对方
	 */
	@Override
	public boolean isBlackFriend(String fromId, String toId) {
		Cursor cursor = null;
		try {
			
			SQLiteDatabase db = dbHelper.openDatabase();
			// This read runs without a transaction. Any matching row makes the result true.
			cursor = db.query(TABLE, null, " fromId = ? and toId = ? ", new String[]{fromId, toId}, null, null, null, null);
			
			if(cursor.moveToNext()){
				// Returning inside the try still runs the finally block, which closes the cursor
				// and the database.
				return true;
			}else{
				return false;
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
		// This is reached only when an exception was caught, so a failed lookup reads as "not
		// blacklisted".
		return false;
	}


	private BlackListInfo parseBlackListInfo(Cursor cursor) {
		BlackListInfo info = new BlackListInfo();

		// Only fromId and toId are read; the id column is not copied into the result.
		info.setFromId(cursor.getString(cursor.getColumnIndex("fromId")));
		info.setToId(cursor.getString(cursor.getColumnIndex("toId")));
		
		return info;
	}

	@Override
	public void closeDB() {
		// This closes the shared helper itself, whereas the other methods call closeDatabase once
		// per operation.
		dbHelper.close();
	}
}
