/*
 * Describes a settings table where each row holds a name with both a text value and an integer
 * value. It gives the table base class its name, key and column list, and it has no timestamp
 * columns.
 */
package com.zaldanix.clchat.database;

import android.database.sqlite.SQLiteDatabase;

public class Preferences extends BaseTable {
    public Preferences(SQLiteDatabase cDB) {
        super(cDB);
    }

    @Override
    public String getTableName() {
        return "preferences";
    }

    @Override
    public String getIDField() {
        return Fields.ID;
    }

    /**
     * Returns null because the CREATE statement below has no modified column, and the created
     * getter does the same for the same reason.
     */
    @Override
    public String getModifiedField() {
        return null;
    }

    @Override
    public String getCreatedField() {
        return null;
    }

    @Override
    public String[] getAllFields() {
        return Fields.All;
    }

    @Override
    public String getCreateTable() {
        String cCreate = "CREATE TABLE IF NOT EXISTS " + getTableName() + "(";
        cCreate += Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT";
        cCreate += ", " + Fields.NAME + " TEXT DEFAULT ''";
        cCreate += ", " + Fields.VALUE_STR + " TEXT DEFAULT ''";
        cCreate += ", " + Fields.VALUE_INT + " INTEGER DEFAULT 0";
        cCreate += ");";
        return cCreate;
    }

    public static class Fields {
        public static final String ID       = "_id";
        public static final String NAME     = "name";
        public static final String VALUE_STR= "value_str";
        public static final String VALUE_INT= "value_int";
        public static final String[] All = { ID, NAME, VALUE_STR, VALUE_INT };

        /**
         * These indexes match positions in All, so they fit a cursor queried with All; for
         * example, COL_VALUE_INT 3 reads value_int.
         */
        public static final int COL_ID      = 0;
        public static final int COL_NAME    = 1;
        public static final int COL_VALUE_STR=2;
        public static final int COL_VALUE_INT=3;
    }
}
