/*
 * Keeps the signed-in user's own profile in the prinofen_users table and reads it back as a
 * MyUserInfo. queryUser reads only the first row. insertUser adds a row with a base set of
 * columns, and updateVlevel and updateUserProfile fill in or change the other columns of the row
 * with a matching uid. All access goes through the shared DatabaseHelper instance. Each method
 * catches and prints its exceptions, so a failure shows up only as a null result, a -1 count or an
 * unchanged table.
 */
package com.prinofen.fyoung.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinofen.fyoung.database.DatabaseHelper;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.ugc.utilslib.LogUtils;

/**
 * Description:db:存用户信息的数据表。 存放我的信息
 */
public class MyUserDao {

    /**
     * Table holding the stored user. queryUser looks up each column constant below by name, so the
     * constants must match the table's schema.
     */
    private static final String TABLE_NAME = "prinofen_users";

    private static final String COL_STATUS ="user_status";
    private static final String COL_UID ="uid";
    private static final String COL_NAME ="name";
    private static final String COL_TRUENAME ="truename";
    private static final String COL_AVATAR ="avatar";
    private static final String COL_SEX ="sex";
    private static final String COL_BTHDAY ="birthday";
    private static final String COL_COMMUNITY ="community";
    private static final String COL_VLEVEL ="vlevel";
    private static final String COL_VLEVELEXPLAIN ="vlevelexplain";
    private static final String COL_TOKEN ="user_token";

    /**
     * The location and nursing home columns are written only by updateUserProfile, not by
     * insertUser.
     */
    private static final String COL_PROVINCEID = "provinceid";
    private static final String COL_PROVINCENAME = "provincename";
    private static final String COL_CITYID = "cityid";
    private static final String COL_CITYNAME = "cityname";
    private static final String COL_NURSINGHOMEID = "nursinghomeid";
    private static final String COL_NURSINGHOMENAME = "nursinghomename";

    public MyUserDao() {

    }

    /**
     * 查询用户信息
     */
    public MyUserInfo queryUser() {
        // Selecting all columns lets each value be found by name with getColumnIndex, so the
        // mapping does not depend on the table's column order.
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = null;
        MyUserInfo item = null;
        try {
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
            // Only the first row is read; with an empty table item stays null and the method
            // returns null.
            if (cursor.moveToFirst()) {
                item = new MyUserInfo();
                // getColumnIndex returns -1 for a column the table lacks, and the getter then
                // throws. The exception is caught below, and the item created above is returned
                // with only the fields set so far.
                item.setUser_status(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                item.setUid(cursor.getInt(cursor.getColumnIndex(COL_UID)));
                item.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                item.setAvatar(cursor.getString(cursor.getColumnIndex(COL_AVATAR)));
                item.setSex(cursor.getInt(cursor.getColumnIndex(COL_SEX)));
                item.setBirthday(cursor.getString(cursor.getColumnIndex(COL_BTHDAY)));
                item.setCommunity(cursor.getString(cursor.getColumnIndex(COL_COMMUNITY)));
                item.setToken(cursor.getString(cursor.getColumnIndex(COL_TOKEN)));
                item.setTrueName(cursor.getString(cursor.getColumnIndex(COL_TRUENAME)));
                item.setVlevel(cursor.getInt(cursor.getColumnIndex(COL_VLEVEL)));
                item.setVlevelExplain(cursor.getString(cursor.getColumnIndex(COL_VLEVELEXPLAIN)));

                item.setProvinceId(cursor.getInt(cursor.getColumnIndex(COL_PROVINCEID)));
                item.setProvinceName(cursor.getString(cursor.getColumnIndex(COL_PROVINCENAME)));
                item.setCityId(cursor.getInt(cursor.getColumnIndex(COL_CITYID)));
                item.setCityName(cursor.getString(cursor.getColumnIndex(COL_CITYNAME)));
                item.setNursinghomeId(cursor.getInt(cursor.getColumnIndex(COL_NURSINGHOMEID)));
                item.setNursinghomeName(cursor.getString(cursor.getColumnIndex(COL_NURSINGHOMENAME)));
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
     * 插入用户信息
     */
    public void insertUser(MyUserInfo item) {
        // Writes status, uid, name, avatar, sex, birthday, community and token only. truename,
        // vlevel and the location fields can be set by updateVlevel and updateUserProfile, which
        // find the row by uid. A second insert adds a second row, and queryUser returns only the
        // first row the query yields.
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
            sb.append(COL_BTHDAY);
            sb.append(",");
            sb.append(COL_COMMUNITY);
            sb.append(",");
            sb.append(COL_TOKEN);
            sb.append(")");
            // Eight placeholders for the eight listed columns, in the same order as the argument
            // array below.
            sb.append(" values(?,?,?,?,?,?,?,?)");
            String sql = sb.toString();
            LogUtils.logVerboseFormat("hh", sql);

            // Numeric values are built as "" + value; text values are passed as they are, so a
            // null name, avatar or token is stored as NULL.
            DatabaseHelper.getInstance().getReadableDatabase().execSQL(sql,
                    new String[]{"" + item.getUser_status(),
                            "" + item.getUid(),
                            item.getName(),
                            item.getAvatar(),
                            "" + item.getSex(),
                            item.getBirthday(),
                            item.getCommunity(),
                            item.getToken()});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新 会员信息
     */
    public void updateVlevel(int uid,int vlevel,String vlevelexplain) {

        // Changes the level and its explanation for every row with the given uid; if no row
        // matches, nothing changes and no error is raised.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("update ");
            sb.append(TABLE_NAME);
            sb.append(" set ");
            sb.append(COL_VLEVEL);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_VLEVELEXPLAIN);
            sb.append("=");
            sb.append("?");

            sb.append(" where ");
            sb.append(COL_UID);
            sb.append("=");
            sb.append("?");
            // The order must match the placeholders: vlevel, then vlevelexplain, then uid for the
            // where clause. A null vlevelexplain is stored as NULL.
            String[] args = {"" + vlevel, vlevelexplain, "" + uid};

            String sql = sb.toString();
            // Passing the values as bind arguments keeps vlevelexplain out of the SQL text, so its
            // characters are stored as given.
            DatabaseHelper.getInstance().getWritableDatabase().execSQL(sql, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新用户信息
     *
     */
    public void updateUserProfile(MyUserInfo userInfo) {

        // Rewrites name, truename, avatar, sex, birthday and the province, city and nursing home
        // fields of the row whose uid equals userInfo's uid. Status, token, community and vlevel
        // keep their values.
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("update ");
            sb.append(TABLE_NAME);
            sb.append(" set ");
            sb.append(COL_NAME);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_TRUENAME);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_AVATAR);
            sb.append("=");
            sb.append("?");
            sb.append(",");

            sb.append(COL_SEX);
            sb.append("=");
            sb.append("?");
            sb.append(",");

            sb.append(COL_BTHDAY);
            sb.append("=");
            sb.append("?");
            sb.append(",");

            sb.append(COL_PROVINCEID);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_PROVINCENAME);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_CITYID);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_CITYNAME);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_NURSINGHOMEID);
            sb.append("=");
            sb.append("?");
            sb.append(",");
            sb.append(COL_NURSINGHOMENAME);
            sb.append("=");
            sb.append("?");


            sb.append(" where ");
            sb.append(COL_UID);
            sb.append("=");
            sb.append("?");

            // Eleven set values come first, then the uid for the where clause, matching the twelve
            // placeholders in order. Null text fields are stored as NULL, and ids are passed as
            // decimal text, for example cityId 3 becomes "3".
            String[] args = {userInfo.getName(), userInfo.getTrueName(), userInfo.getAvatar(),

                    "" + userInfo.getSex(), userInfo.getBirthday(),

                    "" + userInfo.getProvinceId(), userInfo.getProvinceName(),
                    "" + userInfo.getCityId(), userInfo.getCityName(),
                    "" + userInfo.getNursinghomeId(), userInfo.getNursinghomeName(),
                    ""+userInfo.getUid()
            };

            String sql = sb.toString();

            DatabaseHelper.getInstance().getWritableDatabase().execSQL(sql, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes every stored user and returns what SQLiteDatabase.delete reports, or -1 if the call
     * threw.
     */
    public int deleteAll(){
        int count = -1;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            count = db.delete(TABLE_NAME, null, null);
            LogUtils.logVerboseFormat("hh", "delete:" + count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }
}
