/*
 * Named accessors for the general settings, each tied to one fixed key in the shared map. Logging
 * defaults to on, and the last topic ID defaults to 0, when no value is stored.
 */
package com.zaldanix.clchat.prefs;

import java.util.HashMap;

public class GeneralPrefs extends BasePrefs
{

    public GeneralPrefs(HashMap<String, Prefs.PrefData> cPrefs)
    {
        super(cPrefs);
    }

    public void setLogging(boolean bValue)
    {
        setPref(PrefNames.LogEnabled, bValue);
    }

    public boolean getLogging()
    {
        return getPrefBool(PrefNames.LogEnabled, true);
    }

    public long getLastTopicID()
    {
        return getPrefLong(PrefNames.LastTopicID, 0);
    }

    public void setLastTopicID(long lValue)
    {
        setPref(PrefNames.LastTopicID, lValue);
    }

    private static class PrefNames
    {
        /**
         * These strings are the stored row names, so renaming one stops it matching rows saved
         * earlier.
         */
        public static final String LogEnabled   = "logging";
        public static final String LastTopicID  = "lastTopicID";
    }
}
