package com.zaldanix.clchat.helpers;

import com.zaldanix.clchat.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to Android's log and, while enabled and once a log file is set, appends each line with its
 * date and time to that file. All file access is synchronized, so any thread may log.
 */
public class Log
{
    private static String  m_sLogFile = null;
    private static boolean m_bEnabled = true;

    public static void d(String tag, String message)
    {
        android.util.Log.d(tag, message);
        write("D", tag, message);
    }

    public static void e(String tag, String message)
    {
        android.util.Log.e(tag, message);
        write("E", tag, message);
    }

    public static void e(String tag, String message, Throwable t)
    {
        android.util.Log.e(tag, message, t);
        write("E", tag, message + "\r\n" + android.util.Log.getStackTraceString(t));
    }

    public static synchronized void setLogFile(String sPath)
    {
        m_sLogFile = sPath;
    }

    /**
     * Return the size of the log file in kilobytes, 0 when there is none.
     */
    public static synchronized long getLogSize()
    {
        if (m_sLogFile == null)
            return 0;

        return new File(m_sLogFile).length() / 1024;
    }

    public static synchronized void clear()
    {
        if (m_sLogFile == null)
            return;

        try (FileWriter writer = new FileWriter(m_sLogFile, false))
        {
        }
        catch (IOException e)
        {
            android.util.Log.e("Log", "clear()", e);
        }
    }

    public static synchronized void setEnabled(boolean bEnabled)
    {
        m_bEnabled = bEnabled;
    }

    private static synchronized void write(String sLevel, String tag, String message)
    {
        if (m_bEnabled == false || m_sLogFile == null)
            return;

        try (FileWriter writer = new FileWriter(m_sLogFile, true))
        {
            writer.write(App.dateTimeToStringCL(System.currentTimeMillis(), false) + " " + sLevel + "/" + tag + ": " + message + "\r\n");
        }
        catch (IOException e)
        {
            android.util.Log.e("Log", "write()", e);
        }
    }
}
