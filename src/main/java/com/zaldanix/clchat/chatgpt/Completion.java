package com.zaldanix.clchat.chatgpt;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat completion request: the model and the whole history of messages, oldest first.
 */
public class Completion {
    public String        Model = null;
    public List<Message> Messages = new ArrayList<>();

    public Completion(String sModel) {
        Model = sModel;
    }

    public void addMessage(Message message) {
        Messages.add(message);
    }
}
