/*
 * Opens a local SQLite database named "Wallpaper", version 1, holding the single table
 * tbl_download for image records. Callers construct a DatabaseManager, call open(), then work
 * through the public database field.
 */
package g.a.a.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

    /**
     * Column names of tbl_download in table order, as one row for the one table. sr_no is the
     * autoincrement key; every other column is text.
     */
    public static String[][] columns = {{"sr_no", "id", "type", "cat_id", "img_name", "img_path_full", "img_path_thumbnail", "img_tags", "img_auther", "img_source", "img_total_view", "img_total_dwnld"}};
    public Context context = null;

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public DatabaseManager(Context c) {
        context = c;
    }

    /**
     * Each call builds a new helper and replaces both fields, so database stays null until the
     * first open().
     */
    public synchronized DatabaseManager open() {
        dbHelper = new DatabaseHelper(context); // DatabaseHelper class create instance
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "Wallpaper", null, 1); /*Create database "Wallpaper"*/
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            /**
             * Create Table into Database
             */
            db.execSQL("create table IF NOT EXISTS tbl_download (" +
                    "sr_no integer primary key autoincrement," +
                    "id text," +
                    "type text," +
                    "cat_id text," +
                    "img_name text," +
                    "img_path_full text," +
                    "img_path_thumbnail text," +
                    "img_tags text," +
                    "img_auther text," +
                    "img_source text," +
                    "img_total_view text," +
                    "img_total_dwnld text" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
