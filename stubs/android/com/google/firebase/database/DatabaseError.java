// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The in-memory
// database never refuses or cancels a listener, so nothing here makes one; listeners still name it.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
