/*
 * Keeps bookmarks and visit history in one SQLite database, each in its own table of id, title and
 * URL, and maps the rows of both to Bookmark objects. Every read runs a full select and walks the
 * cursor from the first row until past the last, so an empty table gives an empty list.
 * SQLiteOpenHelper opens the database on the first read or write and creates both tables through
 * onCreate when it does not exist yet.
 */
package com.example.ninesoltech.simplebrowser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    //Bookmarks
    public static String DB_NAME = "bookmarks";
    public static String BOOKMARKS_TABLE = "bookmarks_table";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_BOOKMARK_TITLE = "bookmark_title";
    public static String COLUMN_BOOKMARK_URL = "bookmark_url";
    //History
    public static String HISTORY_TABLE = "history_table";
    public static String COLUMN_HISTORY_ID = "history_id";
    public static String COLUMN_HISTORY_TITLE = "history_title";
    public static String COLUMN_HISTORY_URL = "history_url";
    Context context = null;
    String databasePath = null;
    Boolean created = true;

    /**
     * Version 1 is passed to SQLiteOpenHelper; raising that number makes onUpgrade run on devices
     * that already hold the database.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        //set path of database in the device
        databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        this.context = context;
    }

    //get all bookmarks from database
    public ArrayList<Bookmark> getAllBookmarks() {
        ArrayList<Bookmark> lists = new ArrayList<Bookmark>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("select * from " + BOOKMARKS_TABLE, null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            Bookmark b = new Bookmark();
            // getColumnIndex looks each column up by name, so the mapping does not depend on the
            // column order in the table.
            b.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            b.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_BOOKMARK_TITLE)));
            b.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_BOOKMARK_URL)));
            lists.add(b);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    //delete bookmark from database
    public void deleteBookmark(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        database.execSQL("delete from " + BOOKMARKS_TABLE + " where " + COLUMN_ID + "=" + id);
        database.close();

    }

    //add bookmark into database
    public boolean addBookmark(String title, String url) {
        // No id is put in the values, so SQLite fills the INTEGER PRIMARY KEY column itself; that
        // id is the one getAllBookmarks reads and deleteBookmark later receives.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_BOOKMARK_TITLE, title);
        values.put(COLUMN_BOOKMARK_URL, url);
        database.insert(BOOKMARKS_TABLE, null, values);
        return true;
    }

    //get all history from database
    public ArrayList<Bookmark> getAllHistory() {
        ArrayList<Bookmark> lists = new ArrayList<Bookmark>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + HISTORY_TABLE, null);
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            // History rows reuse Bookmark without setting an id, so each one keeps the default 0.
            Bookmark b = new Bookmark();
            b.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_TITLE)));
            b.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_URL)));
            lists.add(b);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    //add history of links visited into database
    public boolean addHistory(String title, String url) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_HISTORY_TITLE, title);
        values.put(COLUMN_HISTORY_URL, url);
        database.insert(HISTORY_TABLE, null, values);
        return true;
    }
   //Clear all items in history
    public void clearHistory() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes every history row but keeps the table itself.
        database.execSQL("delete from " + HISTORY_TABLE);
        database.close();

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // INTEGER PRIMARY KEY makes each id column an alias of the row id, which SQLite assigns on
        // insert when none is given.
        sqLiteDatabase.execSQL("CREATE TABLE " + BOOKMARKS_TABLE + "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_BOOKMARK_TITLE + " TEXT," + COLUMN_BOOKMARK_URL + " TEXT);");
        sqLiteDatabase.execSQL("CREATE TABLE " + HISTORY_TABLE + "(" + COLUMN_HISTORY_ID + " INTEGER PRIMARY KEY," + COLUMN_HISTORY_TITLE + " TEXT," + COLUMN_HISTORY_URL + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Runs only when the stored database version is lower than the version passed to the
        // constructor.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS contacts");
        onCreate(sqLiteDatabase);
    }
}
