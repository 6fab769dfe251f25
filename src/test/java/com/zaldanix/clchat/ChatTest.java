/*
 * Drives MainActivity end to end through AppDriver against a local ChatCompletionsServer that is
 * started before and stopped after each test, with the app pointed at it through the settings
 * dialog. The tests send messages and compare the bubbles, title, Send button, progress view and
 * the Topics and Conversations rows, restart the app to reload the last topic, start new topics,
 * and check what Cancel and the logging switch do. The reply text counts the messages the server
 * received, which shows each request carries the whole history of the topic.
 */
package com.zaldanix.clchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaldanix.clchat.chatgpt.ChatGPT;
import com.zaldanix.clchat.database.Conversations;
import com.zaldanix.clchat.fragments.TopicFragment;
import com.zaldanix.clchat.helpers.Log;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chatserver.ChatCompletionsServer;

/** Chat, resume, new topic and settings, each from MainActivity against the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Longer than 40 characters, so the cut of the topic title to 40 is visible.
     */
    private static final String LONG_TEXT = "Tell me about the history of the Roman empire, briefly";

    private ChatCompletionsServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so a test that stops it early leaves the next one unaffected.
        server = new ChatCompletionsServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sentMessageGetsReplyAndBothAreStored() {
        MainActivity activity = AppDriver.start();
        // null for the logging switch leaves it as shown, so file logging stays as it was.
        AppDriver.settings(activity, server.getURL(), "local-key", null, true);

        // Pressing Send with an empty field adds no bubble.
        activity.findViewById(R.id.buttonSend).performClick();
        assertEquals(0, AppDriver.bubbles(activity).size());

        AppDriver.send(activity, LONG_TEXT);
        AppDriver.send(activity, "And then?");
        // The second request carries user, assistant and user, which is why the server counts 3
        // messages.
        assertEquals(Arrays.asList("sent: " + LONG_TEXT, "received: You said \"" + LONG_TEXT + "\" (1 messages so far)",
                "sent: And then?", "received: You said \"And then?\" (3 messages so far)"), AppDriver.bubbles(activity));
        // The topic is named after its first message, cut to its first 40 characters.
        assertEquals(LONG_TEXT.substring(0, 40), AppDriver.title(activity));
        assertTrue(activity.findViewById(R.id.buttonSend).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());

        try (Cursor c = App.DB.Topics.getRecords()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Column 1 of a Topics row holds the name.
            assertEquals(LONG_TEXT.substring(0, 40), c.getString(1));
        }
        // In _id order, the insertion order, the stored roles alternate and use the API's role
        // names.
        try (Cursor c = App.DB.Conversations.getRecords(null, null, "_id ASC")) {
            StringBuilder roles = new StringBuilder();
            while (c.moveToNext())
                roles.append(c.getString(Conversations.Fields.COL_ROLE)).append(' ');
            assertEquals("user assistant user assistant ", roles.toString());
        }
    }

    @Test
    public void failedCallShowsNoReplyAndEnablesSendAgain() {
        MainActivity activity = AppDriver.start();
        // With an empty key the call yields no reply, so only the sent bubble is shown and nothing
        // is stored for a reply.
        AppDriver.settings(activity, server.getURL(), "", null, true);
        AppDriver.send(activity, "Without a key");
        assertEquals(Arrays.asList("sent: Without a key"), AppDriver.bubbles(activity));

        // null keeps the server URL already saved; only the key is set.
        AppDriver.settings(activity, null, "local-key", null, true);
        // With the server stopped the connection fails, the other path on which getCompletions
        // returns null.
        server.stop();
        AppDriver.send(activity, "Server down");
        assertEquals(Arrays.asList("sent: Without a key", "sent: Server down"), AppDriver.bubbles(activity));
        // Send is enabled again and the progress view hidden after a failure as well.
        assertTrue(activity.findViewById(R.id.buttonSend).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void lastTopicReloadsAfterRestartWithItsHistory() {
        // The controller is kept so this first activity can be taken through pause, stop and
        // destroy.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.settings(first.get(), server.getURL(), "local-key", null, true);
        AppDriver.send(first.get(), "First");
        List<String> bubbles = new ArrayList<>(AppDriver.bubbles(first.get()));
        // leaving while the reply is pending: the reply is still stored
        AppDriver.pressSend(first.get(), "Second");
        // Destroying the activity does not stop the pending call; waitFor polls the database until
        // the fourth row, the reply to Second, is stored.
        first.pause().stop().destroy();
        AppDriver.waitFor(() -> AppDriver.storedMessages(App.Prefs.General.getLastTopicID()) == 4);
        bubbles.addAll(Arrays.asList("sent: Second", "received: You said \"Second\" (3 messages so far)"));

        // Running initialize again reopens the database and reloads the preferences, including the
        // last topic's ID, as a new start would.
        App.initialize(RuntimeEnvironment.getApplication());
        MainActivity activity = AppDriver.start();
        assertEquals(bubbles, AppDriver.bubbles(activity));
        // The title comes from the stored topic, named after its first message.
        assertEquals("First", AppDriver.title(activity));
        AppDriver.send(activity, "Third");
        // The reloaded history goes with the new request: four stored messages plus Third make 5,
        // and index 5 is the sixth bubble, this reply.
        assertEquals("received: You said \"Third\" (5 messages so far)", AppDriver.bubbles(activity).get(5));
    }

    @Test
    public void newTopicClearsTheScreenAndStartsAnotherTopic() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.settings(activity, server.getURL(), "local-key", null, true);
        AppDriver.send(activity, "Old topic");
        // a view made again keeps one New topic item beside Settings
        FragmentManager fragments = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main).getChildFragmentManager();
        Fragment topic = fragments.getPrimaryNavigationFragment();
        // Detaching and attaching recreates the fragment's view, which runs its menu setup again.
        fragments.beginTransaction().detach(topic).commitNow();
        fragments.beginTransaction().attach(topic).commitNow();
        AppDriver.idle();
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        // Two items, New topic and Settings, with neither added twice.
        assertEquals(2, toolbar.getMenu().size());

        AppDriver.menu(activity, R.id.action_new_topic);
        // New topic empties the screen before anything is sent.
        assertEquals(0, AppDriver.bubbles(activity).size());
        assertEquals(activity.getString(R.string.new_topic), AppDriver.title(activity));

        AppDriver.send(activity, "New topic");
        assertEquals(Arrays.asList("sent: New topic", "received: You said \"New topic\" (1 messages so far)"), AppDriver.bubbles(activity));
        try (Cursor c = App.DB.Topics.getRecords()) {
            // The message sent in the new topic stored a second topic row.
            assertEquals(2, c.getCount());
        }

        // the reply to a message still pending when a new topic starts is dropped
        AppDriver.pressSend(activity, "Pending");
        // The workers are of a class nested in TopicFragment, found by name prefix; joining them
        // means the reply to Pending has come back before New topic is picked.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().startsWith(TopicFragment.class.getName()))
                thread.join();
        AppDriver.menu(activity, R.id.action_new_topic);
        // The late reply is not shown in the new, empty topic.
        assertEquals(0, AppDriver.bubbles(activity).size());
        try (Cursor c = App.DB.Topics.getRecords()) {
            // Neither the empty new topic nor the dropped reply adds a topic row.
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void settingsCancelKeepsValuesAndLoggingSwitchStopsTheLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = AppDriver.start();
        // URL, key and logging are all changed and then cancelled.
        AppDriver.settings(activity, "http://127.0.0.1:1/", "other-key", false, false);
        // The defaults still come back, so Cancel saved neither the URL nor the key.
        assertEquals(ChatGPT.DEFAULT_URL, App.getLocalSetting(context, ChatGPT.SETTING_URL, ChatGPT.DEFAULT_URL));
        assertEquals("", App.getLocalSetting(context, ChatGPT.SETTING_API_KEY, ""));
        assertTrue(App.Prefs.General.getLogging());

        // OK with only the switch changed stops file logging at once.
        AppDriver.settings(activity, null, null, false, true);
        Log.d("Test", "after logging was switched off");
        assertFalse(AppDriver.log().contains("after logging was switched off"));
        // After a reload the setting is still off, so it was saved in the preferences.
        App.initialize(context);
        assertFalse(App.Prefs.General.getLogging());
    }
}
