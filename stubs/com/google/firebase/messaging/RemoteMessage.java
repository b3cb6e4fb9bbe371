package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message carrying a data map.
 * Whoever plays the push service builds it from that map.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * The real class takes a Bundle or is made with RemoteMessage.Builder.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
