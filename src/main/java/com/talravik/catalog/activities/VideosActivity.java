/*
 * Shows the video catalog in a shimmer recycler view. onCreate sets up the toolbar, the
 * FirebaseRepository and a vertical layout manager. It shows the add-video button, which opens
 * AddVideoToApp, only when the stored phone number equals the fixed value checked there. Each
 * onResume asks the repository to load videos, and showVideos shows a given list in reversed order
 * or switches to the no-data view when it is empty.
 */
package com.talravik.catalog.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.catalog.AppPrefs;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.catalog.FirebaseRepository;
import app.catalog.LoadingDialog;
import app.catalog.VideoAdapter;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talravik.catalog.R;
import com.talravik.catalog.admin.AddVideoToApp;
import com.talravik.catalog.data.VideoCatalogBean;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideosActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read in onResume; if it is null there, an uninitialized-property
     * exception is thrown.
     */
    public FirebaseRepository databaseManager;
    public HashMap viewCache;

    public VideosActivity() {
        new ArrayList<>();
    }

    /**
     * Same lazy id-to-view cache as the other activities; a null lookup is retried on the next
     * call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Reverses the caller's list in place before handing it to VideoAdapter, so a list passed
     * twice flips back; an empty list hides the recycler as INVISIBLE, keeping its space, and
     * shows llnodata.
     */
    public final void showVideos(ArrayList<VideoCatalogBean> blist) {
        Intrinsics.checkNotNullParameter(blist, "blist");
        if (blist.size() > 0) {
            CollectionsKt.reverse(blist);
            View noData = findCachedViewById(R.id.llnodata);
            Intrinsics.checkNotNullExpressionValue(noData, "llnodata");
            noData.setVisibility(View.GONE);
            ShimmerRecyclerView rvVideos = (ShimmerRecyclerView) findCachedViewById(R.id.rv_videos);
            Intrinsics.checkNotNullExpressionValue(rvVideos, "rv_videos");
            rvVideos.setVisibility(View.VISIBLE);
            rvVideos.setAdapter(new VideoAdapter(VideosActivity.this, blist));
        } else {
            ShimmerRecyclerView rvVideos = (ShimmerRecyclerView) findCachedViewById(R.id.rv_videos);
            Intrinsics.checkNotNullExpressionValue(rvVideos, "rv_videos");
            rvVideos.setVisibility(View.INVISIBLE);
            View noData = findCachedViewById(R.id.llnodata);
            Intrinsics.checkNotNullExpressionValue(noData, "llnodata");
            noData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar_videos);
        this.setSupportActionBar(toolbar);
        new LoadingDialog(VideosActivity.this, R.drawable.ic_loading_spinner);
        this.databaseManager = new FirebaseRepository(VideosActivity.this);
        // Any other stored phone number hides the add-video button; the click listener below is
        // still attached, but the hidden button cannot be tapped.
        if (!AppPrefs.Companion.getString(this, "phonenumber").equals("1234567890")) {
            FloatingActionButton hiddenButton = (FloatingActionButton) findCachedViewById(R.id.add_video);
            Intrinsics.checkNotNullExpressionValue(hiddenButton, "add_video");
            hiddenButton.setVisibility(View.GONE);
        }

        FloatingActionButton addVideo = (FloatingActionButton) findCachedViewById(R.id.add_video);
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                startActivity(new Intent(VideosActivity.this, AddVideoToApp.class));
            }
        });
        ShimmerRecyclerView rvVideos = (ShimmerRecyclerView) findCachedViewById(R.id.rv_videos);
        Intrinsics.checkNotNullExpressionValue(rvVideos, "rv_videos");
        rvVideos.setLayoutManager(new LinearLayoutManager(VideosActivity.this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar home/up item acts as back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseRepository manager = databaseManager;

        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseManager");
        }

        // Reloads on every resume, including the return from AddVideoToApp.
        manager.loadVideos();
    }
}
