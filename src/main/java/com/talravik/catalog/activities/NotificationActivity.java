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
import app.catalog.PreferenceStore;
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
    public FirebaseRepository databaseManager;
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notifications);
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar_notifications));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        new LoadingDialog(this, R.drawable.ic_loading_spinner);
        this.databaseManager = new FirebaseRepository(this);
        if (!PreferenceStore.Companion.getString(this, "phonenumber").equals("1234567890")) {
            FloatingActionButton floatingActionButton = (FloatingActionButton) _$_findCachedViewById(R.id.add_notification);
            Intrinsics.checkNotNullExpressionValue(floatingActionButton, "add_notification");
            floatingActionButton.setVisibility(8);
        }
        ((FloatingActionButton) _$_findCachedViewById(R.id.add_notification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendNotificationSheet.Companion.getInstance().show(NotificationActivity.this.getSupportFragmentManager(), "addMessageToDatabase");
            }
        });
        FirebaseRepository firebaseRepository = this.databaseManager;
        if (firebaseRepository != null) {
            firebaseRepository.loadBroadcasts();
            ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) _$_findCachedViewById(R.id.rv_notifications);
            Intrinsics.checkNotNullExpressionValue(shimmerRecyclerView, "rv_notifications");
            shimmerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
        throw null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public final void addMessage(String str, String str2, String str3) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "desc");
        Message message = new Message();
        message.setId(String.valueOf(Math.random()));
        message.setTitle(str);
        message.setDescription(str2);
        FirebaseUser currentUser = AuthKt.getAuth(Firebase.INSTANCE).getCurrentUser();
        message.setUserId(String.valueOf(currentUser != null ? currentUser.getPhoneNumber() : null));
        message.setImgurl("");
        message.setUrl(str3);
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "Calendar.getInstance()");
        message.setTimestamp(instance.getTimeInMillis());
        FirebaseRepository firebaseRepository = this.databaseManager;
        if (firebaseRepository != null) {
            firebaseRepository.saveBroadcast(message);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
    }

    public final void showMessages(ArrayList<Message> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "blist");
        Collections.reverse(arrayList);
        ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) _$_findCachedViewById(R.id.rv_notifications);
        Intrinsics.checkNotNullExpressionValue(shimmerRecyclerView, "rv_notifications");
        FirebaseRepository firebaseRepository = this.databaseManager;
        if (firebaseRepository != null) {
            shimmerRecyclerView.setAdapter(new MessageAdapter(this, arrayList, firebaseRepository));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
    }
}
