/*
 * Describes the table of topics, each a named row with modified and created times. It gives the
 * table base class its name, key, timestamp fields and column list, and builds the schema from the
 * same constants.
 */
package com.zaldanix.clchat.database;

import android.database.sqlite.SQLiteDatabase;

public class Topics extends BaseTable {
    public Topics(SQLiteDatabase cDB) {
        super(cDB);
    }

    @Override
    public String getTableName() {
        return "topics";
    }

    @Override
    public String getIDField() {
        return Fields.ID;
    }

    @Override
    public String getModifiedField() {
        return Fields.MODIFIED;
    }

    @Override
    public String getCreatedField() {
        return Fields.CREATED;
    }

    @Override
    public String[] getAllFields() {
        return Fields.All;
    }

    @Override
    public String getCreateTable() {
        // Both timestamps are INTEGER with default 0, so a row inserted without them reads 0
        // rather than null.
        String cCreate = "CREATE TABLE IF NOT EXISTS " + getTableName() + "(";
        cCreate += Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT";
        cCreate += ", " + Fields.NAME + " TEXT DEFAULT ''";
        cCreate += ", " + Fields.MODIFIED + " INTEGER DEFAULT 0";
        cCreate += ", " + Fields.CREATED + " INTEGER DEFAULT 0";
        cCreate += ");";
        return cCreate;
    }

    public static class Fields {
        public static final String ID       = "_id";
        public static final String NAME     = "name";
        public static final String MODIFIED = "modified";
        public static final String CREATED  = "created";
        public static final String[] All = { ID, NAME, MODIFIED, CREATED };

        /**
         * These indexes match positions in All, so COL_MODIFIED 2 reads modified. They only fit a
         * cursor with that projection.
         */
        public static final int COL_ID      = 0;
        public static final int COL_NAME    = 1;
        public static final int COL_MODIFIED= 2;
        public static final int COL_CREATED = 3;
    }
}
