package com.zaldanix.clchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the database. The getRecords methods return the columns of getAllFields() in that
 * order, so callers may read them by position.
 */
public abstract class BaseTable {
    protected SQLiteDatabase m_cDB = null;

    public BaseTable(SQLiteDatabase cDB) {
        m_cDB = cDB;
    }

    public abstract String getTableName();

    public abstract String getIDField();

    public abstract String getModifiedField();

    public abstract String getCreatedField();

    public abstract String[] getAllFields();

    public abstract String getCreateTable();

    public Cursor getRecord(long lID, String[] columns) {
        return m_cDB.query(getTableName(), columns, getIDField() + "=?", new String[]{Long.toString(lID)}, null, null, null);
    }

    public Cursor getRecords() {
        return getRecords(null, null, null);
    }

    public Cursor getRecords(String sSelection, String[] selectionArgs, String sOrderBy) {
        return m_cDB.query(getTableName(), getAllFields(), sSelection, selectionArgs, null, null, sOrderBy);
    }

    /**
     * Return the new row's ID, or -1 when the insert failed.
     */
    public long addRecord(ContentValues cValues) {
        return m_cDB.insert(getTableName(), null, cValues);
    }

    public int updateRecord(long lID, ContentValues cValues) {
        return m_cDB.update(getTableName(), cValues, getIDField() + "=?", new String[]{Long.toString(lID)});
    }
}
