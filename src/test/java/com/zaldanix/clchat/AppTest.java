/*
 * Runs under Robolectric, which creates App from the manifest before each test, so App.initialize
 * has already set up the database and the log file when a test starts. The tests check
 * MainActivity's first screen through AppDriver, that every field of the generated R classes maps
 * back to its own resource name, Log's enable switch and the size limit applied at initialize, the
 * handler App installs for uncaught exceptions, and App's static helpers.
 */
package com.zaldanix.clchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.zaldanix.clchat.helpers.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Start (App from the manifest, then MainActivity), the committed resource ids, logging and App's helpers. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startShowsTopicScreenAndFabShowsSnackbar() {
        // Confirms the manifest's application class is the one running, which every App call below
        // relies on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = AppDriver.start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        // The progress view is hidden but keeps its space while no request runs.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(R.id.TopicFragment, Navigation.findNavController(activity, R.id.nav_host_fragment_content_main).getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.new_topic), AppDriver.title(activity));
        assertTrue(activity.findViewById(R.id.editTextSend).isShown());
        assertTrue(activity.findViewById(R.id.buttonSend).isShown());

        activity.findViewById(R.id.fab).performClick();
        AppDriver.idle();
        // The snackbar text is found by walking every view of the window for a shown TextView with
        // that text.
        assertTrue(AppDriver.views(activity.getWindow().getDecorView()).stream().anyMatch(view -> view instanceof TextView
                && view.isShown() && "Replace with your own action".equals(((TextView) view).getText().toString())));
    }

    @Test
    public void everyCommittedIdResolvesToItsName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int iCount = 0;
        // Each nested class of R is one resource type and each of its fields one entry, so the
        // reverse lookup must give back package, type and name.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int iID = field.getInt(null);
                // Dots in resource names become underscores in field names, so a style named
                // Theme.Main is the field Theme_Main; the entry name is converted before
                // comparing.
                assertEquals("com.zaldanix.clchat:" + type.getSimpleName() + "/" + field.getName(), resources.getResourcePackageName(iID)
                        + ":" + resources.getResourceTypeName(iID) + "/" + resources.getResourceEntryName(iID).replace('.', '_'));
                iCount++;
            }
        }
        // Pins the number of committed resources: adding or removing one changes the count from 61
        // and fails here until the number is updated.
        assertEquals(61, iCount);
    }

    @Test
    public void logWritesWhileEnabledAndIsClearedPast1000KB() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String sLogFile = App.getLogFile(app);
        // Both markers were written by the initialize that ran at startup, so the log file is
        // already set and enabled.
        assertTrue(AppDriver.log().contains("D/App: Initialize() starting"));
        assertTrue(AppDriver.log().contains("D/App: Initialize() completed"));

        // While disabled, Log.d still goes to Android's log but nothing is appended to the file.
        Log.setEnabled(false);
        Log.d("Test", "hidden line");
        Log.setEnabled(true);
        Log.e("Test", "shown line");
        assertFalse(AppDriver.log().contains("hidden line"));
        assertTrue(AppDriver.log().contains("E/Test: shown line"));

        // 1000 KB is kept, more is cleared at the next start
        fill(sLogFile, 1000 * 1024 + 1023);
        // In whole kilobytes 1000 * 1024 + 1023 = 1,024,023 bytes is still 1000 KB, the largest
        // size that is kept, so the file only grows.
        App.initialize(app);
        assertTrue(new File(sLogFile).length() > 1000 * 1024);
        // 1001 * 1024 = 1,025,024 bytes is 1001 KB, the smallest size that is cleared.
        fill(sLogFile, 1001 * 1024);
        App.initialize(app);
        // The filler is gone and the new start's lines are written after the clear.
        assertFalse(AppDriver.log().contains("xxxx"));
        assertTrue(AppDriver.log().contains("Initialize() completed"));
    }

    @Test
    public void uncaughtExceptionIsLoggedWithTraceAndHandedOn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        List<Throwable> handedOn = new ArrayList<>();
        // The handler App hands on to is replaced by reflection, so the hand-on can be seen
        // without ending the test process.
        Field previous = App.class.getDeclaredField("m_DefaultUncaughtExceptionHandler");
        previous.setAccessible(true);
        previous.set(app, (Thread.UncaughtExceptionHandler) (thread, e) -> handedOn.add(e));

        IllegalStateException failure = new IllegalStateException("worker failed");
        // The exception leaves a plain worker thread, which passes it to the default
        // uncaught-exception handler App installed.
        Thread thread = new Thread(() -> { throw failure; });
        thread.start();
        // Joining waits until the handler has logged and handed on before anything is checked.
        thread.join();

        String sLog = AppDriver.log();
        assertTrue(sLog.contains("E/App: UncaughtException: java.lang.IllegalStateException: worker failed"));
        // The stack trace is logged too; its frames include this test's lambda.
        assertTrue(sLog.contains("at com.zaldanix.clchat.AppTest"));
        assertEquals(1, handedOn.size());
        // The same exception object reaches the previous handler, not a wrapper.
        assertSame(failure, handedOn.get(0));
    }

    @Test
    public void helpersAnswerAsWritten() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Zero milliseconds formats as the epoch, in year-month-day hour:minute:second layout.
        assertEquals("1970-01-01 00:00:00", App.dateTimeToStringCL(0, true));
        // INTERNET is granted at install, as Android does for the manifest's normal permissions
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(App.hasPermission(app, Manifest.permission.INTERNET));
        // Every listed permission must be held; CAMERA was never granted, so the array check is
        // false.
        assertFalse(App.hasPermission(app, new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA}));
        // the default 320 x 470 screen at density 1 sits exactly on the lower bound of normal
        assertTrue(App.isNormalScreen(app));
        // The local storage path ends in the app folder name followed by a slash.
        assertTrue(App.getStorageLocationLocalStorage(app).endsWith("clchat/"));
        assertEquals(App.getAppFolder(app), App.getStorageLocationSDCardAlt(app));
        // The test body runs on Robolectric's main looper thread, which counts as the UI thread.
        assertTrue(App.isUIThread());
        boolean[] bWorkerIsUIThread = {true};
        // A one-element array lets the lambda report back; it starts true, so a worker that never
        // ran would fail the assert.
        Thread worker = new Thread(() -> bWorkerIsUIThread[0] = App.isUIThread());
        worker.start();
        worker.join();
        assertFalse(bWorkerIsUIThread[0]);
    }

    /**
     * Overwrites the log with iBytes single-byte characters, so its length in bytes is exactly
     * iBytes.
     */
    private static void fill(String sLogFile, int iBytes) throws Exception {
        try (FileWriter writer = new FileWriter(sLogFile, false)) {
            writer.write("x".repeat(iBytes));
        }
    }
}
