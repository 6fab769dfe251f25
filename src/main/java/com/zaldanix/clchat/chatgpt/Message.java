package com.zaldanix.clchat.chatgpt;

/**
 * One message of a chat: who wrote it and its text. The API's role names are the ones stored in
 * the conversations table.
 */
public class Message {
    public enum RoleType {
        System,
        User,
        Assistant
    }

    public RoleType Role = null;
    public String   Content = null;

    public Message(RoleType role, String sContent) {
        Role = role;
        Content = sContent;
    }

    /**
     * Return the role for an API role name, or null for a name the API does not give.
     */
    public static RoleType toRoleType(String sRole) {
        for (RoleType role : RoleType.values()) {
            if (toRole(role).equals(sRole))
                return role;
        }
        return null;
    }

    public static String toRole(RoleType role) {
        switch (role) {
            case System:
                return "system";
            case User:
                return "user";
            default:
                return "assistant";
        }
    }
}
