package com.talravik.catalog.account

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.catalog.AppPrefs
import app.catalog.ToastUtils
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.talravik.catalog.MainActivity
import com.talravik.catalog.R
import java.util.concurrent.TimeUnit

/**
 * Phone-number sign-in: the number first, then the code sent to it. The bare 10-digit number is
 * stored as "phonenumber" (the admin gate and the database keys read it). A user already signed
 * in goes on at once.
 */
class PhoneAuthActivity : AppCompatActivity() {
    lateinit var auth: FirebaseAuth
    lateinit var phoneField: EditText
    lateinit var codeField: EditText
    var verificationId: String? = null
    var phoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user != null) {
            // Stored again from the account, so a cleared preference is restored.
            AppPrefs.putString(this, "phonenumber", user.phoneNumber.toString().takeLast(10))
            proceed()
            return
        }
        setContentView(R.layout.activity_phone_auth)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        phoneField = findViewById(R.id.et_phone)
        codeField = findViewById(R.id.et_code)
        findViewById<Button>(R.id.btn_send_code).setOnClickListener {
            phoneNumber = phoneField.text.toString().trim()
            if (phoneNumber.length != 10) {
                ToastUtils.show(this, getString(R.string.phone_invalid))
                return@setOnClickListener
            }
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91$phoneNumber", 60, TimeUnit.SECONDS, this, callbacks)
        }
        findViewById<Button>(R.id.btn_verify).setOnClickListener {
            val code = codeField.text.toString().trim()
            if (verificationId == null || code.isEmpty()) {
                ToastUtils.show(this, getString(R.string.code_missing))
                return@setOnClickListener
            }
            signIn(PhoneAuthProvider.getCredential(verificationId!!, code))
        }
    }

    private val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            signIn(credential)
        }

        override fun onVerificationFailed(e: FirebaseException) {
            ToastUtils.show(this@PhoneAuthActivity, e.message.toString())
        }

        override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
            verificationId = id
            ToastUtils.show(this@PhoneAuthActivity, getString(R.string.code_sent))
            codeField.requestFocus()
        }
    }

    fun signIn(credential: PhoneAuthCredential) {
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                AppPrefs.putString(this, "phonenumber", phoneNumber)
                proceed()
            } else {
                ToastUtils.show(this, task.exception?.message.toString())
            }
        }
    }

    /**
     * Started for a result (AccountSettings, request 11) it returns RESULT_OK; otherwise it opens
     * the home screen. Either way it finishes, so Back does not return here.
     */
    fun proceed() {
        if (callingActivity != null) {
            setResult(RESULT_OK)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }
}
