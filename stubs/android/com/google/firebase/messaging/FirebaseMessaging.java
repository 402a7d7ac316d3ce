// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): there is no push
// server here. subscribeToTopic records the topic for this process and succeeds; no message ever
// arrives. subscribedTopics() and clear() are stand-in only (for tests).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Stand-in only: the topics subscribed to so far in this process. */
    public synchronized Set<String> subscribedTopics() {
        return new TreeSet<>(topics);
    }

    /** Stand-in only: forgets the topics subscribed to (for tests). */
    public synchronized void clear() {
        topics.clear();
    }
}
