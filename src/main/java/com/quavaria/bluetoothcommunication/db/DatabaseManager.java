/*
 * Stores and reads button and seekbar settings in two SQLite tables, button_info and seekbar_info,
 * through one writable database opened when the shared instance is built. Each row is keyed by an
 * integer type taken from the object's id and formatted into the SQL with %d, while text values
 * are bound as ? arguments. The reads turn every row into a ButtonInfo or IntervalInfo, and the
 * existence checks feed commitTransDatabase, which updates, inserts or deletes each button inside
 * one transaction.
 */
package com.quavaria.bluetoothcommunication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

	private DBHelper mDBHelp = null;
	private SQLiteDatabase mSQLiteDatabase;
	private static DatabaseManager mInstance;
	private Context mContext = null;

	private DatabaseManager(Context context) {
		this.mContext = context;
		mDBHelp = new DBHelper(context);
		mSQLiteDatabase = mDBHelp.getWritableDatabase();

	}

	/**
	 * Builds the instance on the first call only; later calls return it and ignore their context
	 * argument, so the first caller's context is the one kept.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseManager(context);
		}
		return mInstance;
	}

	/*
	 * select all button_info records
	 * */
	public ArrayList<ButtonInfo> selectButtonInfo(String btnStatus) {
		// Stays null only if rawQuery returns no cursor; a cursor with no rows gives an empty
		// list.
		ArrayList<ButtonInfo> listButton = null;
		String sql = String.format("select * from button_info", btnStatus);
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			listButton = new ArrayList<ButtonInfo>();
			while (cursor.moveToNext()) {
				ButtonInfo btnInfo = new ButtonInfo();
				btnInfo.setId(cursor.getInt(cursor
						.getColumnIndexOrThrow("button_type")));
				btnInfo.setmPressData(cursor.getString(cursor
						.getColumnIndexOrThrow("press_data")));
				btnInfo.setmUpData(cursor.getString(cursor
						.getColumnIndexOrThrow("up_data")));
				// Only a stored 1 counts as true; 0 or any other integer reads as false.
				boolean isSet = cursor.getInt(cursor
						.getColumnIndexOrThrow("isSet")) == 1;
				boolean isRocker = cursor.getInt(cursor
						.getColumnIndexOrThrow("isRocker")) == 1;
				btnInfo.setmIsSet(isSet);
				btnInfo.setRocker(isRocker);
				listButton.add(btnInfo);
			}
			cursor.close();
		}
		return listButton;
	}


	/*
	 * select seekbar_info
	 * */
	public ArrayList<IntervalInfo> selectSeekbarInfo(String interbalStatus) {
		ArrayList<IntervalInfo> listinterbal = null;
		
		String sql = String.format("select * from seekbar_info",
				interbalStatus);
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		if (cursor != null) {
			listinterbal = new ArrayList<IntervalInfo>();
			while (cursor.moveToNext()) {
				IntervalInfo interbalInfo = new IntervalInfo();
				interbalInfo.setId(cursor.getInt(cursor
						.getColumnIndexOrThrow("seekbar_type")));
				// The minimum is always the text "0"; only the maximum comes from the seekbar_data
				// column.
				interbalInfo.setMin("0");
				interbalInfo.setMaxHex(cursor.getString(cursor
						.getColumnIndexOrThrow("seekbar_data")));
				listinterbal.add(interbalInfo);
			}
			cursor.close();
		}
		return listinterbal;
	}


	
	public boolean isExitButtonInfoRecord(String type, ButtonInfo btnInfo) {
		boolean isExit = false;
		String sql = String
				.format("select * from button_info where button_type = %d",
						btnInfo.getId());
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		// Walks every matching row, but one is enough to make the result true; no rows leaves it
		// false.
		while (cursor != null && cursor.moveToNext()) {
			isExit = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExit;
	}


	public boolean isExitsIntervalInfoRecord(String interval_type,
			IntervalInfo intervalInfo) {
		boolean isExit = false;
		String sql = String
				.format("select * from seekbar_info where seekbar_type = %d",
						intervalInfo.getId());
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		while (cursor != null && cursor.moveToNext()) {
			isExit = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExit;

	}

	public void insertButtonInfo(ButtonInfo btnInfo, String btnStatus) {
		int rocker = btnInfo.isRocker()?1:0;
		// The insert depends on the table's column order: null, the status text, the id, press
		// data, up data, the constant 1 and the rocker flag as 1 or 0. String.valueOf turns a null
		// press or up value into the text "null".
		String sql = String
				.format("insert into button_info values(null,?,%d,?,?,1,%d)",
						btnInfo.getId(), rocker);
		mSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(btnStatus),
				String.valueOf(btnInfo.getmPressData()),
				String.valueOf(btnInfo.getmUpData()) });
		
	}

	public void insertIntevalInfo(IntervalInfo intervalInfo, String intervalType) {
		String sql = String.format(
				"insert into seekbar_info values(null,?,%d,?)",
				intervalInfo.getId());
		mSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(intervalType),
				String.valueOf(intervalInfo.getMaxHex()) });
		
	}

	public void updateButtonInfo(ButtonInfo btnInfoModel, String type) {
		int rocker = btnInfoModel.isRocker()?1:0;
		// Overwrites press data, up data and the rocker flag of every row with this button type;
		// the isSet column is not touched.
		String sql = String
				.format("update button_info set press_data = ?,up_data = ?,isRocker = %d where button_type = %d",
						rocker, btnInfoModel.getId());
		mSQLiteDatabase.execSQL(sql, new Object[] {
				String.valueOf(btnInfoModel.getmPressData()),
				String.valueOf(btnInfoModel.getmUpData()) });
		
	}

	public void updateSeekBarInfo(IntervalInfo intervalInfo, String type) {
		String sql = String
				.format("update seekbar_info set seekbar_data = ? where seekbar_type = %d ",
						intervalInfo.getId());
		mSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(intervalInfo.getMaxHex()) });
	}


	public void deleteSeekBarInfo(IntervalInfo intervalInfo, String type) {
		String sql = String
				.format("delete from seekbar_info  where seekbar_type = %d ",
						intervalInfo.getId());
		mSQLiteDatabase.execSQL(sql);
	}

	public void commitTransDatabase(List<ButtonInfo> list, String type) {
		// All the inserts, updates and deletes below share this transaction.
		// setTransactionSuccessful is reached only if every item finished, so after an exception
		// is printed, endTransaction in finally rolls back the whole batch.
		mSQLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				ButtonInfo btnInfoModel = list.get(i);
				// A button marked set is upserted by id: id 3 with a row present is updated, and
				// without one it is inserted. An unset button has its row deleted, which does
				// nothing if none exists.
				if (btnInfoModel.ismIsSet()) {
					if (isExitButtonInfoRecord(type, list.get(i))) {
						updateButtonInfo(list.get(i), type);
					} else {
						insertButtonInfo(list.get(i), type);
					}
				} else {
					deleteButtonInfo(btnInfoModel, type);
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSQLiteDatabase.endTransaction();
		}

	}

	public void deleteButtonInfo(ButtonInfo btnInfoModel, String type) {
		String sql = String.format("delete  from button_info where button_type = %d ", btnInfoModel.getId());
		mSQLiteDatabase.execSQL(sql);
	}

}
