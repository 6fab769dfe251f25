/*
 * Typed get and set over a name-keyed map of PrefData entries that is shared with, and later
 * written out by, the owning Prefs. Setters create an entry on first use and flag it Modified so
 * that a later save writes it. Getters fall back to the caller's default when no entry exists.
 */
package com.zaldanix.clchat.prefs;

import java.util.HashMap;

public class BasePrefs 
{
	/**
	 * When null, setters do nothing and getters return their defaults.
	 */
	private HashMap<String, Prefs.PrefData> m_cPrefs = null;
	
	public BasePrefs(HashMap<String, Prefs.PrefData> cPrefs)
	{
		m_cPrefs = cPrefs;
	}
	
	protected void setPref(String strName, long lValue)
	{
		if (m_cPrefs == null)
			return;
		
		Prefs.PrefData cNewPref = getPref(strName, true);
		cNewPref.ValueLong = lValue;
		cNewPref.Mode = Prefs.ValueMode.Long;
		cNewPref.Modified = true;

		return;
	}
	
	protected void setPref(String strName, boolean bValue)
	{
		if (m_cPrefs == null)
			return;
		
		Prefs.PrefData cNewPref = getPref(strName, true);
		// Booleans share the long slot, with true stored as 1 and false as 0.
		cNewPref.ValueLong = bValue ? 1:0;
		cNewPref.Mode = Prefs.ValueMode.Long;
		cNewPref.Modified = true;

		return;
	}

	protected void setPref(String strName, String strValue)
	{
		if (m_cPrefs == null)
			return;
		
		Prefs.PrefData cNewPref = getPref(strName, true);
		cNewPref.ValueStr = strValue;
		cNewPref.Mode = Prefs.ValueMode.String;
		cNewPref.Modified = true;

		return;
	}

	protected long getPrefLong(String strName, long defaultValue)
	{
		Prefs.PrefData cCurrentPref = getPref(strName, false);
		if (cCurrentPref != null)
			return cCurrentPref.ValueLong;
		
		return defaultValue;
	}

	protected boolean getPrefBool(String strName, boolean defaultValue)
	{
		Prefs.PrefData cCurrentPref = getPref(strName, false);
		if (cCurrentPref != null)
			return cCurrentPref.ValueLong == 1;
		
		return defaultValue;
	}

	protected String getPrefStr(String strName, String defaultValue)
	{
		Prefs.PrefData cCurrentPref = getPref(strName, false);
		if (cCurrentPref != null)
			return cCurrentPref.ValueStr;
		
		return defaultValue;
	}

	protected Prefs.PrefData getPref(String strName, boolean bAddIfMissing)
	{
		if (m_cPrefs == null)
			return null;

		Prefs.PrefData cCurrentPref = m_cPrefs.get(strName);
		if (cCurrentPref == null && bAddIfMissing == true)
		{
			cCurrentPref = new Prefs.PrefData();
			cCurrentPref.Name = strName;
			// Added entries start with ID 0, which save() takes to mean the entry is not yet in
			// the database.
			m_cPrefs.put(cCurrentPref.Name, cCurrentPref);
		}

		return cCurrentPref;
	}
}
