/*
 * Shows broadcast messages held by a Firebase-backed repository in a list and lets some users add
 * new ones. onCreate sets up the toolbar, creates the FirebaseRepository, asks it to load
 * broadcasts and gives the list a linear layout. showMessages installs an adapter over a list it
 * is handed, and addMessage builds a Message and hands it to the same repository for saving. The
 * repository field is set in onCreate, so addMessage and showMessages rely on onCreate having run
 * first.
 */
package com.talravik.catalog.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import kotlin.jvm.internal.Intrinsics;

import app.catalog.FirebaseRepository;
import app.catalog.LoadingDialog;
import app.catalog.MessageAdapter;
import app.catalog.AppPrefs;
import app.catalog.SendNotificationSheet;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.ktx.Firebase;
import com.talravik.catalog.R;
import com.talravik.catalog.data.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public final class NotificationActivity extends AppCompatActivity {
    /**
     * Shared by onCreate, addMessage, showMessages and the adapter; it stays null until onCreate
     * assigns it.
     */
    public FirebaseRepository databaseManager;
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notifications);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar_notifications));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        new LoadingDialog(this, R.drawable.ic_loading_spinner);
        this.databaseManager = new FirebaseRepository(this);
        // The add button stays visible only when the stored "phonenumber" preference equals the
        // fixed value compared here; any other value hides it. The click listener below is
        // attached either way.
        if (!AppPrefs.Companion.getString(this, "phonenumber").equals("1234567890")) {
            FloatingActionButton floatingActionButton = (FloatingActionButton) findCachedViewById(R.id.add_notification);
            Intrinsics.checkNotNullExpressionValue(floatingActionButton, "add_notification");
            floatingActionButton.setVisibility(View.GONE);
        }
        ((FloatingActionButton) findCachedViewById(R.id.add_notification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bottom sheet under the tag "addMessageToDatabase" through this
                // activity's fragment manager.
                SendNotificationSheet.Companion.getInstance().show(NotificationActivity.this.getSupportFragmentManager(), "addMessageToDatabase");
            }
        });
        FirebaseRepository firebaseRepository = this.databaseManager;
        // The field was assigned just above, so this branch is taken; the throw after it fires
        // only for a null repository.
        if (firebaseRepository != null) {
            firebaseRepository.loadBroadcasts();
            ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) findCachedViewById(R.id.rv_notifications);
            Intrinsics.checkNotNullExpressionValue(shimmerRecyclerView, "rv_notifications");
            shimmerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
        throw null;
    }

    /**
     * Every item reports as handled by returning true; only the home button acts, going back as
     * the back key would.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    /**
     * Fills a new Message and saves it through the repository. The id is the decimal text of
     * Math.random(). With no signed-in user the user id becomes the text "null", since
     * String.valueOf turns a null reference into that word. The image URL is always empty and url
     * is stored as passed, with no null check.
     */
    public final void addMessage(String title, String desc, String url) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(desc, "desc");
        Message message = new Message();
        message.setId(String.valueOf(Math.random()));
        message.setTitle(title);
        message.setDescription(desc);
        FirebaseUser currentUser = AuthKt.getAuth(Firebase.INSTANCE).getCurrentUser();
        message.setUserId(String.valueOf(currentUser != null ? currentUser.getPhoneNumber() : null));
        message.setImgurl("");
        message.setUrl(url);
        Calendar now = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(now, "Calendar.getInstance()");
        // The timestamp is wall-clock milliseconds at the moment of saving.
        message.setTimestamp(now.getTimeInMillis());
        FirebaseRepository firebaseRepository = this.databaseManager;
        if (firebaseRepository != null) {
            firebaseRepository.saveBroadcast(message);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
    }

    /**
     * Reverses the given list in place before handing it to a new adapter, so the caller's list
     * changes too: [a, b, c] is shown as c, b, a. Each call replaces the list's adapter.
     */
    public final void showMessages(ArrayList<Message> messages) {
        Intrinsics.checkNotNullParameter(messages, "blist");
        Collections.reverse(messages);
        ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) findCachedViewById(R.id.rv_notifications);
        Intrinsics.checkNotNullExpressionValue(shimmerRecyclerView, "rv_notifications");
        FirebaseRepository firebaseRepository = this.databaseManager;
        if (firebaseRepository != null) {
            shimmerRecyclerView.setAdapter(new MessageAdapter(this, messages, firebaseRepository));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
    }
}
