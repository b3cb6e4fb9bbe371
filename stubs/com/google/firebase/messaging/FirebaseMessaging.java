package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. There is no push server here:
 * subscribing to a topic reaches nobody. Messages are delivered by whoever plays the push
 * service calling the app's FirebaseMessagingService.onMessageReceived.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Returns nothing here; the real method returns a Task<Void> to observe.
     */
    public void subscribeToTopic(String topic) {
        // No push server to tell.
    }
}
