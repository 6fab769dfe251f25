/*
 * STAND-IN: a small local replacement for the chat completions web API, which can't be reached
 * here. It listens on a free loopback port and answers POST /v1/chat/completions in the real
 * request and answer shape: 401 without an API key, 400 without messages, else a reply computed
 * from the messages it was sent. Used by the tests and the start command (StartApp); the app
 * reaches it only through its server URL setting.
 */
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ChatCompletionsServer {
    private final HttpServer m_server;

    public ChatCompletionsServer() throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/v1/chat/completions", this::handle);
        m_server.start();
    }

    public String getURL() {
        return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/v1/chat/completions";
    }

    public void stop() {
        m_server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String sAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, error("Method not allowed"));
            } else if (sAuthorization == null || !sAuthorization.startsWith("Bearer ") || sAuthorization.substring(7).trim().isEmpty()) {
                answer(exchange, 401, error("You didn't provide an API key."));
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray messages = request.optJSONArray("messages");
                if (messages == null || messages.length() == 0) {
                    answer(exchange, 400, error("'messages' must hold at least one message."));
                } else {
                    answer(exchange, 200, new JSONObject()
                            .put("object", "chat.completion")
                            .put("model", request.optString("model"))
                            .put("choices", new JSONArray().put(new JSONObject()
                                    .put("index", 0)
                                    .put("message", new JSONObject().put("role", "assistant").put("content", reply(messages)))
                                    .put("finish_reason", "stop"))));
                }
            }
        } catch (Exception e) {
            answer(exchange, 400, error("Bad request: " + e.getMessage()));
        }
    }

    /**
     * The reply names the last user message and how many messages came with the request.
     */
    private static String reply(JSONArray messages) throws Exception {
        String sLastUser = "";
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if ("user".equals(message.getString("role")))
                sLastUser = message.getString("content");
        }
        return "You said \"" + sLastUser + "\" (" + messages.length() + " messages so far)";
    }

    private static JSONObject error(String sMessage) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", sMessage).put("type", "invalid_request_error"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int iStatus, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(iStatus, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
