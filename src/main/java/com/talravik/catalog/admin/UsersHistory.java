/*
 * Shows users' login history in a shimmer list. onCreate gives the list a vertical layout manager
 * and an adapter over the still-empty histories list, then stores whatever loadUsersHistory
 * returns into histories. Reassigning the field doesn't change which list object the first adapter
 * was given. showHistory reverses a supplied list in place and installs a new adapter over it,
 * sharing the same repository. Views come through a per-activity id cache.
 */
package com.talravik.catalog.admin;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.catalog.FirebaseRepository;
import app.catalog.UsersHistoryAdapter;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.talravik.catalog.R;
import com.talravik.catalog.data.FirebaseUserLoginHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class UsersHistory extends AppCompatActivity {

    public FirebaseRepository databaseManager;
    /**
     * Starts empty, is handed to the first adapter, then is replaced by the loaded result.
     */
    public ArrayList<FirebaseUserLoginHistoryModel> histories = new ArrayList<>();
    public HashMap viewCache;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_history);

        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar_userhistories));
        databaseManager = new FirebaseRepository(this);
        ShimmerRecyclerView rv_userhistories = (ShimmerRecyclerView) findCachedViewById(R.id.rv_userhistories);
        Intrinsics.checkNotNullExpressionValue(rv_userhistories, "rv_userhistories");
        rv_userhistories.setLayoutManager(new LinearLayoutManager(this));
        // Same view as the line above, fetched again; this time the lookup is served from the
        // cache.
        ShimmerRecyclerView rv_userhistories2 = (ShimmerRecyclerView) findCachedViewById(R.id.rv_userhistories);
        Intrinsics.checkNotNullExpressionValue(rv_userhistories2, "rv_userhistories");
        ArrayList<FirebaseUserLoginHistoryModel> currentHistories = histories;
        FirebaseRepository firebaseRepository = databaseManager;
        if (databaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
        rv_userhistories2.setAdapter(new UsersHistoryAdapter(this, currentHistories, firebaseRepository));

        FirebaseRepository firebaseRepository2 = databaseManager;
        if (databaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
        // Only the field is updated; the adapter installed above still holds the earlier list
        // object.
        histories = firebaseRepository2.loadUsersHistory();
    }

    /**
     * Returns true for every item; only android.R.id.home triggers back navigation.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }

    /**
     * Passes the list to CollectionsKt.reverse, then builds a new adapter over it, replacing the one
     * set in onCreate.
     */
    public final void showHistory(ArrayList<FirebaseUserLoginHistoryModel> blist) {
        Intrinsics.checkNotNullParameter(blist, "blist");
        // The caller's list order changes too: x, y, z becomes z, y, x.
        CollectionsKt.reverse(blist);
        ShimmerRecyclerView rv_userhistories = (ShimmerRecyclerView) findCachedViewById(R.id.rv_userhistories);
        Intrinsics.checkNotNullExpressionValue(rv_userhistories, "rv_userhistories");
        FirebaseRepository firebaseRepository = databaseManager;
        if (databaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
        // Replaces the adapter installed in onCreate with one over blist.
        rv_userhistories.setAdapter(new UsersHistoryAdapter(this, blist, firebaseRepository));
    }

    /**
     * Returns the cached view, or calls findViewById once and stores it; a stored null is looked
     * up again next time.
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
