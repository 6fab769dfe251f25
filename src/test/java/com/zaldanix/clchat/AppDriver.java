package com.zaldanix.clchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.appbar.MaterialToolbar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's and the user's part for the tests and StartApp: starts MainActivity as the
 * launcher would, uses the toolbar menu, the settings dialog and the Send button, and reads the
 * screen back.
 */
public class AppDriver {
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long lEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > lEnd)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Picks an item of the toolbar's menu, as a tap on it does. */
    public static void menu(MainActivity activity, int iItemID) {
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(iItemID, 0);
        idle();
    }

    /** Opens Settings, enters the given values (null leaves one as shown) and presses OK or Cancel. */
    public static void settings(MainActivity activity, String sURL, String sKey, Boolean bLogging, boolean bOK) {
        menu(activity, R.id.action_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof SwitchCompat && bLogging != null)
                ((SwitchCompat) view).setChecked(bLogging);
            else if (view instanceof EditText && "API key".equals(((EditText) view).getHint().toString()) && sKey != null)
                ((EditText) view).setText(sKey);
            else if (view instanceof EditText && "Server URL".equals(((EditText) view).getHint().toString()) && sURL != null)
                ((EditText) view).setText(sURL);
        }
        dialog.getButton(bOK ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Types the text and presses Send, without waiting for the reply. */
    public static void pressSend(MainActivity activity, String sText) {
        ((EditText) activity.findViewById(R.id.editTextSend)).setText(sText);
        activity.findViewById(R.id.buttonSend).performClick();
    }

    /** Types the text, presses Send and waits until Send is enabled again and every bubble is stored. */
    public static void send(MainActivity activity, String sText) {
        pressSend(activity, sText);
        Button buttonSend = activity.findViewById(R.id.buttonSend);
        LinearLayout messages = activity.findViewById(R.id.linearLayoutMessages);
        waitFor(() -> buttonSend.isEnabled() && storedMessages(App.Prefs.General.getLastTopicID()) == messages.getChildCount());
    }

    public static int storedMessages(long lTopicID) {
        try (Cursor c = App.DB.Conversations.getRecords("topicID=?", new String[]{Long.toString(lTopicID)}, null)) {
            return c.getCount();
        }
    }

    /** The bubbles on screen in order, each as "sent: text" or "received: text". */
    public static List<String> bubbles(MainActivity activity) {
        LinearLayout messages = activity.findViewById(R.id.linearLayoutMessages);
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            LinearLayout bubble = (LinearLayout) messages.getChildAt(i);
            boolean bSent = (bubble.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END;
            bubbles.add((bSent ? "sent: " : "received: ") + ((TextView) bubble.findViewById(R.id.textViewMessage)).getText());
        }
        return bubbles;
    }

    public static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** What log.txt holds now. */
    public static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get(App.getLogFile(App.AppContext))));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The view and all views below it. */
    public static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
        return views;
    }
}
