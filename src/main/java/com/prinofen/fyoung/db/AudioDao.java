/*
 * Reads and writes rows of the prinofen_storeaudio table through the shared DatabaseHelper
 * instance, mapping each row to an Audio object. The class keeps no state of its own. Each method
 * builds its SQL from the column-name constants and runs it. Exceptions are caught and printed
 * rather than thrown, so callers see a failure only as an empty list, false, -1 or an unchanged
 * table. hasAudio checks whether an aid is stored, insertAudio adds one row per call, deleteByAid
 * removes the rows for one aid and deleteAll clears the table.
 */
package com.prinofen.fyoung.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinofen.fyoung.database.DatabaseHelper;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.ugc.utilslib.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:db:音频-声音
 */
public class AudioDao {

    /**
     * Every query and statement in this class targets this table, so the column constants below
     * must match its schema.
     */
    private static final String TABLE_NAME = "prinofen_storeaudio";

    /**
     * Row key read back by queryAudios and hasAudio; insertAudio leaves it out of its column list.
     */
    private static final String COL_ID = "_id";
    /**
     * Lookup key for hasAudio and deleteByAid. insertAudio does not check for an existing row, so
     * the same aid can be stored twice unless the schema forbids it, and deleteByAid then removes
     * all such rows.
     */
    private static final String COL_AID = "aid";
    private static final String COL_TITLE = "title";
    private static final String COL_COVER = "coverurl";
    private static final String COL_DESC = "desc";
    private static final String COL_PLAYPATH = "playmp3";
    private static final String COL_NARRATOR = "narrator";
    private static final String COL_TIME = "atime";
    private static final String COL_B1 = "b1";
    private static final String COL_B2 = "b2";
    private static final String COL_BS1 = "bs1";
    private static final String COL_BS2 = "bs2";


    public AudioDao() {

    }

    /**
     * Returns every row of the table as Audio objects, in the order the query yields them; an
     * empty table gives an empty list, never null.
     */
    public List<Audio> queryAudios() {

        List<Audio> items = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        // The column order here fixes the cursor indexes used below: _id is 0, aid is 1 and so on
        // up to bs2 at 11, so adding or moving a column means renumbering the getters.
        stringBuilder.append("SELECT ");
        stringBuilder.append(COL_ID);
        stringBuilder.append(",");
        stringBuilder.append(COL_AID);
        stringBuilder.append(",");
        stringBuilder.append(COL_TITLE);
        stringBuilder.append(",");
        stringBuilder.append(COL_COVER);
        stringBuilder.append(",");
        stringBuilder.append(COL_DESC);
        stringBuilder.append(",");
        stringBuilder.append(COL_PLAYPATH);
        stringBuilder.append(",");
        stringBuilder.append(COL_NARRATOR);
        stringBuilder.append(",");
        stringBuilder.append(COL_TIME);
        stringBuilder.append(",");
        stringBuilder.append(COL_B1);
        stringBuilder.append(",");
        stringBuilder.append(COL_B2);
        stringBuilder.append(",");
        stringBuilder.append(COL_BS1);
        stringBuilder.append(",");
        stringBuilder.append(COL_BS2);
        stringBuilder.append(" ");
        stringBuilder.append("FROM ");
        stringBuilder.append(TABLE_NAME);


        Cursor cursor = null;
        try {
            String querySql = stringBuilder.toString();
            LogUtils.logVerboseFormat("hh", querySql);
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(querySql, null);
            // The cursor starts before the first row, so the loop body runs once per row and not
            // at all on an empty result.
            while (cursor.moveToNext()) {
                Audio item = new Audio();
                item.setId(cursor.getInt(0));
                item.setAudioId(cursor.getInt(1));
                item.setTitle(cursor.getString(2));
                item.setCoverUrl(cursor.getString(3));
                item.setDesc(cursor.getString(4));
                item.setPlayMp3(cursor.getString(5));
                item.setNarrator(cursor.getString(6));
                // Index 7 is atime, the eighth column in the SELECT, read as an int.
                item.setTime(cursor.getInt(7));
                item.setB1(cursor.getInt(8));
                item.setB2(cursor.getInt(9));
                item.setBs1(cursor.getString(10));
                item.setBs2(cursor.getString(11));
                items.add(item);

            }
        } catch (Exception ex) {
            // On failure the method still returns the list, holding whatever rows were mapped
            // before the exception.
            ex.printStackTrace();
        } finally {
            // The cursor is closed even when mapping throws; it stays null if rawQuery itself
            // failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;

    }

    /**
     * Adds one row built from item; errors are printed and swallowed, so a failed insert gives the
     * caller no sign.
     */
    public void insertAudio(Audio item) {
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("insert into ");
            sb.append(TABLE_NAME);
            sb.append("(");

            sb.append(COL_AID);
            sb.append(",");
            sb.append(COL_TITLE);
            sb.append(",");
            sb.append(COL_COVER);
            sb.append(",");
            sb.append(COL_DESC);
            sb.append(",");
            sb.append(COL_PLAYPATH);
            sb.append(",");
            sb.append(COL_NARRATOR);
            sb.append(",");
            sb.append(COL_TIME);
            sb.append(",");
            sb.append(COL_B1);
            sb.append(",");
            sb.append(COL_B2);
            sb.append(",");
            sb.append(COL_BS1);
            sb.append(",");
            sb.append(COL_BS2);
            sb.append(")");

            // Eleven placeholders, one per listed column; the argument array below must hold its
            // values in the same order.
            sb.append(" values(?,?,?,?,?,?,?,?,?,?,?)");
            String sql = sb.toString();
            LogUtils.logVerboseFormat("hh", sql);

            // Numeric values are built as "" + value; text fields are passed as is, so a null
            // text field is stored as NULL.
            DatabaseHelper.getInstance().getReadableDatabase().execSQL(sql,
                    new String[]{"" + item.getAudioId(),
                            item.getTitle(),
                            item.getCoverUrl(),
                            item.getDesc(),
                            item.getPlayMp3(),
                            item.getNarrator(),
                            ""+item.getTime(),
                            "" + item.getB1(),
                            "" +item.getB2(),
                            item.getBs1(),
                            item.getBs2()
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every row whose aid equals the argument; no match is not an error.
     */
    public void deleteByAid(int aid) {


        // The int goes straight into the statement text, for example aid 42 gives "delete from
        // prinofen_storeaudio where aid=42".
        String sql = "delete from " + TABLE_NAME + " where "+ COL_AID + "=" +aid;

        try {

            DatabaseHelper.getInstance().getWritableDatabase().execSQL(sql);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * 判断是否在店缓存。
     * @return true：该音频已经收藏
     */
    public boolean hasAudio(int aid){
        // Only _id is selected, because the method just needs to know whether a matching row
        // exists.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("SELECT ");
        stringBuilder.append(COL_ID);
        stringBuilder.append(" ");
        stringBuilder.append("FROM ");
        stringBuilder.append(TABLE_NAME);
        stringBuilder.append(" where ");
        stringBuilder.append(COL_AID);
        stringBuilder.append("=");
        stringBuilder.append(aid);

        Cursor cursor = null;
        // -1 means no row was found; it also remains if the query throws, so an error reads as
        // false.
        int result = -1;
        try {
            String querySql = stringBuilder.toString();
            LogUtils.logVerboseFormat("hh", querySql);
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(querySql, null);
            // If several rows share the aid, result ends as the _id of the last one read.
            while (cursor.moveToNext()) {
               result = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  result>=0;
    }

    /**
     * Deletes all rows of the table and returns what SQLiteDatabase.delete reports, or -1 if the
     * call threw.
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
