// Stand-in for Firebase Authentication's PhoneAuthProvider: verifyPhoneNumber "sends" a random 6-digit
// code by putting it in an in-memory SMS inbox (no SMS leaves the machine; the code is not shown to
// the app) and tells the callbacks onCodeSent on the main thread. The person or test holding the
// phone reads it with lastCodeSentTo(phoneNumber) (stand-in only). There is no automatic retrieval,
// so onVerificationCompleted is never called here, and the timeout is not used.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private final SecureRandom random = new SecureRandom();
    /** The SMS inbox: phone number -> last code sent to it. */
    private final Map<String, String> inbox = new HashMap<>();
    /** verification id -> {phone number it was sent to, code}. */
    private final Map<String, String[]> sessions = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            handler.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (this) {
            inbox.put(phoneNumber, code);
            sessions.put(verificationId, new String[] {phoneNumber, code});
        }
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** Stand-in only: the last code "sent" to phoneNumber (as given to verifyPhoneNumber), or null. */
    public synchronized String lastCodeSentTo(String phoneNumber) {
        return inbox.get(phoneNumber);
    }

    /** The phone number the credential proves, or null when its code is wrong. A used code is spent. */
    synchronized String verify(PhoneAuthCredential credential) {
        String[] session = sessions.get(credential.verificationId);
        if (session == null || !session[1].equals(credential.smsCode)) {
            return null;
        }
        sessions.remove(credential.verificationId);
        return session[0];
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
