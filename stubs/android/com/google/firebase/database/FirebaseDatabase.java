// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is a server
// not had here: an in-memory JSON tree for the process. Beans are stored as maps (sorted by key) of
// String and Long, as the real one stores them. Every value listener is told, on the main thread,
// of every change under (or above) its path. Push keys sort in creation order. clear() is stand-in
// only (for tests).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Push-key characters, in ASCII order, so that keys compare like the times they encode. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final SecureRandom random = new SecureRandom();
    /** The whole tree. Nodes are never changed once stored: a write copies the maps on its path. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** Stand-in only: drops all data and all listeners (for tests). */
    public synchronized void clear() {
        root = null;
        registrations.clear();
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** 8 characters of time (a counter that never repeats or goes back) and 12 random ones. */
    synchronized String nextPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        char[] key = new char[20];
        long time = lastPushTime;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return new String(key);
    }

    synchronized void write(List<String> path, Object value) {
        Object old = root;
        root = put(old, path, 0, value);
        for (Registration r : registrations) {
            List<String> at = r.query.path;
            int n = Math.min(at.size(), path.size());
            if (at.subList(0, n).equals(path.subList(0, n))) {
                Object after = get(root, at);
                if (!Objects.equals(get(old, at), after)) {
                    r.deliver(after);
                }
            }
        }
    }

    synchronized void addValueEventListener(Query query, ValueEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        r.deliver(get(root, query.path));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(i);
        Object child = put(copy.get(key), path, i + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver(Object value) {
            DataSnapshot snapshot = new DataSnapshot(query.getKey(), value, query.orderBy);
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        }
    }
}
