/*
 * Shows enquiries in a shimmer list and lets the user open the Enquiry screen from a floating
 * button. onCreate sets up the toolbar, creates the repository, gives the list a vertical layout
 * manager and asks the repository to loadEnquiries. The list appears only when showEnquiries is
 * called with it; that method reverses it in place and installs a MessageAdapter sharing the same
 * repository. Views are read through a per-activity id cache.
 */
package com.talravik.catalog.admin;

import android.content.Intent;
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

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talravik.catalog.R;
import com.talravik.catalog.activities.Enquiry;
import com.talravik.catalog.data.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lists all the user enquiries
 */
public final class GetEnquiries extends AppCompatActivity {

    private ArrayList messages = new ArrayList<>();
    public FirebaseRepository databaseManager;
    public HashMap viewCache;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiries);

        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar_notifications));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Only the home display flag is set here; a home press is handled in
            // onOptionsItemSelected by going back.
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        new LoadingDialog(this, R.drawable.ic_loading_spinner);
        databaseManager = new FirebaseRepository(this);

        ((FloatingActionButton) findCachedViewById(R.id.add_enquiry)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                GetEnquiries.this.startActivity(new Intent(GetEnquiries.this, Enquiry.class));
            }
        });
        ShimmerRecyclerView rv_enquiries = (ShimmerRecyclerView) findCachedViewById(R.id.rv_enquiries);
        Intrinsics.checkNotNullExpressionValue(rv_enquiries, "rv_enquiries");
        rv_enquiries.setLayoutManager(new LinearLayoutManager(this));

        FirebaseRepository firebaseRepository = databaseManager;
        if (databaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
        // Any return value is ignored; rows are shown only once showEnquiries receives a list.
        firebaseRepository.loadEnquiries();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true for every item, marking each as handled, but only android.R.id.home does
     * anything.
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

    public final void showEnquiries(ArrayList<Message> blist) {
        Intrinsics.checkNotNullParameter(blist, "blist");

        // Reversal is in place, so the caller's list changes too: a list loaded as a, b, c is
        // shown as c, b, a.
        Collections.reverse(blist);
        ShimmerRecyclerView rv_enquiries = (ShimmerRecyclerView) findCachedViewById(R.id.rv_enquiries);
        Intrinsics.checkNotNullExpressionValue(rv_enquiries, "rv_enquiries");
        FirebaseRepository firebaseRepository = databaseManager;
        if (databaseManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
            throw null;
        }
        // Each call builds a fresh adapter and replaces the previous one rather than updating it.
        rv_enquiries.setAdapter(new MessageAdapter(this, blist, firebaseRepository));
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
