/*
 * Sends a chat history to a completions endpoint over HTTP and turns the first choice of the reply
 * into a Message. getCompletions writes each Message as a role and content object through
 * Message.toRole, posts the JSON to the URL read from local settings with the saved key as a
 * bearer token, and parses the response. read drains the body or error stream into a UTF-8 string.
 * A non-200 status or any exception is logged through Log and yields null, and an opened
 * connection is disconnected on every path.
 */
package com.zaldanix.clchat.chatgpt;

import com.zaldanix.clchat.App;
import com.zaldanix.clchat.helpers.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the chat completions web API. The server URL and the API key are local settings
 * (App.getLocalSetting) under the names defined here.
 */
public class ChatGPT {
    private static final String TAG = "ChatGPT";

    /**
     * Names under which App.getLocalSetting keeps the key and the URL; DEFAULT_URL is what the URL
     * setting gives back while none is saved.
     */
    public static final String SETTING_API_KEY = "apiKey";
    public static final String SETTING_URL     = "serverURL";
    public static final String DEFAULT_URL     = "https://api.openai.com/v1/chat/completions";

    /**
     * Post the completion's model and whole history and return the reply, or null on any failure.
     * This blocks, so it must not run on the UI thread.
     */
    public static Message getCompletions(Completion completion) {
        HttpURLConnection connection = null;
        try {
            JSONArray messages = new JSONArray();
            // History order is kept, so the server receives the messages oldest first, as
            // Completion holds them.
            for (Message message : completion.Messages)
                messages.put(new JSONObject().put("role", Message.toRole(message.Role)).put("content", message.Content));

            // The body is built and encoded before any connection is opened, so a JSON error fails
            // without touching the network.
            byte[] request = new JSONObject().put("model", completion.Model).put("messages", messages)
                    .toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(App.getLocalSetting(App.AppContext, SETTING_URL, DEFAULT_URL)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // With no key saved the header is just "Bearer " and the request is still sent.
            connection.setRequestProperty("Authorization", "Bearer " + App.getLocalSetting(App.AppContext, SETTING_API_KEY, ""));
            connection.setDoOutput(true);
            // Closing the stream completes the request body before getResponseCode reads the
            // status.
            try (OutputStream os = connection.getOutputStream()) {
                os.write(request);
            }

            int iStatus = connection.getResponseCode();
            // Only 200 counts as success; the error body is logged so a rejected call can be
            // diagnosed from the log file.
            if (iStatus != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "getCompletions() HTTP " + iStatus + ": " + read(connection.getErrorStream()));
                return null;
            }

            // Only the first choice is used; a missing key or an empty choices array throws a
            // JSONException, caught below as a failure.
            JSONObject reply = new JSONObject(read(connection.getInputStream()))
                    .getJSONArray("choices").getJSONObject(0).getJSONObject("message");
            // An unrecognised role name gives a null Role through toRoleType instead of an error.
            return new Message(Message.toRoleType(reply.getString("role")), reply.getString("content"));
        } catch (Exception e) {
            Log.e(TAG, "getCompletions()", e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * getErrorStream can return null when there is no error body, so this returns an empty string
     * then; the stream it reads is closed.
     */
    private static String read(InputStream is) throws IOException {
        if (is == null)
            return "";

        try (InputStream in = is) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int iRead = in.read(buffer); iRead > 0; iRead = in.read(buffer))
                bytes.write(buffer, 0, iRead);
            // Decoding happens once all bytes are in, so a multibyte character split across two
            // 4096-byte reads stays intact.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
