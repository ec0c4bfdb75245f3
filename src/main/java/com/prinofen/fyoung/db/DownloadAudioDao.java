/*
 * Stores download records in the prinofen_download table through the shared DatabaseHelper
 * instance, and builds most statements as SQL strings. The complete column splits rows into two
 * sets. The three query methods read either the complete=1 rows or the complete=0 rows,
 * markComplete moves rows from the second set to the first, and the delete methods clear one row,
 * one set or the whole table. Rows are created by insertAudio, and deleteCompletedByPath finds
 * them by filepath. Every method catches and prints exceptions from its database call, so callers
 * get an empty or partial list, or a return value, instead of an error.
 */
package com.prinofen.fyoung.db;

import android.database.Cursor;

import com.prinofen.fyoung.database.DatabaseHelper;
import com.prinofen.fyoung.entities.media.DownloadAudio;
import com.prinofen.ugc.utilslib.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the prinofen_download table. Rows are keyed by aid for deleteById and by playurl
 * for progress and completion updates.
 */
public class DownloadAudioDao {

    /**
     * 查询出已完成的下载项目
     * @return 已完成的下载项目
     */
    public List<DownloadAudio> getCompletedAudios() {
        // The nine columns are selected in a fixed order, and the reading loop below depends on
        // that order: index 0 is aid, 4 is playurl, 6 is downindex and 8 is complete. Adding or
        // reordering a column here means changing the getter indices in the loop as well.
        List<DownloadAudio> list = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("aid");
        sqlBuilder.append(",");
        sqlBuilder.append("title");
        sqlBuilder.append(",");
        sqlBuilder.append("narrator");
        sqlBuilder.append(",");
        sqlBuilder.append("desc");
        sqlBuilder.append(",");
        sqlBuilder.append("playurl");
        sqlBuilder.append(",");
        sqlBuilder.append("filepath");
        sqlBuilder.append(",");
        sqlBuilder.append("downindex");
        sqlBuilder.append(",");
        sqlBuilder.append("filesize");
        sqlBuilder.append(",");
        sqlBuilder.append("complete");
        sqlBuilder.append(" ");
        sqlBuilder.append("FROM ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("complete");
        sqlBuilder.append("=");
        // Only rows that markComplete has set to 1 are returned; the finished text ends with "FROM
        // prinofen_download WHERE complete=1".
        sqlBuilder.append(1);

        Cursor cursor = null;
        try {
            String sql = sqlBuilder.toString();
            LogUtils.logVerboseFormat("hh", sql);
            // No values are bound because the only condition is written into the SQL text.
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);

            while (cursor.moveToNext()) {
                DownloadAudio audio = new DownloadAudio();
                audio.setId(cursor.getInt(0));
                audio.setTitle(cursor.getString(1));
                audio.setNarrator(cursor.getString(2));
                audio.setDesc(cursor.getString(3));
                audio.setPlayurl(cursor.getString(4));
                audio.setFilepath(cursor.getString(5));
                audio.setDownindex(cursor.getLong(6));
                audio.setFilesize(cursor.getLong(7));
                audio.setComplete(cursor.getInt(8));
                list.add(audio);
            }
        } catch (Exception e){
            // A failure partway through the loop keeps the rows already added, so the result can
            // be partial rather than empty.
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal path and the exception path; it is still
            // null here if the query itself threw.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * 查询出未完成且下载地址不在给定列表中的下载项目
     * @return 未完成的下载项目
     */
    public List<DownloadAudio> getUnfinishedAudios(String[] unplayAudios) {
        // A null or empty array returns an empty list, not every unfinished row;
        // getDownloadingAudios is the query that returns all of them.
        if (unplayAudios  == null || unplayAudios.length == 0)
            return new ArrayList<>();

        List<DownloadAudio> list = new ArrayList<DownloadAudio>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("aid");
        sqlBuilder.append(",");
        sqlBuilder.append("title");
        sqlBuilder.append(",");
        sqlBuilder.append("narrator");
        sqlBuilder.append(",");
        sqlBuilder.append("desc");
        sqlBuilder.append(",");
        sqlBuilder.append("playurl");
        sqlBuilder.append(",");
        sqlBuilder.append("filepath");
        sqlBuilder.append(",");
        sqlBuilder.append("downindex");
        sqlBuilder.append(",");
        sqlBuilder.append("filesize");
        sqlBuilder.append(",");
        sqlBuilder.append("complete");
        sqlBuilder.append(" ");
        sqlBuilder.append("FROM ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("complete");
        sqlBuilder.append("=");
        sqlBuilder.append(0);

        sqlBuilder.append(" AND ");
        sqlBuilder.append("playurl");
        sqlBuilder.append("  NOT IN ");
        sqlBuilder.append("(");
        int length = unplayAudios.length;
        // One placeholder per URL, with commas between them but not after the last, so three URLs
        // give "playurl  NOT IN (?,?,?)", and the array is then bound to the placeholders in
        // order.
        for (int i = 0; i < length ; i++){
            sqlBuilder.append("?");
            if (i < length - 1)
                sqlBuilder.append(",");
        }
        sqlBuilder.append(")");

        Cursor cursor = null;
        try {
            String sql = sqlBuilder.toString();
            LogUtils.logVerboseFormat("hh", sql);
            // The URLs go in as bind arguments, so their text is never spliced into the SQL.
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, unplayAudios);

            while (cursor.moveToNext()) {
                DownloadAudio audio = new DownloadAudio();
                audio.setId(cursor.getInt(0));
                audio.setTitle(cursor.getString(1));
                audio.setNarrator(cursor.getString(2));
                audio.setDesc(cursor.getString(3));
                audio.setPlayurl(cursor.getString(4));
                audio.setFilepath(cursor.getString(5));
                audio.setDownindex(cursor.getLong(6));
                audio.setFilesize(cursor.getLong(7));
                audio.setComplete(cursor.getInt(8));
                list.add(audio);
            }
        } catch (Exception e){
            // As in getCompletedAudios, an error returns whatever rows were collected before it.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * 查询出未完成的下载项目
     * @return 未完成的下载项目
     */
    public List<DownloadAudio> getDownloadingAudios() {

        // Same nine-column query as getCompletedAudios, but filtered on complete=0 and with no
        // exclusion list, so it returns every row not yet marked complete.
        List<DownloadAudio> list = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("aid");
        sqlBuilder.append(",");
        sqlBuilder.append("title");
        sqlBuilder.append(",");
        sqlBuilder.append("narrator");
        sqlBuilder.append(",");
        sqlBuilder.append("desc");
        sqlBuilder.append(",");
        sqlBuilder.append("playurl");
        sqlBuilder.append(",");
        sqlBuilder.append("filepath");
        sqlBuilder.append(",");
        sqlBuilder.append("downindex");
        sqlBuilder.append(",");
        sqlBuilder.append("filesize");
        sqlBuilder.append(",");
        sqlBuilder.append("complete");
        sqlBuilder.append(" ");
        sqlBuilder.append("FROM ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("complete");
        sqlBuilder.append("=");
        sqlBuilder.append(0);
        Cursor cursor = null;
        try {
            String sql = sqlBuilder.toString();
            LogUtils.logVerboseFormat("hh", sql);
            cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    DownloadAudio audio = new DownloadAudio();
                    audio.setId(cursor.getInt(0));
                    audio.setTitle(cursor.getString(1));
                    audio.setNarrator(cursor.getString(2));
                    audio.setDesc(cursor.getString(3));
                    audio.setPlayurl(cursor.getString(4));
                    audio.setFilepath(cursor.getString(5));
                    audio.setDownindex(cursor.getLong(6));
                    audio.setFilesize(cursor.getLong(7));
                    audio.setComplete(cursor.getInt(8));
                    list.add(audio);
                }

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Adds one download row. updateProgress and markComplete later find the row by the playurl
     * written here, so the URL they are given must match it exactly.
     */
    public void insertAudio(DownloadAudio audio) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("insert into ");
            sqlBuilder.append("prinofen_download");
            sqlBuilder.append("(");
            sqlBuilder.append("aid");
            sqlBuilder.append(",");
            sqlBuilder.append("title");
            sqlBuilder.append(",");
            sqlBuilder.append("narrator");
            sqlBuilder.append(",");
            sqlBuilder.append("desc");
            sqlBuilder.append(",");
            sqlBuilder.append("playurl");
            sqlBuilder.append(",");
            sqlBuilder.append("filepath");
            sqlBuilder.append(",");
            sqlBuilder.append("downindex");
            sqlBuilder.append(",");
            sqlBuilder.append("filesize");
            sqlBuilder.append(",");
            sqlBuilder.append("complete");
            sqlBuilder.append(")");
            sqlBuilder.append(" values(?,?,?,?,?,?,?,?,?)");

            String sql = sqlBuilder.toString();
            LogUtils.logVerboseFormat("hh",sql);
            // Each value is bound in column order. The values with + "" become text, so numbers
            // turn into decimal strings and a null playurl is stored as the four letters null
            // rather than SQL NULL. Title, narrator, desc and filepath are passed as they are.
            DatabaseHelper.getInstance().getReadableDatabase().execSQL(sql,
                    new String[]{audio.getId() + "", audio.getTitle(), audio.getNarrator(), audio.getDesc(),
                            audio.getPlayurl() + "", audio.getFilepath(), audio.getDownindex() + "", audio.getFilesize() + "",
                            audio.isComplete() + ""});
        } catch (Exception ex){
            // A failed insert is only printed, so the caller cannot tell whether the row exists.
            ex.printStackTrace();
        }
    }


    /**
     * Writes progressdown into downindex and currentBytes into filesize for every row whose
     * playurl equals url. If no row matches, nothing changes and no error is raised.
     */
    public void updateProgress(String url, long progressdown, long currentBytes) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" set ");
        sqlBuilder.append("downindex");
        sqlBuilder.append("=");
        sqlBuilder.append("?");
        sqlBuilder.append(",");
        sqlBuilder.append("filesize");
        sqlBuilder.append("=");
        sqlBuilder.append("?");
        sqlBuilder.append(" where ");
        sqlBuilder.append("playurl");
        sqlBuilder.append("=");
        sqlBuilder.append("?");

        try {
            String update = sqlBuilder.toString();

            // url + "" turns a null url into the text null, which matches only a row whose playurl
            // was stored that way by insertAudio.
            Object[] vars = new String[] { progressdown + "", currentBytes + "", url + "" };
            DatabaseHelper.getInstance().getWritableDatabase().execSQL(update, vars);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets complete to 1 and stores path as filepath for rows with this playurl. This moves them
     * from the getDownloadingAudios result to the getCompletedAudios result, and
     * deleteCompletedByPath later matches on this filepath.
     */
    public void markComplete(String url, String path) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" set ");
        sqlBuilder.append("complete");
        sqlBuilder.append("=");
        sqlBuilder.append("1");
        sqlBuilder.append(",");
        sqlBuilder.append("filepath");
        sqlBuilder.append("=");
        sqlBuilder.append("?");
        sqlBuilder.append(" where ");
        sqlBuilder.append("playurl");
        sqlBuilder.append("=");
        sqlBuilder.append("?");

        try {
            String downqueue = sqlBuilder.toString();

            // The bind order follows the placeholders: path for filepath first, then url for the
            // playurl condition.
            Object[] vars = new String[] { path + "", url + "" };

            DatabaseHelper.getInstance().getWritableDatabase().execSQL(downqueue, vars);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The int is appended straight into the SQL, so id 42 gives "delete from prinofen_download
     * where aid=42"; as an int, it can add only digits and a minus sign to the statement.
     */
    public void deleteById(int id) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from ");
        sqlBuilder.append("prinofen_download" + " where " + "aid" + "=" + id);
        try {
            DatabaseHelper.getInstance().getWritableDatabase().execSQL(sqlBuilder.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes finished rows whose filepath equals path; unfinished rows with the same path are
     * kept.
     */
    public int deleteCompletedByPath(String path) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete");
        sqlBuilder.append(" from ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" where ");
        sqlBuilder.append("complete");
        sqlBuilder.append("=");
        sqlBuilder.append("1");
        sqlBuilder.append(" and ");
        sqlBuilder.append("filepath");
        sqlBuilder.append("=");
        sqlBuilder.append("?");

        try {
            String downqueue = sqlBuilder.toString();

            Object[] vars = new String[] { path + "" };
            DatabaseHelper.getInstance().getWritableDatabase().execSQL(downqueue, vars);

            LogUtils.logVerboseFormat("hh", "delete:" + -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // execSQL returns nothing, so the deleted count is unknown. The method always returns -1,
        // also after an error, and the log line above always prints delete:-1.
        return -1;
    }

    /**
     * Removes every complete=0 row, that is, every unfinished download, and leaves completed rows
     * in place; like deleteCompletedByPath, it always returns -1.
     */
    public int deleteDownloading() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete");
        sqlBuilder.append(" from ");
        sqlBuilder.append("prinofen_download");
        sqlBuilder.append(" where ");
        sqlBuilder.append("complete");
        sqlBuilder.append("=");
        sqlBuilder.append("0");

        try {
            String delete = sqlBuilder.toString();
            DatabaseHelper.getInstance().getWritableDatabase().execSQL(delete);

            LogUtils.logVerboseFormat("hh", "delete:" + -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int deleteAll() {
        int delete = -1;
        try {
          // SQLiteDatabase.delete with a null where clause removes all rows and returns how many
          // it deleted, so unlike the other delete methods this one returns a real count. The
          // value stays -1 only if the call throws.
          delete =  DatabaseHelper.getInstance().getWritableDatabase()
                    .delete("prinofen_download", null, null);

            LogUtils.logVerboseFormat("hh", "delete:" + delete);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return delete;
    }

}
