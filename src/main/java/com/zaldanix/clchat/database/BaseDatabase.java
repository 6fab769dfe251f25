package com.zaldanix.clchat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Opens or creates one SQLite file and creates the tables that the subclass loads.
 */
public abstract class BaseDatabase {
    protected SQLiteDatabase m_cDB = null;

    public BaseDatabase(Context context) {
    }

    public abstract ArrayList<BaseTable> loadTables();

    /**
     * Each table's create statement runs on every open, so tables missing from the file are added.
     */
    public void openDatabase(String sPath) {
        m_cDB = SQLiteDatabase.openOrCreateDatabase(sPath, null);

        for (BaseTable table : loadTables())
            m_cDB.execSQL(table.getCreateTable());
    }

    public void beginTransaction() {
        m_cDB.beginTransaction();
    }

    public void commitTransaction() {
        m_cDB.setTransactionSuccessful();
        m_cDB.endTransaction();
    }

    /**
     * End the open transaction, if any, without keeping its changes.
     */
    public void rollbackTransaction() {
        if (m_cDB.inTransaction())
            m_cDB.endTransaction();
    }
}
