/*
 * Describes the SQLite table of chat messages, one row per message, with a numeric topic ID and a
 * role string. It gives the table base class the table name, key, timestamp and column names, and
 * builds the CREATE statement from the same Fields constants. Renaming a column in Fields
 * therefore changes both the schema and every lookup that uses the constant.
 */
package com.zaldanix.clchat.database;

import android.database.sqlite.SQLiteDatabase;

public class Conversations extends BaseTable {
    public Conversations(SQLiteDatabase cDB) {
        super(cDB);
    }

    @Override
    public String getTableName() {
        return "conversations";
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
        // Because of IF NOT EXISTS, running the statement again leaves an existing table, its rows
        // and its old column list untouched.
        String cCreate = "CREATE TABLE IF NOT EXISTS " + getTableName() + "(";
        cCreate += Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT";
        cCreate += ", " + Fields.TOPIC_ID + " INTEGER DEFAULT 0";
        cCreate += ", " + Fields.MESSAGE + " TEXT DEFAULT ''";
        cCreate += ", " + Fields.ROLE + " TEXT DEFAULT ''";
        cCreate += ", " + Fields.MODIFIED + " INTEGER DEFAULT 0";
        cCreate += ", " + Fields.CREATED + " INTEGER DEFAULT 0";
        cCreate += ");";
        return cCreate;
    }

    public static class Fields {
        public static final String ID           = "_id";
        public static final String TOPIC_ID     = "topicID";
        public static final String MESSAGE      = "message";
        public static final String ROLE         = "role";
        public static final String MODIFIED     = "modified";
        public static final String CREATED      = "created";
        public static final String[] All = { ID, TOPIC_ID, MESSAGE, ROLE, MODIFIED, CREATED };

        /**
         * These indexes match positions in All, so COL_MESSAGE 2 is the third entry, message. They
         * only fit a cursor whose projection is All in that order.
         */
        public static final int COL_ID          = 0;
        public static final int COL_TOPIC_ID    = 1;
        public static final int COL_MESSAGE     = 2;
        public static final int COL_ROLE        = 3;
        public static final int COL_MODIFIED    = 4;
        public static final int COL_CREATED     = 5;
    }
}
