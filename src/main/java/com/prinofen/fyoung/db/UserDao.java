/*
 * Stores a UserInfo in the fyoung_users table and reads it back, keeping the push setting as a
 * JSON string converted by Gson. queryUser reads the first row by column name and rebuilds the
 * push setting through parsePushSetting. insertUser serialises the setting and writes sixteen
 * columns in one statement, and deleteAll empties the table. All access goes through the shared
 * DatabaseHelper instance, and each method catches and prints its exceptions instead of throwing
 * them.
 */
package com.prinofen.fyoung.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.prinofen.fyoung.database.DatabaseHelper;
import com.prinofen.fyoung.entities.UserInfo;
import com.prinofen.fyoung.entities.UserPublishSetting;
import com.prinofen.ugc.utilslib.LogUtils;

/**
 * Description:db:存用户信息的数据表
 */
public class UserDao {

    /**
     * queryUser looks up each column constant below by name in this table, so the constants must
     * match its schema.
     */
    private static final String TABLE_NAME = "fyoung_users";

    private static final String COL_STATUS ="user_status";
    private static final String COL_UID ="uid";
    private static final String COL_NAME ="name";
    private static final String COL_AVATAR ="avatar";
    private static final String COL_SEX ="sex";
    private static final String COL_BRIEFING ="briefing";
    private static final String COL_TOPIC_COUNT ="topic_count";
    private static final String COL_FOLLOWING_COUNT ="following_count";
    private static final String COL_FOLLOWER_COUNT ="follower_count";
    private static final String COL_RELATION_LEVEL ="relation_level";
    private static final String COL_VERIFY_STATUS ="verify_status";
    private static final String COL_STORY_STATUS ="story_status";
    private static final String COL_BLACKLIST_STATUS ="blacklist_status";
    /**
     * Holds the push setting as JSON text; insertUser writes an empty string here when the setting
     * is null.
     */
    private static final String COL_PUSH_SETTING ="push_setting";
    private static final String COL_USER_TICKET ="user_ticket";
    private static final String COL_prinofen_ID ="prinofen_id";


    public UserDao() {

    }

    /**
     * 查询用户信息
     */
    public UserInfo queryUser() {
        // Every column is selected and then found by name, so the table's column order does not
        // matter here.
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = null;
        UserInfo item = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
            // Only the first row becomes the result; an empty table or a failed query returns
            // null.
            if (cursor.moveToFirst()) {
                item = new UserInfo();
                item.setUser_status(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                item.setUid(cursor.getInt(cursor.getColumnIndex(COL_UID)));
                item.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                item.setAvatar(cursor.getString(cursor.getColumnIndex(COL_AVATAR)));
                item.setSex(cursor.getInt(cursor.getColumnIndex(COL_SEX)));
                item.setBriefing(cursor.getString(cursor.getColumnIndex(COL_BRIEFING)));
                item.setTopic_count(cursor.getInt(cursor.getColumnIndex(COL_TOPIC_COUNT)));
                item.setFollowing_count(cursor.getInt(cursor.getColumnIndex(COL_FOLLOWING_COUNT)));
                item.setFollower_count(cursor.getInt(cursor.getColumnIndex(COL_FOLLOWER_COUNT)));
                item.setRelation_level(cursor.getInt(cursor.getColumnIndex(COL_RELATION_LEVEL)));
                item.setVerify_status(cursor.getInt(cursor.getColumnIndex(COL_VERIFY_STATUS)));
                item.setStory_status(cursor.getInt(cursor.getColumnIndex(COL_STORY_STATUS)));
                item.setBlacklist_status(cursor.getInt(cursor.getColumnIndex(COL_BLACKLIST_STATUS)));
                item.setBlacklist_status(cursor.getInt(cursor.getColumnIndex(COL_BLACKLIST_STATUS)));
                item.setUser_ticket(cursor.getString(cursor.getColumnIndex(COL_USER_TICKET)));
                item.setshunian_id(cursor.getInt(cursor.getColumnIndex(COL_prinofen_ID)));


                // The push setting is parsed last, after all the plain columns. If its JSON is
                // malformed, Gson throws, the catch prints the error and the item is returned
                // without a push setting.
                item.setPush_setting(parsePushSetting(cursor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Reads the push_setting column and converts it with Gson. A NULL column or the empty string
     * written by insertUser yields null, so a user stored without a setting comes back without
     * one.
     */
    private UserPublishSetting parsePushSetting(Cursor cursor) {

        String pushSetting = cursor.getString(cursor.getColumnIndex(COL_PUSH_SETTING));
        Gson gson = new Gson();
        UserPublishSetting userPublishSetting =gson.fromJson(pushSetting,UserPublishSetting.class);
        return userPublishSetting;

    }

    /**
     * 插入用户信息
     */
    public void insertUser(UserInfo item) {
        // Adds one row per call without removing earlier ones. queryUser returns only the first
        // row the query yields, so a second insert may not be what it reports unless the table was
        // first emptied with deleteAll.
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("insert into ");
            sb.append(TABLE_NAME);
            sb.append("(");

            sb.append(COL_STATUS);
            sb.append(",");
            sb.append(COL_UID);
            sb.append(",");
            sb.append(COL_NAME);
            sb.append(",");
            sb.append(COL_AVATAR);
            sb.append(",");
            sb.append(COL_SEX);
            sb.append(",");
            sb.append(COL_BRIEFING);
            sb.append(",");
            sb.append(COL_TOPIC_COUNT);
            sb.append(",");
            sb.append(COL_FOLLOWING_COUNT);
            sb.append(",");
            sb.append(COL_FOLLOWER_COUNT);
            sb.append(",");
            sb.append(COL_RELATION_LEVEL);
            sb.append(",");
            sb.append(COL_VERIFY_STATUS);
            sb.append(",");
            sb.append(COL_STORY_STATUS);
            sb.append(",");
            sb.append(COL_BLACKLIST_STATUS);
            sb.append(",");
            sb.append(COL_PUSH_SETTING);
            sb.append(",");
            sb.append(COL_USER_TICKET);
            sb.append(",");
            sb.append(COL_prinofen_ID);
            sb.append(")");

            // Sixteen placeholders for the sixteen listed columns; the argument array must follow
            // the same order, with the push setting fourteenth.
            sb.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            String sql = sb.toString();
            LogUtils.logWarnFormat("hh", sql);

            SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();

            // The empty-string default stores a null setting as "" rather than NULL, and
            // parsePushSetting turns it back into null.
            String pushSetting = "";
            Gson gson = new Gson();
            if (item.getPush_setting() != null) {
                pushSetting = gson.toJson(item.getPush_setting());
            }

            // The numeric fields and the text fields built with "" + value are stored as text. A
            // null name, avatar or briefing is stored as an empty string.
            database.execSQL(sql,
                    new String[]{"" + item.getUser_status(),
                            "" + item.getUid(),
                            item.getName() == null ? "" : item.getName(),
                            item.getAvatar() == null ? "" : item.getAvatar(),
                            "" + item.getSex(),
                            item.getBriefing() == null ? "" : item.getBriefing(),
                            "" + item.getTopic_count(),
                            "" + item.getFollowing_count(),
                            "" + item.getFollower_count(),
                            "" + item.getRelation_level(),
                            "" + item.getVerify_status(),
                            "" + item.getStory_status(),
                            "" + item.getBlacklist_status(),
                            pushSetting,
                            item.getUser_ticket(),
                            ""+item.getshunian_id()});


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes every row of the table, logs the count SQLiteDatabase.delete reports and returns
     * nothing; errors are printed and swallowed.
     */
    public void deleteAll(UserInfo loginUser){
        try {
            SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
            int count = database.delete(TABLE_NAME, null, null);
            LogUtils.logWarnFormat("hh","delete:"+count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
