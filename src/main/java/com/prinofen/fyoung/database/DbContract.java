/*
 * Holds the table and column names, grouped per table in nested classes, that DatabaseHelper
 * concatenates into its CREATE TABLE statements. Code that reads or writes these tables must use
 * the same constants so that the SQL and the queries agree. Changing a constant's value affects
 * only newly created files, because DatabaseHelper skips tables that already exist and changes
 * nothing on upgrade.
 */
package com.prinofen.fyoung.database;

import android.provider.BaseColumns;

public class DbContract {

	/**
	 * 搜索历史表
	 */
	public static class SearchHistoryColumns {
		public static final String TABLE_NAME = "search_history";
		
		/**
		 * Begins with an underscore but is a separate INTEGER column from BaseColumns._ID, which
		 * this table also has as its autoincrement key.
		 */
		public static final String DOC_ID = "_doc_id";
		public static final String UNIQUE_ID = "unique_id";
		public static final String GLOBAL_ID = "global_id";
		public static final String DATA_TYPE = "data_type";
		public static final String TOPIC_ID = "topic_id";
		public static final String TOPIC_TYPE = "topic_type";
		public static final String MAIN_TITLE = "main_title";
		public static final String SUB_TITLE = "sub_title";
		/**
		 * The value is cover_url here, while StoreAudioColumns.COVER_URL is coverurl without the
		 * underscore, so the two constants are not interchangeable.
		 */
		public static final String COVER_URL = "cover_url";
		public static final String CONTENT = "content";
		public static final String FEATURE_TAG = "feature_tag";
		public static final String PIC_TEXT = "pic_text";
		public static final String TOPIC_CREATE_DATE = "topic_create_date";
		public static final String TOPIC_MARK = "topic_mark";
		public static final String TOPIC_LOCATION = "topic_location";
		public static final String LBS_ID = "lbs_id";
		public static final String LOCATION_NAME = "location_name";
		public static final String LOCATION_LL = "location_ll";
		public static final String LOCATION_TOPIC_SUM = "location_topic_sum";
		public static final String LOCATION_MARK_SUM = "location_mark_sum";
		/**
		 * INTEGER and nullable here, while the same name in the users table is NOT NULL default 0.
		 */
		public static final String USER_ID = "user_id";
		public static final String USER_ICON = "user_icon";
		public static final String NICKNAME = "nickname";
		public static final String USER_PROFILE = "user_profile";
		public static final String USER_REAL_NAME = "user_real_name";
		public static final String OLD_NICKNAME = "old_nickname";
		public static final String FANS_NUM = "fans_num";
		public static final String USER_TOPIC_SUM = "user_topic_sum";
		public static final String TAG_ID = "tag_id";
		public static final String TAG_NAME = "tag_name";
		public static final String TAG_TOPIC_SUM = "tag_topic_sum";
		public static final String TAG_MARK_SUM = "tag_mark_sum";
		public static final String CREATE_DATE = "create_date";
		public static final String INSERT_DATE = "insert_date";
	}
	
	/**
	 * 用户收藏的有声书
	 */
	public static class StoreAudioColumns {
		public static final String TABLE_NAME = "prinofen_storeaudio";
		
		/**
		 * Only this class aliases BaseColumns._ID; the other tables use BaseColumns._ID directly
		 * for their autoincrement key.
		 */
		public static final String ID = BaseColumns._ID;
		/**
		 * INTEGER NOT NULL default 0, with the same column name as DownloadColumns.AID.
		 */
		public static final String AID = "aid";
		public static final String TITLE = "title";
		public static final String COVER_URL = "coverurl";
		/**
		 * desc is also the SQL keyword DESC. Where it could be read as a sort direction, as after
		 * ORDER BY, it needs double quotes to mean this column.
		 */
		public static final String DESC = "desc";
		public static final String PLAY_MP3 = "playmp3";
		public static final String NARRATOR = "narrator";
		/**
		 * atime, b1 and b2 are INTEGER NOT NULL default 0, and bs1 and bs2 are TEXT default ''.
		 */
		public static final String ATIME = "atime";
		public static final String FLAG_ONE = "b1";
		public static final String FLAG_TWO = "b2";
		public static final String EXTRA_ONE = "bs1";
		public static final String EXTRA_TWO = "bs2";
	}
	
	/**
	 * 顺年听书下载表
	 */
	public static class DownloadColumns {
		public static final String TABLE_NAME = "prinofen_download";
		
		public static final String AID = "aid";
		public static final String TITLE = "title";
		public static final String NARRATOR = "narrator";
		public static final String DESC = "desc";
		/**
		 * The only UNIQUE column in any of these tables, so a second download row with the same
		 * URL is rejected.
		 */
		public static final String PLAY_URL = "playurl";
		public static final String FILE_PATH = "filepath";
		/**
		 * downindex and filesize are INTEGER default 0 but still accept an explicit null, while
		 * complete is NOT NULL default 0.
		 */
		public static final String DOWN_INDEX = "downindex";
		public static final String FILE_SIZE = "filesize";
		public static final String COMPLETE = "complete";
	}
	
	/**
	 * 顺年用户信息表
	 */
	public static class PrinofenUsersColumns {
		public static final String TABLE_NAME = "prinofen_users";
		
		/**
		 * Stored as TEXT in prinofen_users, while the same name "user_status" is INTEGER in
		 * fyoung_users. Read it with the getter that matches the table.
		 */
		public static final String USER_STATUS = "user_status";
		public static final String UID = "uid";
		public static final String NAME = "name";
		public static final String AVATAR = "avatar";
		public static final String PHONE = "phone";
		/**
		 * In prinofen_users this column is NOT NULL with default 1. The uid, vlevel and the
		 * province, city and nursing home id columns default to 0.
		 */
		public static final String SEX = "sex";
		public static final String BIRTHDAY = "birthday";
		public static final String COMMUNITY = "community";
		public static final String USER_TOKEN = "user_token";
		public static final String TRUE_NAME = "truename";
		public static final String VLEVEL = "vlevel";
		public static final String VLEVEL_EXPLAIN = "vlevelexplain";
		/**
		 * The id and name columns are set independently, so nothing in the schema keeps a
		 * provincename in step with its provinceid.
		 */
		public static final String PROVINCE_ID = "provinceid";
		public static final String CITY_ID = "cityid";
		public static final String NURSING_HOME_ID = "nursinghomeid";
		public static final String PROVINCE_NAME = "provincename";
		public static final String CITY_NAME = "cityname";
		public static final String NURSING_HOME_NAME = "nursinghomename";
	}
	
	/**
	 * Fyoung用户信息表
	 */
	public static class FyoungUsersColumns {
		/**
		 * Shares "uid", "name", "avatar", "sex" and "user_status" with prinofen_users. Joins
		 * between the two tables must qualify these names.
		 */
		public static final String TABLE_NAME = "fyoung_users";
		
		public static final String USER_STATUS = "user_status";
		public static final String UID = "uid";
		public static final String NAME = "name";
		public static final String AVATAR = "avatar";
		public static final String SEX = "sex";
		public static final String BRIEFING = "briefing";
		public static final String TOPIC_COUNT = "topic_count";
		public static final String FOLLOWING_COUNT = "following_count";
		public static final String FOLLOWER_COUNT = "follower_count";
		public static final String RELATION_LEVEL = "relation_level";
		public static final String VERIFY_STATUS = "verify_status";
		public static final String STORY_STATUS = "story_status";
		public static final String BLACKLIST_STATUS = "blacklist_status";
		public static final String STORYS = "storys";
		public static final String PUSH_SETTING = "push_setting";
		public static final String USER_TICKET = "user_ticket";
		/**
		 * INTEGER without a REFERENCES clause, so SQLite does not check that it matches a
		 * prinofen_users row.
		 */
		public static final String PRINOFEN_ID = "prinofen_id";
	}
	
	/**
	 * 用户信息表
	 */
	public static class UsersColumns {
		public static final String TABLE_NAME = "users";
		
		public static final String MEMBER_ID = "member_id";
		/**
		 * NOT NULL default 0, while member_id beside it is a nullable INTEGER.
		 */
		public static final String USER_ID = "user_id";
		public static final String USER_STATE = "user_state";
		public static final String SEX = "sex";
		public static final String ADD_DATE = "add_date";
		public static final String EMAIL = "email";
		public static final String REGISTER_SITEID = "register_siteid";
		public static final String USER_PWD = "user_pwd";
		public static final String USER_TYPE_ID = "user_type_id";
		public static final String LAST_EDIT_DATE = "last_edit_date";
		public static final String NICKNAME = "nickname";
		public static final String MOBILEPHONE = "mobilephone";
		/**
		 * The stored name has no underscore between error and count, so build SQL from the
		 * constant rather than retyping it.
		 */
		public static final String IP_LOGIN_ERROR_COUNT = "ip_login_errorcount";
		public static final String PCPOP_CLUB = "pcpop_club";
		public static final String SESSION_LOGIN = "session_login";
		public static final String MINPIC = "minpic";
		/**
		 * code, api_result_code and result_code are all nullable INTEGER columns.
		 */
		public static final String CODE = "code";
		public static final String API_RESULT_CODE = "api_result_code";
		public static final String MESSAGE = "message";
		public static final String RESULT_CODE = "result_code";
	}

}
