package nk.bluefroglibrary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper with the table helpers the app uses. Tables hold an autoincrement id first and
 * TEXT columns after it; values always go to SQLite as parameters.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** CREATE TABLE IF NOT EXISTS, so running onCreate again keeps existing tables. */
    public String CreateTableStringByID(String table, String idColumn, String[] columns) {
        // Table and column names go into the SQL text as they are, so they must be plain
        // identifiers; only values are bound.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " ("
                + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns)
            sql.append(", ").append(column).append(" TEXT");
        return sql.append(")").toString();
    }

    /** Every row in table order, every column as a string, the id at 0. */
    public List<List<String>> getTableData(String table) {
        List<List<String>> rows = new ArrayList<>();
        // The INTEGER PRIMARY KEY is the rowid, so this is insertion order.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " ORDER BY rowid", null);
        while (c.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < c.getColumnCount(); i++)
                row.add(c.isNull(i) ? "" : c.getString(i));
            rows.add(row);
        }
        c.close();
        return rows;
    }

    public int getCount(String table) {
        // queryNumEntries returns a long, which is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    public int getCountByValue(String table, String column, String value) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, column + "=?",
                new String[]{value});
    }

    /**
     * Columns and values pair by index; insert gives -1 on failure, which becomes false.
     */
    public boolean insertintoTable(String table, String[] columns, String[] values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++)
            cv.put(columns[i], values[i]);
        return getWritableDatabase().insert(table, null, cv) != -1;
    }

    /** Deletes the rows whose columns all equal the values; true when one was deleted. */
    public boolean deleteByValues(String table, String[] columns, String[] values) {
        StringBuilder where = new StringBuilder();
        for (String column : columns)
            where.append(where.length() > 0 ? " AND " : "").append(column).append("=?");
        return getWritableDatabase().delete(table, where.toString(), values) > 0;
    }
}
