package com.zaldanix.clchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldanix.clchat.database.Database;
import com.zaldanix.clchat.helpers.Log;
import com.zaldanix.clchat.prefs.Prefs;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Application subclass that sets up process-wide state in onCreate: the current-activity tracker,
 * the crash logger, then logging, the database and preferences. The static fields are only valid
 * once onCreate has run.
 */
public class App extends Application 
{
    /**
     * These preferences should only be used while the app is running.  Quite often
     * we save them to disk, then reload them from disk so as long as the application
     * is running we know the settings are the same as what is current in Prefs.General.xxx
     */
    public static Prefs Prefs = null;

    /**
     * This will be set to the Database object during initialize().  App.DB can
     * be used after that to return it.
     */
    public static Database DB = null;

    /**
     * Global application context
     */
    public static App AppContext;

    private static final String TAG = "App";
    private Thread.UncaughtExceptionHandler m_DefaultUncaughtExceptionHandler = null;

    /**
     * Static reference to the foreground activity. It is null between one activity pausing and the
     * next resuming, so every caller of getCurrentActivity must handle null.
     */
    private static Activity m_currentActivity = null;
    private static boolean  m_bFolderIsAppSpecific = true;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // AppContext is assigned first so code run by the later steps can already reach it.
        AppContext = this;

        initializeActivityLifecycleCallbacks();
        // The crash handler is installed before initialize so that anything thrown later, on any
        // thread, is logged. initialize catches its own exceptions.
        initializeUncaughtExceptions();
        initialize(AppContext);
    }

    /**
     * Get the current active activity
     */
    public static Activity getCurrentActivity()
    {
        return m_currentActivity;
    }

    /**
     * Track the activity that is currently active.
     */
    private void initializeActivityLifecycleCallbacks()
    {
        ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                // The created, started and resumed callbacks all make the activity current, so the
                // newest activity wins whichever of these fires last.
                m_currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                m_currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                m_currentActivity = activity;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityPaused(Activity oldActivity)
            {
                // Clear only if this activity is still the current one. When activity A opens B, B
                // is created, started and resumed before A is stopped, so an unconditional clear
                // in A's callbacks would drop B.
                if (m_currentActivity == oldActivity)
                    m_currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity oldActivity)
            {
                if (m_currentActivity == oldActivity)
                    m_currentActivity = null;
            }

            @Override
            public void onActivityDestroyed(Activity oldActivity)
            {
                // Clearing on destroy keeps the static field from holding a finished activity when
                // it was still the current one.
                if (m_currentActivity == oldActivity)
                    m_currentActivity = null;
            }
        };
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Create the default unhandled exception handler.
     */
    private void initializeUncaughtExceptions()
    {
        // The previous handler is captured only once. Calling this method again therefore never
        // makes our handler chain to itself.
        if (m_DefaultUncaughtExceptionHandler == null)
            m_DefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable e)
            {
                // Render the full stack trace into a string so the message and trace go to the log
                // as one entry.
                StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                printWriter.flush();

                Log.e(TAG, "UncaughtException: " + e.toString() + "\r\n" + result.toString());
                // Hand off to the previous handler so the platform's normal crash handling still
                // runs. Without this, an uncaught exception would only be logged.
                if (m_DefaultUncaughtExceptionHandler!=null)
                    m_DefaultUncaughtExceptionHandler.uncaughtException(thread, e);
            }
        });
    }

    /**
     * Callback class that can be optionally passed in so the calling activity
     * can be notified about the progress.
     *
     */
    public interface GenericProgressCallback
    {
        /**
         * A callback to notify the caller as to the current progress.
         * This is expected to return fast and avoid any heavy work due
         * to blocking/delaying other progress items.
         *
         * @param strMessage        message describing the current operation
         * @param nProgress         current progress status
         * @param nMax              maximum value for the progress
         * @param nTag              tag that can be set by caller
         */
        boolean onProgress(String strMessage, int nProgress, int nMax, int nTag);

        /**
         * Called by the caller when the progress prompt should be closed.  The
         * callback can ignore or choose to take action as desired.
         */
        void onComplete();

    }

    /**
     * Return the fully qualified directory the application should use (the app's external files directory).
     */
    public static String getAppFolder(Context context)
    {
        String strFolderName = null;

        // getExternalFilesDir returns null when shared storage is unavailable, and so does this
        // method. Otherwise the path always ends in "/" so a file name can be appended directly.
        File file = context.getExternalFilesDir(null);
        if (file != null)
        {
            // mkdir creates only the last level and its result is ignored. The path is returned
            // whether or not creation succeeded.
            if (file.exists() == false)
                file.mkdir();

            strFolderName = file.getPath();

            if (strFolderName!=null && strFolderName.endsWith("/") == false)
                strFolderName += "/";
        }

        return strFolderName;
    }

    /**
     * Return the fully qualified path/database file name
     */
    public static String getDatabaseFile(Context context)
    {
        // Relies on getAppFolder's trailing slash, e.g. ".../files/" + "clchat.db".
        return getAppFolder(context) + getDatabaseName();
    }

    /**
     * Return the fully qualified name/path to the log file
     * @param context
     * @return
     */
    public static String getLogFile(Context context)
    {
        return getAppFolder(context) + "log.txt";
    }

    private static String getAppFolderName(Context context)
    {
        return "clchat";
    }

    public static String getDatabaseName()
    {
        return "clchat.db";
    }

    /**
     * Return the storage location of the local/internal storage or null if
     * its not currently available.
     *
     * @return string with directory of local storage
     */
    public static String getStorageLocationLocalStorage(Context context)
    {
        String strPath = null;

        if (context == null)
            return null;

        // getDir creates the directory when it is missing. The mkdirs branch below is a second
        // attempt whose outcome is only logged. The path is returned even if creation fails.
        File dir = context.getDir(getAppFolderName(context), Context.MODE_PRIVATE);
        if (dir != null)
        {
            strPath = dir.toString();
            if (strPath != null && strPath.endsWith("/") == false)
                strPath += "/";

            if (dir.exists() == false)
            {
                Log.d(TAG, "getStorageLocationLocalStorage() Folder does not exist, forcing creation");

                try
                {
                    boolean bResult = dir.mkdirs();
                    Log.d(TAG, "getStorageLocationLocalStorage() Directory creation result: " + bResult);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "getStorageLocationLocalStorage()", e);
                }
            }
        }

        return strPath;
    }

    /**
     * Return the storage location of the external storage by using the alternate android method.
     */
    public static String getStorageLocationSDCardAlt(Context context)
    {
        // Gives the same result as getAppFolder, but a null context returns null.
        String strPath = null;

        if (context != null)
        {
            File file = context.getExternalFilesDir(null);
            if (file != null)
            {
                if (file.exists() == false)
                    file.mkdir();

                strPath = file.getPath();

                if (strPath != null && strPath.endsWith("/") == false)
                    strPath += "/";
            }
        }

        return strPath;
    }

    /**
     * Return the screen size category depending upon the amount of screen real estate for the context
     * @param context context
     * @return 0 for small, 1 for normal, 2 for large, 3 for xlarge
     */
    public static int getScreenSize(Context context)
    {
        // The category comes from width × height in pixels divided by density. Example: 1080 ×
        // 1920 at density 3.0 gives 691200, category 3. The same screen at density 4.0 gives
        // 518400, category 2.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Truncates the quotient to a whole number before comparing.
        int screenSize = (int) (wm.getDefaultDisplay().getWidth() * wm.getDefaultDisplay().getHeight() / dm.density);

        // Bounds are checked from largest down, so a value lands in the first bound it meets or
        // exceeds. Anything under 150400 is small (0).
        if (screenSize >= 691200) {
            return 3;
        }
        else if (screenSize >= 307200) {
            return 2;
        }
        else if (screenSize >= 150400) {
            return 1;
        }		else {
            return 0;
        }
    }

    /**
     * Return true if the screen is small
     * @param context
     * @return
     */
    public static boolean isSmallScreen(Context context)
    {
        return (getScreenSize(context) == 0);
    }

    /**
     * Return true if the screen is normal
     * @param context
     * @return
     */
    public static boolean isNormalScreen(Context context)
    {
        return (getScreenSize(context) == 1);
    }

    /**
     * Return true if the screen is large
     * @param context
     * @return
     */
    public static boolean isLargeScreen(Context context)
    {
        return (getScreenSize(context) == 2);
    }

    /**
     * Return true if the screen is xlarge
     * @param context
     * @return
     */
    public static boolean isXLargeScreen(Context context)
    {
        return (getScreenSize(context) == 3);
    }

    /**
     * Pass in permission (ie Manifest.permission.CAMERA) and receive back true if the
     * app has permissions.
     *
     * @param str String for permission to check i.e. Manifest.permission.CAMERA
     * @return true if permission has been granted
     */
    public static boolean hasPermission(Context context, String str)
    {
        boolean bResult = true;

        int nPermissionState = ContextCompat.checkSelfPermission(context, str);
        if (nPermissionState != PackageManager.PERMISSION_GRANTED)
            bResult = false;

        return bResult;
    }

    /**
     * Convenience method to check an array of permissions (ie Manifest.permission.CAMERA) and receive back true if the
     * app has permissions.
     *
     * @param arrPermissionList String[] of permissions to check i.e. Manifest.permission.CAMERA
     * @return true if permission has been granted
     */
    public static boolean hasPermission(Context context, String[] arrPermissionList)
    {
        boolean bResult = true;

        // Stops at the first denied permission. An empty array returns true.
        for (int i=0; i<arrPermissionList.length; i++)
        {
            if (hasPermission(context, arrPermissionList[i]) == false)
            {
                bResult = false;
                break;
            }
        }

        return bResult;
    }

    /**
     * Call this method to request permission.  The app will wait for the user to choose permission and
     * once accepted the onRequestPermissionsResult() callback will be invoked with the requestCode passed in.
     * <br>
     * Once accepted or denied onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults)
     * callback will be called with the grantResults and requestCode will be the same as the requestCode passed in.
     *
     * @param context the activity that will receive the callback.
     * @param requestCode a requestCode that will be returned in the onRequestPermissionsResult() callback
     */
    public static void requestPermission(Activity context, String strPermission, int requestCode)
    {
        // An early return here means no request is made, so onRequestPermissionsResult is never
        // called for this requestCode.
        if (context == null)
        {
            Log.d(TAG, "requestPermission() failed, invalid activity");
            return;
        }

        if (strPermission == null || strPermission.length() == 0)
        {
            Log.d(TAG, "requestPermission() failed, blank permission");
            return;
        }

        requestPermission(context, new String[] {strPermission}, requestCode);
    }

    /**
     * @see requestPermission(Activity context, String strPermission, int requestCode)
     */
    public static void requestPermission(Activity context, String[] arrPermissionList, int requestCode)
    {
        if (context == null)
        {
            Log.d(TAG, "requestPErmission() failed, invalid activity");
            return;
        }

        // Returning here likewise produces no callback. Individual array entries are not checked.
        if (arrPermissionList == null || arrPermissionList.length == 0)
        {
            Log.d(TAG, "requestPermission() failed, blank permissions");
            return;
        }

        ActivityCompat.requestPermissions(context, arrPermissionList, requestCode);
    }

    /**
     * Return true if this is the UI thread.  Useful for debugging
     *
     * @return true if this is the UI thread
     */
    public static boolean isUIThread()
    {
        // myLooper() is null on threads without a Looper, which compares unequal, so such threads
        // report false.
        boolean bResult = Looper.getMainLooper().equals(Looper.myLooper());
        return bResult;
    }

    /**
     * Set a local setting string.
     * <p>
     *      Example : setLocalSetting(this, "myname", myname);
     *
     *
     * @param context
     * @param strSetting
     * @param strValue
     */
    public static void setLocalSetting(Context context, String strSetting, String strValue)
    {
        if (context == null)
            return;

        if (context != null)
        {
            // All local settings share one private preferences file named "CLChat", and every
            // getter and setter must use that name. commit() writes synchronously, so the value is
            // on disk when this returns.
            SharedPreferences sp = context.getSharedPreferences("CLChat", Context.MODE_PRIVATE);
            sp.edit().putString(strSetting, strValue).commit();
            sp = null;
        }
    }

    /**
     * Set a local setting long
     * <p>
     *      Example : setLocalSetting(this, "myage", 35L);
     *
     * @param context
     * @param strSetting
     * @param lValue
     */
    public static void setLocalSetting(Context context, String strSetting, long lValue)
    {
        if (context == null)
            return;

        if (context != null)
        {
            SharedPreferences sp = context.getSharedPreferences("CLChat", Context.MODE_PRIVATE);
            // A key must be read back with the type it was written with. Reading a string entry
            // with getLong throws ClassCastException.
            sp.edit().putLong(strSetting, lValue).commit();
            sp = null;
        }
    }

    /**
     * Return a local setting string
     *
     * @param context
     * @param strSetting
     * @param strDefault
     * @return
     */
    public static String getLocalSetting(Context context, String strSetting, String strDefault)
    {
        if (context == null)
            return strDefault;

        // A null or empty key returns the default without reading preferences.
        if (strSetting==null || strSetting.length()==0)
            return strDefault;

        if (context != null)
        {
            SharedPreferences sp = context.getSharedPreferences("CLChat", Context.MODE_PRIVATE);
            if (sp != null)
            {
                strDefault = sp.getString(strSetting, strDefault);
                sp = null;
            }
        }

        return strDefault;
    }

    /**
     * Return a local setting long
     * @param context
     * @param strSetting
     * @param lDefault
     * @return
     */
    public static long getLocalSetting(Context context, String strSetting, long lDefault)
    {
        // A null context yields the default.
        if (context != null)
        {
            SharedPreferences sp = context.getSharedPreferences("CLChat", Context.MODE_PRIVATE);
            if (sp != null)
            {
                lDefault = sp.getLong(strSetting, lDefault);
                sp = null;
            }
        }

        return lDefault;
    }

    /**
     * Return a date time format object for ZaldaNix
     * YYYY-MM-DD HH:MM:SS
     * @return
     */
    public static SimpleDateFormat getDateTimeFormatCL()
    {
        // A new formatter is made on every call. SimpleDateFormat is not thread-safe, and
        // dateTimeToStringCL changes its time zone, so a shared instance would carry one caller's
        // zone into another's.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter;
    }

    /**
     * Convert a timestamp to a ZaldaNix formatted string
     * @param timestamp The timestamp
     * @return A CL formatted string
     */
    public static String dateTimeToStringCL(long timestamp, boolean bUseUTC)
    {
        // Example: timestamp 0 with bUseUTC true gives "1970-01-01 00:00:00". With false, the
        // device's zone is applied.
        SimpleDateFormat formatterCL = getDateTimeFormatCL();
        if (bUseUTC == true)
            formatterCL.setTimeZone(TimeZone.getTimeZone("UTC"));
        else
            formatterCL.setTimeZone(TimeZone.getDefault());

        return formatterCL.format(new Date(timestamp));
    }

    /**
     * Initialize logging, the database and the preferences.
     * <p>
     * This should be done as soon as possible.
     */
    public static void initialize(Context context)
    {
        // If any step throws, the remaining ones are skipped and the error is only logged. DB may
        // then be set while App.Prefs stays null, even though later code such as
        // MainActivity.onPause assumes it exists.
        try
        {
            // Start logging, clearing the log file when it has grown too large
            Log.setLogFile(getLogFile(context));
            // The size check runs after the log file is set, so it measures this log. When Log
            // reports more than 1000, the log is cleared before new lines are written.
            if (Log.getLogSize() > 1000)
                Log.clear();

            Log.d(TAG, "Initialize() starting");

            DB = new Database(context);
            DB.openDatabase(getDatabaseFile(context));

            // Inside App, the name Prefs refers to the static field, not the type, except after
            // new. Prefs.load() and Prefs.General therefore go through the field just assigned.
            Prefs = new Prefs();
            Prefs.load();
            // Logging follows the user's setting only from here on. Earlier lines are written
            // under whatever state Log starts in.
            Log.setEnabled(Prefs.General.getLogging());

        }
        catch (Exception e)
        {
            Log.e(TAG, "initialize()", e);
        }

        // This line is logged even when a step above failed.
        Log.d(TAG, "Initialize() completed");
    }

}
