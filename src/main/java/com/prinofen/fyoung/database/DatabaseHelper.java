/*
 * Opens the prinofen.db SQLite file through one process-wide SQLiteOpenHelper built on first use,
 * and builds tables from the column names in DbContract. Each private create method runs one
 * CREATE TABLE IF NOT EXISTS statement, then prints and swallows any exception, so a failed table
 * is not reported to the caller. SQLiteOpenHelper calls onCreate when it opens a file that has no
 * schema yet, and onCreate builds three tables there. onUpgrade leaves the schema as it is.
 * Callers get the helper through getInstance and then ask it for a readable or writable database.
 */
package com.prinofen.fyoung.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.prinofen.fyoung.ShuApplication;

/**
 * Single shared helper for the "prinofen.db" file. onCreate makes only the prinofen_users,
 * prinofen_download and prinofen_storeaudio tables. The other create methods build their tables only
 * when called.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * SQLiteOpenHelper resolves this name in the app's databases directory, so changing it makes
	 * the helper open a different, empty file and run onCreate again.
	 */
	private static final String DATABASE_NAME = "prinofen.db";
	/**
	 * Stored in the file's user_version. onCreate runs only for a file that has no version yet, so
	 * a schema change reaches existing installs only when this number is raised and onUpgrade acts
	 * on it.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Null until the first getInstance call, and written only inside the class lock.
	 */
	private static DatabaseHelper instance;
	
	/**
	 * Spare TEXT columns, default '', appended to every table here except prinofen_storeaudio,
	 * which has b1, b2, bs1 and bs2 instead.
	 */
	public static final String DATA1 = "data1";
	public static final String DATA2 = "data2";
	public static final String DATA3 = "data3";
	
	/**
	 * Double-checked creation: the outer check skips the lock once the helper exists, and the
	 * inner check stops two threads that both saw null from each building a helper. Building the
	 * helper does not open the file. SQLiteOpenHelper opens it, and runs onCreate if needed, on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public static DatabaseHelper getInstance() {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(ShuApplication.getInstance());
				}
			}
		}
		return instance;
	}
	
	/**
	 * singleton pattern
	 */
	private DatabaseHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 用户信息表
	 */
	private void createUsersTable(SQLiteDatabase db) {
		// Any failure of the statement is printed and swallowed, so the method returns normally
		// even if the table was not built. Every other create method here follows the same
		// pattern.
		try {
			// IF NOT EXISTS makes a repeat call a no-op, which also means an existing users table
			// keeps its old columns if this list changes. user_id is NOT NULL default 0: an insert
			// that leaves it out stores 0, while an insert that puts null in it fails.
			db.execSQL("create table IF NOT EXISTS " + DbContract.UsersColumns.TABLE_NAME + " (\n"
					+ BaseColumns._ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
					+ DbContract.UsersColumns.USER_ID + " INTEGER not null default 0, \n"
					+ DbContract.UsersColumns.MEMBER_ID + " INTEGER, \n"
					+ DbContract.UsersColumns.USER_STATE + " INTEGER, \n"
					+ DbContract.UsersColumns.SEX + " INTEGER, \n"
					+ DbContract.UsersColumns.ADD_DATE + " TEXT default '', \n"
					+ DbContract.UsersColumns.EMAIL + " TEXT default '',\n"
					+ DbContract.UsersColumns.REGISTER_SITEID + " INTEGER, \n"
					+ DbContract.UsersColumns.USER_PWD + " TEXT default '', \n"
					+ DbContract.UsersColumns.USER_TYPE_ID + " INTEGER, \n"
					+ DbContract.UsersColumns.LAST_EDIT_DATE + " TEXT default '', \n"
					+ DbContract.UsersColumns.NICKNAME + " TEXT default '', \n"
					+ DbContract.UsersColumns.MOBILEPHONE + " TEXT default '', \n"
					+ DbContract.UsersColumns.IP_LOGIN_ERROR_COUNT + " INTEGER, \n"
					+ DbContract.UsersColumns.PCPOP_CLUB + " TEXT default '', \n"
					+ DbContract.UsersColumns.SESSION_LOGIN + " TEXT default '', \n"
					+ DbContract.UsersColumns.MINPIC + " TEXT default '', \n"
					+ DbContract.UsersColumns.CODE + " INTEGER, \n"
					+ DbContract.UsersColumns.API_RESULT_CODE + " INTEGER, \n"
					+ DbContract.UsersColumns.MESSAGE + " TEXT default '', \n"
					+ DbContract.UsersColumns.RESULT_CODE + " INTEGER, \n"
					+ DATA1 + " TEXT default '',\n"
					+ DATA2 + " TEXT default '',\n"
					+ DATA3 + " TEXT default ''\n"
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 顺年用户信息表
	 */
	private void createPrinofenUsersTable(SQLiteDatabase db) {
		try {
			// The TEXT columns here default to '', so a row inserted with only uid reads back
			// non-null strings for every text field.
			db.execSQL("create table IF NOT EXISTS " + DbContract.PrinofenUsersColumns.TABLE_NAME + " (\n"
					+ BaseColumns._ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
					+ DbContract.PrinofenUsersColumns.UID + " INTEGER not null default 0, \n"
					+ DbContract.PrinofenUsersColumns.NAME + " TEXT default '', \n"
					+ DbContract.PrinofenUsersColumns.USER_STATUS + " TEXT default '', \n"
					+ DbContract.PrinofenUsersColumns.AVATAR + " TEXT default '', \n"
					+ DbContract.PrinofenUsersColumns.PHONE + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.SEX + " INTEGER not null default 1, \n"
					+ DbContract.PrinofenUsersColumns.BIRTHDAY + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.COMMUNITY + " TEXT default '', \n"
					+ DbContract.PrinofenUsersColumns.USER_TOKEN + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.TRUE_NAME + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.VLEVEL + " INTEGER not null default 0, \n"
					+ DbContract.PrinofenUsersColumns.VLEVEL_EXPLAIN + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.PROVINCE_ID + " INTEGER not null default 0, \n"
					+ DbContract.PrinofenUsersColumns.PROVINCE_NAME + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.CITY_ID + " INTEGER not null default 0, \n"
					+ DbContract.PrinofenUsersColumns.CITY_NAME + " TEXT default '',\n"
					+ DbContract.PrinofenUsersColumns.NURSING_HOME_ID + " INTEGER not null default 0, \n"
					+ DbContract.PrinofenUsersColumns.NURSING_HOME_NAME + " TEXT default '',\n"
					+ DATA1 + " TEXT default '',\n"
					+ DATA2 + " TEXT default '',\n"
					+ DATA3 + " TEXT default ''\n"
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fyoung用户信息表
	 */
	private void createFyoungUsersTable(SQLiteDatabase db) {
		try {
			// Unlike the other tables, the profile TEXT columns here have no default, so a value
			// left out of an insert reads back as null. Only uid has a NOT NULL constraint,
			// defaulting to 0.
			db.execSQL("create table IF NOT EXISTS " + DbContract.FyoungUsersColumns.TABLE_NAME + " (\n"
					+ BaseColumns._ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
					+ DbContract.FyoungUsersColumns.USER_STATUS + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.UID + " INTEGER not null default 0, \n"
					+ DbContract.FyoungUsersColumns.NAME + " TEXT, \n"
					+ DbContract.FyoungUsersColumns.AVATAR + " TEXT, \n"
					+ DbContract.FyoungUsersColumns.SEX + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.BRIEFING + " TEXT,\n"
					+ DbContract.FyoungUsersColumns.TOPIC_COUNT + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.FOLLOWING_COUNT + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.FOLLOWER_COUNT + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.RELATION_LEVEL + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.VERIFY_STATUS + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.STORY_STATUS + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.BLACKLIST_STATUS + " INTEGER, \n"
					+ DbContract.FyoungUsersColumns.STORYS + " TEXT, \n"
					+ DbContract.FyoungUsersColumns.PUSH_SETTING + " TEXT, \n"
					+ DbContract.FyoungUsersColumns.USER_TICKET + " TEXT, \n"
					+ DbContract.FyoungUsersColumns.PRINOFEN_ID + " INTEGER, \n"
					+ DATA1 + " TEXT default '',\n"
					+ DATA2 + " TEXT default '',\n"
					+ DATA3 + " TEXT default ''\n"
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createSearchHistoryTable(SQLiteDatabase db) {
		try {
			// No column is UNIQUE, so saving the same result twice stores two rows. The date
			// columns are TEXT, so sorting on them compares strings, not times.
			db.execSQL("create table IF NOT EXISTS " + DbContract.SearchHistoryColumns.TABLE_NAME + " (\n"
					+ BaseColumns._ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
					+ DbContract.SearchHistoryColumns.DOC_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.UNIQUE_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.GLOBAL_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.DATA_TYPE + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.TOPIC_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.TOPIC_TYPE + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.MAIN_TITLE + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.SUB_TITLE + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.COVER_URL + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.CONTENT + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.FEATURE_TAG + " TEXT default '',\n"
					+ DbContract.SearchHistoryColumns.PIC_TEXT + " TEXT default '',\n"
					+ DbContract.SearchHistoryColumns.TOPIC_CREATE_DATE + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.TOPIC_MARK + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.TOPIC_LOCATION + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.LBS_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.LOCATION_NAME + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.LOCATION_LL + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.LOCATION_TOPIC_SUM + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.LOCATION_MARK_SUM + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.USER_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.USER_ICON + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.NICKNAME + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.USER_PROFILE + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.USER_REAL_NAME + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.OLD_NICKNAME + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.FANS_NUM + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.USER_TOPIC_SUM + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.TAG_ID + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.TAG_NAME + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.TAG_TOPIC_SUM + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.TAG_MARK_SUM + " INTEGER, \n"
					+ DbContract.SearchHistoryColumns.CREATE_DATE + " TEXT default '', \n"
					+ DbContract.SearchHistoryColumns.INSERT_DATE + " TEXT default '', \n"
					+ DATA1 + " TEXT default '',\n"
					+ DATA2 + " TEXT default '',\n"
					+ DATA3 + " TEXT default ''\n"
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 顺年听书下载表
	 */
	private void createPrinofenDownloadTable(SQLiteDatabase db) {
		try {
			// Because playurl is UNIQUE, a second insert with the same URL fails and
			// SQLiteDatabase.insert returns -1 for it. If the caller picks CONFLICT_REPLACE
			// instead, the old row is deleted and a new one is inserted with a new _id. Rows that
			// leave playurl out all get the same default and so collide too, while explicit nulls
			// do not.
			db.execSQL("create table IF NOT EXISTS " + DbContract.DownloadColumns.TABLE_NAME + " (\n"
					+ BaseColumns._ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
					+ DbContract.DownloadColumns.AID + " INTEGER not null default 0, \n"
					+ DbContract.DownloadColumns.TITLE + " TEXT default '', \n"
					+ DbContract.DownloadColumns.NARRATOR + " TEXT default '', \n"
					+ DbContract.DownloadColumns.DESC + " TEXT default '', \n"
					+ DbContract.DownloadColumns.PLAY_URL + " TEXT default '' UNIQUE,\n"
					+ DbContract.DownloadColumns.FILE_PATH + " TEXT default '', \n"
					+ DbContract.DownloadColumns.DOWN_INDEX + " INTEGER default 0, \n"
					+ DbContract.DownloadColumns.FILE_SIZE + " INTEGER default 0, \n"
					+ DbContract.DownloadColumns.COMPLETE + " INTEGER not null default 0, \n"
					+ DATA1 + " TEXT default '',\n"
					+ DATA2 + " TEXT default '',\n"
					+ DATA3 + " TEXT default ''\n"
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户收藏的有声书表
	 */
	private void createPrinofenStoreaudioTable(SQLiteDatabase db) {
		try {
			// No column here is UNIQUE, so storing the same aid twice gives two rows unless the
			// caller checks first.
			db.execSQL("create table IF NOT EXISTS " + DbContract.StoreAudioColumns.TABLE_NAME + " (\n"
					+ BaseColumns._ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,\n"
					+ DbContract.StoreAudioColumns.AID + " INTEGER not null default 0, \n"
					+ DbContract.StoreAudioColumns.TITLE + " TEXT default '', \n"
					+ DbContract.StoreAudioColumns.COVER_URL + " TEXT default '', \n"
					+ DbContract.StoreAudioColumns.DESC + " TEXT default '', \n"
					+ DbContract.StoreAudioColumns.PLAY_MP3 + " TEXT default '', \n"
					+ DbContract.StoreAudioColumns.NARRATOR + " TEXT default '', \n"
					+ DbContract.StoreAudioColumns.ATIME + " INTEGER not null default 0, \n"
					+ DbContract.StoreAudioColumns.FLAG_ONE + " INTEGER not null default 0, \n"
					+ DbContract.StoreAudioColumns.FLAG_TWO + " INTEGER not null default 0, \n"
					+ DbContract.StoreAudioColumns.EXTRA_ONE + " TEXT default '', \n"
					+ DbContract.StoreAudioColumns.EXTRA_TWO + " TEXT default ''\n"
					+ ");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SQLiteOpenHelper calls this inside a transaction when the file has no version yet. Because
	 * each create method catches its own exception, one failed table does not roll back the
	 * others. The transaction still commits and the version is set to 1, so onCreate is not
	 * retried on a later open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createPrinofenUsersTable(db);
		createPrinofenDownloadTable(db);
		createPrinofenStoreaudioTable(db);
	}

	/**
	 * Called only when DATABASE_VERSION is raised above the version stored in the file, so it is
	 * not reached while DATABASE_VERSION stays 1. A lower DATABASE_VERSION goes to
	 * SQLiteOpenHelper's onDowngrade instead, which by default throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Does nothing
	}
}
