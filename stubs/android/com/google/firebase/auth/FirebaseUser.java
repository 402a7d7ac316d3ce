// Stand-in for Firebase Authentication's FirebaseUser: the account signed in by phone number.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The number as given to verifyPhoneNumber (E.164, e.g. "+911234567890"). */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
