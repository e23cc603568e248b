package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for Firebase's RemoteMessage: the push's data map and message type, nothing else. */
public class RemoteMessage {
    private final Map<String, String> data;
    private final String messageType;

    public RemoteMessage(Map<String, String> data, String messageType) {
        this.data = data;
        this.messageType = messageType;
    }

    public Map<String, String> getData() {
        // Can be null, unlike Firebase's.
        return data;
    }

    public String getMessageType() {
        return messageType;
    }
}
