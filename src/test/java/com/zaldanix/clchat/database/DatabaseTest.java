/*
 * Checks the database that App.initialize opened when Robolectric started the app, through
 * App.DB's three tables and App.Prefs. One test confirms each table's columns, in order, match its
 * Fields.All, that a preference is inserted on the first save, updated as a single row on the next
 * and survives a reload, and that a failed save leaves no transaction open. The other adds,
 * updates and reads rows through BaseTable's methods, filtering by topic and sorting by modified
 * time.
 */
package com.zaldanix.clchat.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaldanix.clchat.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database as App.initialize opens it, the preferences stored in it, and the table rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Test
    public void tablesExistAndPreferencesSurviveRestart() {
        Context context = RuntimeEnvironment.getApplication();
        // Matching Fields.All in order is what makes position reads such as COL_MESSAGE and
        // COL_ROLE valid.
        assertColumns(App.DB.Preferences, Preferences.Fields.All);
        assertColumns(App.DB.Topics, Topics.Fields.All);
        assertColumns(App.DB.Conversations, Conversations.Fields.All);

        // first save inserts the row, the next one updates it
        App.Prefs.General.setLastTopicID(7);
        App.Prefs.save();
        // initialize reloads the preferences from the database, so the value must have been
        // written, not just held in memory.
        App.initialize(context);
        assertEquals(7, App.Prefs.General.getLastTopicID());
        App.Prefs.General.setLastTopicID(9);
        App.Prefs.General.setLogging(false);
        App.Prefs.save();
        App.initialize(context);
        assertEquals(9, App.Prefs.General.getLastTopicID());
        assertEquals(false, App.Prefs.General.getLogging());
        // One lastTopicID row after two saves shows the second save updated the row instead of
        // inserting another.
        try (Cursor c = App.DB.Preferences.getRecords("name=?", new String[]{"lastTopicID"}, null)) {
            assertEquals(1, c.getCount());
        }

        // a save that fails ends its transaction
        App.DB.m_cDB.execSQL("CREATE TEMP TRIGGER failUpdate BEFORE UPDATE ON preferences BEGIN SELECT RAISE(ABORT, 'failed'); END");
        App.Prefs.General.setLastTopicID(11);
        App.Prefs.save();
        // No transaction is left open after the failed save, so later database calls are not
        // caught inside it.
        assertFalse(App.DB.m_cDB.inTransaction());
    }

    @Test
    public void recordsAreAddedUpdatedAndReadByIDAndSelectionInOrder() {
        ContentValues topic = new ContentValues();
        topic.put(Topics.Fields.NAME, "first");
        long lTopicID = App.DB.Topics.addRecord(topic);
        // Row IDs start at 1 and a failed insert gives -1, so a positive value means the row was
        // added.
        assertTrue(lTopicID > 0);
        topic.put(Topics.Fields.NAME, "renamed");
        App.DB.Topics.updateRecord(lTopicID, topic);
        try (Cursor c = App.DB.Topics.getRecord(lTopicID, new String[]{Topics.Fields.NAME})) {
            assertTrue(c.moveToFirst());
            assertEquals("renamed", c.getString(0));
        }

        addConversation(lTopicID, "later", 20);
        // A row of another topic, which the selection below must leave out.
        addConversation(lTopicID + 1, "other topic", 10);
        // Inserted after "later" but with a smaller modified value, so only the ORDER BY puts it
        // first.
        addConversation(lTopicID, "earlier", 10);
        try (Cursor c = App.DB.Conversations.getRecords("topicID=?", new String[]{Long.toString(lTopicID)}, "modified ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("earlier", c.getString(Conversations.Fields.COL_MESSAGE));
            c.moveToNext();
            assertEquals("later", c.getString(Conversations.Fields.COL_MESSAGE));
            assertEquals(20, c.getLong(Conversations.Fields.COL_MODIFIED));
        }
    }

    private static void addConversation(long lTopicID, String sMessage, long lModified) {
        ContentValues cv = new ContentValues();
        cv.put(Conversations.Fields.TOPIC_ID, lTopicID);
        cv.put(Conversations.Fields.MESSAGE, sMessage);
        cv.put(Conversations.Fields.MODIFIED, lModified);
        App.DB.Conversations.addRecord(cv);
    }

    private static void assertColumns(BaseTable table, String[] fields) {
        try (Cursor c = table.getRecords()) {
            assertArrayEquals(fields, c.getColumnNames());
        }
    }
}
