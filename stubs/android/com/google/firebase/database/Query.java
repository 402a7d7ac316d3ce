// Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): a path, optionally ordered
// by a child field; its listeners get snapshots whose children come in that order.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Called at once with the current data, then on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueEventListener(this, listener);
        return listener;
    }

    public Query orderByChild(String field) {
        return new Query(database, path, field);
    }

    /** All data is held in memory, so every node is always in sync: nothing to do. */
    public void keepSynced(boolean keepSynced) {
    }
}
