// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served here:
// the signed-in user lives in memory for the process; signInWithCredential checks the code that
// PhoneAuthProvider "sent"; a new sign-in replaces the user, signOut clears it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /** One uid per phone number, as the service keeps one account per number. */
    private final Map<String, String> uids = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.getInstance().verify(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is invalid."));
        }
        String uid = uids.get(phoneNumber);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            uids.put(phoneNumber, uid);
        }
        currentUser = new FirebaseUser(uid, phoneNumber);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
