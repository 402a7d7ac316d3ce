// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served here:
// the signed-in user lives in memory for the process; signInWithCredential checks the code that
// PhoneAuthProvider "sent"; a new sign-in replaces the user, signOut clears it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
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
        currentUser = new FirebaseUser(phoneNumber);
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
