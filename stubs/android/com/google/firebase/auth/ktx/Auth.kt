// Stand-in for Firebase Auth KTX (com.google.firebase:firebase-auth-ktx): Firebase.auth is the
// FirebaseAuth stand-in's instance (Java: AuthKt.getAuth(Firebase.INSTANCE)).
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
