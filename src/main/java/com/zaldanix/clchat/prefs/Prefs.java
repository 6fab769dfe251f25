/*
 * Keeps all preferences in memory, keyed by name, and mirrors them to the Preferences table.
 * load() must run first: it fills the map and only then builds General over that same map, so
 * General's setters change the entries that save() reads. save() writes only Modified entries in
 * one transaction and resets their state if a write throws.
 */
package com.zaldanix.clchat.prefs;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaldanix.clchat.App;
import com.zaldanix.clchat.database.Preferences;
import com.zaldanix.clchat.helpers.Log;

import java.util.HashMap;
import java.util.Iterator;

public class Prefs
{
	private static final String TAG = "Prefs";

	public enum ValueMode {Unknown,String,Long}
	public static class PrefData {
		public long ID = 0;
		public String Name = null;
		public String ValueStr = null;
		public long   ValueLong = 0;
		public ValueMode Mode = ValueMode.Unknown;
		public boolean Modified = false;
	}

	private HashMap<String, PrefData> m_prefs = new HashMap<String, PrefData>();

	public GeneralPrefs General = null;
		
	public Prefs()
	{
		
	}
	
	/**
	 * Load the prefs
	 */
	public void load()
	{
		Cursor cCursor = null;
		try
		{
			cCursor = App.DB.Preferences.getRecords();
			if (cCursor != null)
			{
				boolean bFound = cCursor.moveToFirst();
				while(bFound)
				{
					PrefData cPrefData = new PrefData();
					cPrefData.ID = cCursor.getLong(Preferences.Fields.COL_ID);
					cPrefData.Name = cCursor.getString(Preferences.Fields.COL_NAME);
					cPrefData.ValueStr = cCursor.getString(Preferences.Fields.COL_VALUE_STR);
					cPrefData.ValueLong = cCursor.getLong(Preferences.Fields.COL_VALUE_INT);
					// Both value columns are kept, so a read works whatever type was stored. Only
					// a setter sets Mode.
					cPrefData.Mode = ValueMode.Unknown;
					m_prefs.put(cPrefData.Name, cPrefData);
					
					bFound = cCursor.moveToNext();
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "load()", e);
		}
		finally
		{
			if (cCursor != null)
				cCursor.close();
		}
		
		// This runs even if reading failed, so General holds whatever rows were read before the
		// error.
		General = new GeneralPrefs(m_prefs);
	}
	
	/**
	 * Save to DB
	 */
	public void save()
	{
		// Each written entry with its ID before the write, restored if the save fails.
		HashMap<PrefData, Long> cWritten = new HashMap<PrefData, Long>();
		try
		{
			boolean bTransactionWasStarted = false;
			Iterator<String> cNamesI = m_prefs.keySet().iterator();
			while(cNamesI.hasNext())
			{
				String strName = cNamesI.next();
				PrefData cPrefData = m_prefs.get(strName);
				if (cPrefData.Modified)
				{
					ContentValues cData = new ContentValues();
					if (cPrefData.Mode == ValueMode.Long)
						cData.put("value_int", cPrefData.ValueLong);
					else if (cPrefData.Mode == ValueMode.String)
						cData.put("value_str", cPrefData.ValueStr);
					
					// The transaction is opened lazily, so a save with no modified entries makes
					// no database calls.
					if (bTransactionWasStarted == false)
					{
						bTransactionWasStarted = true;
						App.DB.beginTransaction();
					}
					
					cWritten.put(cPrefData, cPrefData.ID);
					if (cPrefData.ID > 0)
						App.DB.Preferences.updateRecord(cPrefData.ID, cData);
					else
					{
						cData.put("name", cPrefData.Name);
						// New rows need the name column, and the returned ID makes later saves
						// update this row.
						cPrefData.ID = App.DB.Preferences.addRecord(cData);
					}
						
					cPrefData.Modified = false;
				}
			}
			
			if (bTransactionWasStarted == true)
				App.DB.commitTransaction();
		}
		catch (Exception e)
		{
			Log.e(TAG, "save()", e);
			// Nothing of this save is kept, so its entries stay changed for the next save.
			App.DB.rollbackTransaction();
			for (PrefData cPrefData : cWritten.keySet())
			{
				// For example, a new entry with ID 0 gets ID 5 from addRecord, and then a later
				// write throws. The rollback removes the insert and the ID returns to 0, so the
				// next save inserts again instead of updating a missing row.
				cPrefData.ID = cWritten.get(cPrefData);
				cPrefData.Modified = true;
			}
		}
	}
}
