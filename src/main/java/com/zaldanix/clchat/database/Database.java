/*
 * Builds the app's three table objects on the handle held by the base class and returns them as a
 * list, keeping each one in a public field for direct access.
 */
package com.zaldanix.clchat.database;

import android.content.Context;

import java.util.ArrayList;

public class Database extends BaseDatabase{
    private static final String TAG             = "Database";
    public Preferences Preferences              = null;
    public Topics Topics                        = null;
    public Conversations Conversations          = null;

    public Database(Context context) {
        super(context);
    }

    @Override
    public ArrayList<BaseTable> loadTables() {
        ArrayList<BaseTable> tables = new ArrayList<BaseTable>();

        // These fields stay null until loadTables runs.
        Preferences = new Preferences(m_cDB);
        Topics = new Topics(m_cDB);
        Conversations = new Conversations(m_cDB);

        tables.add(Preferences);
        tables.add(Topics);
        tables.add(Conversations);

        return tables;
    }
}
