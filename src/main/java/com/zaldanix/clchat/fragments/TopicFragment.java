/*
 * Shows one chat topic: it loads the stored messages into the layout and into a Completion
 * history, sends typed text for a completion on a background thread, and stores each sent message
 * and reply in the database. Topic id 0 means unsaved. The first stored message creates the topic
 * row, named after up to 40 characters of that message, and switches TopicID to the new row id.
 * onResume reloads the topic id kept in preferences, and loadTopic and addMessageToDB write it
 * back. Results from worker threads reach the UI through the base class handler.
 */
package com.zaldanix.clchat.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;

import com.zaldanix.clchat.App;
import com.zaldanix.clchat.R;
import com.zaldanix.clchat.chatgpt.ChatGPT;
import com.zaldanix.clchat.chatgpt.Completion;
import com.zaldanix.clchat.chatgpt.Message;
import com.zaldanix.clchat.database.Conversations;
import com.zaldanix.clchat.databinding.FragmentTopicBinding;
import com.zaldanix.clchat.helpers.Log;

import java.util.ArrayList;

public class TopicFragment extends BaseFragment {
    private static final String TAG = "TopicFragment";

    /**
     * loadTopic queries the database only for ids above this value.
     */
    private static final long TOPIC_NEW = 0;

    private FragmentTopicBinding binding;

    private long TopicID = TOPIC_NEW;
    private String  TopicName = null;
    /**
     * Rebuilt by every loadTopic; holds the whole history that each request sends.
     */
    private Completion ChatCompletion = null;
    /**
     * Counts onNewTopic calls, so a reply that arrives after a new topic was started is dropped.
     */
    private int NewTopicCount = 0;

    private enum MessageType {
        Sent,
        Response
    }

    public TopicFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // binding is cleared in onDestroyView, so callbacks that may run later check it for null.
        binding = FragmentTopicBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared even when sendMessage ignores empty text.
                String sText = binding.editTextSend.getText().toString();
                sendMessage(sText);
                binding.editTextSend.setText("");
            }
        });

        // Tied to the view's lifecycle, so the provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_topics, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_new_topic)
                    onNewTopic();
                // Returning false reports the item as not consumed.
                return false;
            }
        }, getViewLifecycleOwner());
    }

    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadTopic(App.Prefs.General.getLastTopicID());
    }

    /**
     * Stores and shows the user text, appends it to the history, then blocks a worker thread on
     * the request. Sending stays disabled until the reply is handled on the main thread.
     */
    private synchronized void sendMessage(String sText) {
        if (sText == null || sText.length() == 0)
            return;

        Log.d(TAG, "sendText(" + sText + ")");

        addMessageToDB(sText, MessageType.Sent);
        addMessageToLayout(sText, MessageType.Sent);

        ChatCompletion.addMessage(new Message(Message.RoleType.User, sText));

        showProgress();
        binding.buttonSend.setEnabled(false);
        // Captured so that the reply handler can tell whether onNewTopic ran while the request was
        // pending.
        final int iNewTopicCount = NewTopicCount;
        new Thread() {
            @Override
            public void run() {
                // The history sent here already includes the user message added above.
                final Message message = ChatGPT.getCompletions(ChatCompletion);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply joins the history that the next request sends. A null response
                        // adds nothing, but still hides progress and re-enables sending. A reply that
                        // onNewTopic has abandoned is dropped; one that arrives after the view was
                        // destroyed is only stored.
                        if (iNewTopicCount != NewTopicCount)
                            return;

                        if (message != null) {
                            ChatCompletion.addMessage(message);
                            addMessageToDB(message.Content, MessageType.Response);
                            if (binding != null)
                                addMessageToLayout(message.Content, MessageType.Response);
                        }

                        hideProgress();
                        if (binding != null)
                            binding.buttonSend.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    private void addMessageToLayout(String sText, MessageType messageType) {
        if (sText == null || sText.length() == 0)
            return;

        String sTextDebug = sText;
        if (sTextDebug.length() > 50)
            sTextDebug = sTextDebug.substring(0, 50) + "...";

        Log.d(TAG, "addMessageToLayout(" + messageType + ", " + sTextDebug + ")");

        // Sent text uses the sent layout; every other type uses the received layout.
        final int iResource = (messageType == MessageType.Sent) ? R.layout.message_sent : R.layout.message_received;
        // With a non-null root, inflate attaches the new row and returns the root, so the row is
        // fetched again below as the last child.
        View view = getLayoutInflater().inflate(iResource, binding.linearLayoutMessages);
        if (view == null)
            return;

        view = binding.linearLayoutMessages.getChildAt(binding.linearLayoutMessages.getChildCount() - 1);
        TextView textView = view.findViewById(R.id.textViewMessage);
        if (textView != null)
            textView.setText(sText);

        // Posted so that the scroll runs after the new row has been laid out, landing at the true
        // bottom.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null)
                    binding.scrollViewMessages.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void clearMessages() {
        binding.linearLayoutMessages.removeAllViews();
    }

    private void onNewTopic() {
        Log.d(TAG, "onNewTopic()");

        // Starts an unsaved topic. It also hides progress and re-enables sending in case a request
        // was still pending, and the count makes that request's reply be dropped.
        NewTopicCount++;
        loadTopic(TOPIC_NEW);
        hideProgress();
        binding.buttonSend.setEnabled(true);
    }

    private void loadTopic(long lTopicID) {
        Log.d(TAG, "loadTopic(" + lTopicID + ")");

        // Clears the old messages before any new ones are added, so switching topics never mixes
        // them.
        clearMessages();

        TopicID = lTopicID;
        TopicName = null;
        ChatCompletion = createCompletion();

        if (TopicID > 0) {
            Cursor c = App.DB.Topics.getRecord(TopicID, new String[]{"name"});
            if (c != null) {
                if (c.moveToFirst())
                    TopicName = c.getString(0);

                c.close();
            }

            // Ordered by modified time ascending, so the oldest message appears first, as in the
            // chat.
            c = App.DB.Conversations.getRecords("topicID=?", new String[]{Long.toString(lTopicID)},
                    "modified ASC");

            if (c != null) {
                for (boolean bMoveToFirst = c.moveToFirst(); bMoveToFirst; bMoveToFirst = c.moveToNext()) {
                    // Columns are read by position: the message text and the role.
                    String sMessage = c.getString(Conversations.Fields.COL_MESSAGE);
                    Message.RoleType role = Message.toRoleType(c.getString(Conversations.Fields.COL_ROLE));

                    // Roles other than User and Assistant are not shown but still join the history
                    // below.
                    switch (role) {
                        case User:
                            addMessageToLayout(sMessage, MessageType.Sent);
                            break;

                        case Assistant:
                            addMessageToLayout(sMessage, MessageType.Response);
                            break;
                    }

                    Message message = new Message(role, sMessage);
                    ChatCompletion.Messages.add(message);
                }

                c.close();
            }
        }

        if (TopicName == null)
            setTitle(getString(R.string.new_topic));
        else
            setTitle(TopicName);

        // Written only when it changes, for example when onNewTopic switches from a saved topic to
        // 0.
        if (lTopicID != App.Prefs.General.getLastTopicID())
            App.Prefs.General.setLastTopicID(lTopicID);
    }

    private void setTitle(String sText) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(sText);
    }

    /**
     * A 55-character message gives its first 40 characters; null or empty text gives null.
     */
    private String getTopicName(String sText) {
        if (sText == null || sText.length() == 0)
            return null;

        String sName = sText;
        if (sName.length() > 40)
            sName = sName.substring(0, 40);

        return sName;
    }

    private void addMessageToDB(String sMessage, MessageType messageType) {
        // Captured before the write, so a topic created by the write shows up as a changed TopicID
        // afterwards.
        final long lTopicID = TopicID;

        new Thread() {
            @Override
            public void run() {
                addMessageToDBThreaded(sMessage, messageType, System.currentTimeMillis());

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                       if (getActivity() != null)
                           setTitle(TopicName);
                       // When the write has just created the topic, lTopicID was 0 and TopicID is
                       // now the new row id, so the preference is updated and saved.
                       if (TopicID != lTopicID) {
                           App.Prefs.General.setLastTopicID(TopicID);
                           App.Prefs.save();
                       }
                    }
                });
            }
        }.start();
    }

    /**
     * Synchronized on the fragment, so writes run one at a time and a later write sees the TopicID
     * assigned by an earlier insert instead of creating a second topic.
     */
    private synchronized void addMessageToDBThreaded(String sMessage, MessageType messageType, long lCurrentTime) {
        if (TopicID == TOPIC_NEW) {
            ContentValues cv = new ContentValues();
            // The assignment also sets TopicName, which the posted setTitle call then shows.
            cv.put("name", TopicName = getTopicName(sMessage));
            cv.put("modified", lCurrentTime);
            cv.put("created", lCurrentTime);
            TopicID = App.DB.Topics.addRecord(cv);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("modified", lCurrentTime);
            App.DB.Topics.updateRecord(TopicID, cv);
        }

        ContentValues cv = new ContentValues();
        cv.put("topicID", TopicID);

        // The role stored here is what loadTopic maps back to a sent or received layout.
        if (messageType == MessageType.Sent)
            cv.put("role", Message.toRole(Message.RoleType.User));
        else if (messageType == MessageType.Response)
            cv.put("role", Message.toRole(Message.RoleType.Assistant));

        cv.put("message", sMessage);
        cv.put("modified", lCurrentTime);
        cv.put("created", lCurrentTime);

        App.DB.Conversations.addRecord(cv);
    }

    private Completion createCompletion() {
        // Every topic starts with a fixed model name and an empty message list, which loadTopic
        // then fills from the database.
        Completion completion = new Completion("gpt-3.5-turbo");
        completion.Messages = new ArrayList<>();


        return completion;
    }
}
