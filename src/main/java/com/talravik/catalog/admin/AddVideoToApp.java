/*
 * Collects a title, description and URL from a form and saves them as one video record. On submit,
 * validateInput requires a title and a URL of at least ten characters; otherwise a toast is shown
 * and the form stays open. saveVideo fills a VideoCatalogBean with the fields, the signed-in
 * user's phone number and the current time, passes it to FirebaseRepository.saveVideo and closes
 * the screen. onCreate must run first, because it creates the repository and wires the button, and
 * views are read through a per-activity id cache.
 */
package com.talravik.catalog.admin;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import app.catalog.FirebaseRepository;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.ktx.Firebase;
import com.talravik.catalog.R;
import com.talravik.catalog.data.VideoCatalogBean;

import java.util.Calendar;
import java.util.HashMap;

public final class AddVideoToApp extends AppCompatActivity {

    /**
     * Assigned in onCreate; the null check before use throws if saveVideo runs before that.
     */
    public FirebaseRepository databaseManager;
    /**
     * Created lazily by findCachedViewById and keyed by boxed layout id.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);

        databaseManager = new FirebaseRepository(this);

        ((Button) findCachedViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (AddVideoToApp.this.validateInput()) {
                    saveVideo();
                } else {
                    Toast.makeText(AddVideoToApp.this, "Please fill mandatory fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void saveVideo() {
        VideoCatalogBean bean = new VideoCatalogBean();
        EditText et_title = (EditText) findCachedViewById(R.id.et_title);
        Intrinsics.checkNotNullExpressionValue(et_title, "et_title");
        String title = et_title.getText().toString();
        bean.setTitle(title);
        EditText et_description = (EditText) findCachedViewById(R.id.et_description);
        Intrinsics.checkNotNullExpressionValue(et_description, "et_description");
        String description = et_description.getText().toString();
        bean.setDescription(description);
        EditText et_url = (EditText) findCachedViewById(R.id.et_url);
        Intrinsics.checkNotNullExpressionValue(et_url, "et_url");
        String videoUrl = et_url.getText().toString();
        bean.setVideourl(videoUrl);
        FirebaseUser currentUser = AuthKt.getAuth(Firebase.INSTANCE).getCurrentUser();
        // String.valueOf turns a missing user or a missing phone number into the text "null", so
        // the stored userid is never a Java null.
        String userId = String.valueOf(currentUser != null ? currentUser.getPhoneNumber() : null);
        bean.setUserid(userId);
        // Milliseconds since the epoch, taken at the moment of submission.
        Calendar now = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(now, "Calendar.getInstance()");
        long timeInMillis = now.getTimeInMillis();
        bean.setTimestamp(timeInMillis);

        FirebaseRepository firebaseRepository = databaseManager;
        if (databaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
        firebaseRepository.saveVideo(bean);
        // finish follows the call directly; no result from saveVideo is checked before the screen
        // closes.
        finish();
    }

    public final boolean validateInput() {
        EditText et_title = (EditText) findCachedViewById(R.id.et_title);
        Intrinsics.checkNotNullExpressionValue(et_title, "et_title");
        Editable titleText = et_title.getText();
        Intrinsics.checkNotNullExpressionValue(titleText, "et_title.text");
        // Checks short-circuit, so an empty title returns false before the URL is read; lengths
        // count whitespace, so a title of spaces passes.
        if (!(titleText.length() == 0)) {
            EditText et_url = (EditText) findCachedViewById(R.id.et_url);
            Intrinsics.checkNotNullExpressionValue(et_url, "et_url");
            Editable urlText = et_url.getText();
            Intrinsics.checkNotNullExpressionValue(urlText, "et_url.text");
            if (!(urlText.length() == 0)) {
                EditText et_url2 = (EditText) findCachedViewById(R.id.et_url);
                Intrinsics.checkNotNullExpressionValue(et_url2, "et_url");
                if (et_url2.getText().toString().length() >= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached view, or calls findViewById once and stores the result; a null result is
     * stored too, but since get then yields null, the lookup repeats on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View foundView = findViewById(id);
            viewCache.put(id, foundView);
            return foundView;
        }
        return view;
    }

}
