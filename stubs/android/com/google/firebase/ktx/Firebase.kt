// Stand-in for Firebase KTX (com.google.firebase:firebase-common-ktx): the Firebase object that the
// ktx extension properties (Firebase.auth) hang on.
package com.google.firebase.ktx

object Firebase
